/*
 * accept hands the object to an SQLVisitor, and the callers use two in turn: SelectColumnGenerator
 * builds the select list from the annotated fields, then ResultSetExtractor writes a row's values
 * back into them by reflection. Only getters are public and Drug never calls markModified, so an
 * update clause built from a Drug finds nothing and comes back null.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.formulary;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.model.DomainObject;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaDatabaseProperty;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.SQLVisitor;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.VisitableForSQL;

/**
 * A record of the local formulary's DRUG file. The fields are filled by ResultSetExtractor from
 * the columns SelectColumnGenerator selects; DrugRepository and DrugCache read them.
 */
public class Drug extends DomainObject implements VisitableForSQL {

	/**
	 * Read as a Double, so its text has a decimal part, e.g. rowid 1 gives "1.0"; DrugCache keys
	 * entries by that text and passes the same text to findDrugByIEN.
	 */
	@OpenVistaDatabaseProperty(fieldName = "rowid")
	private Double key;

	@OpenVistaDatabaseProperty(fieldName = "number")
	private Integer number;

	@OpenVistaDatabaseProperty(fieldName = "ndc")
	private String ndc;

	@OpenVistaDatabaseProperty(fieldName = "generic_name")
	private String genericName;

	@OpenVistaDatabaseProperty(fieldName = "va_product_name")
	private String vaProductName;

	@OpenVistaDatabaseProperty(fieldName = "package_size")
	private String packageSize;

	@OpenVistaDatabaseProperty(fieldName = "package_type")
	private String packageType;

	@OpenVistaDatabaseProperty(fieldName = "price_per_dispense_unit")
	private Double pricePerDispenseUnit;

	@OpenVistaDatabaseProperty(fieldName = "price_per_order_unit")
	private Double pricePerOrderUnit;

	/**
	 * The packages the drug is marked for: 'U' unit dose and 'I' IV (inpatient), 'O' outpatient.
	 */
	@OpenVistaDatabaseProperty(fieldName = "application_packages_use")
	private String applicationPackagesUse;

	@OpenVistaDatabaseProperty(fieldName = "va_classification")
	private String vaClassification;

	/**
	 * Passing this as a Drug picks the visitor's Drug overload of visit; the result is whatever
	 * that overload returns.
	 */
	@Override
	public boolean accept(SQLVisitor visitor) throws OpenVistaDatabaseException {
		return visitor.visit(this);
	}

	public Double getKey() {
		return key;
	}

	public Integer getNumber() {
		return number;
	}

	public String getNdc() {
		return ndc;
	}

	public String getGenericName() {
		return genericName;
	}

	public String getVaProductName() {
		return vaProductName;
	}

	public String getPackageSize() {
		return packageSize;
	}

	public String getPackageType() {
		return packageType;
	}

	public Double getPricePerDispenseUnit() {
		return pricePerDispenseUnit;
	}

	public Double getPricePerOrderUnit() {
		return pricePerOrderUnit;
	}

	public String getVaClassification() {
		return vaClassification;
	}

	/**
	 * Letters are tested anywhere in the text, e.g. "UO" is both inpatient and outpatient, while
	 * null is neither.
	 */
	public boolean isPackagedForInpatient() {
		return applicationPackagesUse != null
				&& (applicationPackagesUse.contains("U") || applicationPackagesUse.contains("I"));
	}

	public boolean isPackagedForOutpatient() {
		return applicationPackagesUse != null && applicationPackagesUse.contains("O");
	}

	@Override
	public String toString() {
		// Null parts print as "null", e.g. Drug 1.0 [NDC null] ASPIRIN.
		return "Drug " + key + " [NDC " + ndc + "] " + genericName;
	}
}
