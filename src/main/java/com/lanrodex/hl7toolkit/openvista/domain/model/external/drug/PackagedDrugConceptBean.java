/*
 * Holds one packaged drug's data, built in one of two ways. The first way copies it from an
 * external PackagedDrug and marks the bean as mapped. The second builds it from a local formulary
 * Drug, with placeholder dose form and route, and marks it unmapped. Prices are fetched only when
 * first requested, per DrugPriceType, and stored in the prices map. Local cost types come from
 * DrugCache through internalKey, and other types come from MedicalConceptGateway through the
 * wrapped PackagedDrug. equals and hashCode compare the descriptive fields but not packagedDrug or
 * prices, and accept writes a summary to an MSCLog.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.external.drug;

import com.lanrodex.common.log.MSCLog;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.fdb.framework.MedicalConceptGateway;
import com.lanrodex.hl7toolkit.openvista.domain.model.formulary.Drug;
import com.lanrodex.hl7toolkit.openvista.domain.model.formulary.DrugCache;

import firstdatabank.database.FDBSQLException;
import firstdatabank.dif.FDBNotAvailableException;
import firstdatabank.dif.FDBUnknownIDException;
import firstdatabank.dif.PackagedDrug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PackagedDrugConceptBean implements Serializable{

	private static final long serialVersionUID = 2728244594348245840L;
	
	private Double packageSize;
	private String packageSizeUnitsCode;
	private String packageSizeUnitsDescription;
	private String packageDescription;
	private Long packageQuantity;
	private DoseFormConceptBean doseFormConceptBean;
	private RouteConceptBean routeConceptBean;
	private Collection<DoseRouteConceptBean> doseRouteConceptBeans;
	private Collection<AHFSClassificationConceptBean> ahfsClassifications;
	private String federalDEAClassCode;
	/**
	 * Copied from the external record when mapped, or built by
	 * PackagedDrugHelper.formatUnmappedNDC from the Drug when unmapped.
	 */
	private String NDC;
	private String description;
	/**
	 * Null for unmapped beans, and in that case getDrugPriceConceptBean returns null for every
	 * price type except the two local cost types.
	 */
	private PackagedDrug packagedDrug;
	private String manufacturer;
	
	/**
	 * True only when the first public constructor received a non-null PackagedDrug.
	 */
	private boolean mappedToExternalDrugSource;
	
	/**
	 * Key passed to DrugCache.getDrugByIEN when the local unit or package cost is asked for.
	 */
	private String internalKey;
	
	/**
	 * Stores prices already fetched, keyed by type, so each type is fetched at most once per bean.
	 * A null result is never stored, so the next request for that type tries the lookup again.
	 */
	private Map<DrugPriceType,DrugPriceConceptBean> prices;
	
	/**
	 * Both public constructors chain here, so the collections exist before either one adds to
	 * them.
	 */
	private PackagedDrugConceptBean(){
		prices = new HashMap<DrugPriceType,DrugPriceConceptBean>();
		doseRouteConceptBeans = new ArrayList<DoseRouteConceptBean>();
		ahfsClassifications = new ArrayList<AHFSClassificationConceptBean>();
	}
	
	/**
	 * With a null packagedDrug every field except the empty collections and prices stays null,
	 * including internalKey, and mappedToExternalDrugSource stays false.
	 */
	public PackagedDrugConceptBean(PackagedDrug packagedDrug, String internalKey)
	throws OpenVistaDatabaseException{
		this();
		
		if (packagedDrug != null){
			this.packageSize = packagedDrug.getPackageSize();
			this.packageDescription = packagedDrug.getPackageDescription();
			this.packageQuantity = packagedDrug.getPackageQuantity();
			this.packageSizeUnitsCode = packagedDrug.getPackageSizeUnitsCode();
			this.packageSizeUnitsDescription = packagedDrug.getPackageSizeUnitsDescription();
			this.doseFormConceptBean = new DoseFormConceptBean(packagedDrug.getDoseFormID(),
					packagedDrug.getDoseFormAbbrev(),
					packagedDrug.getDoseForm());
			
			// The library's checked exceptions are wrapped in OpenVistaDatabaseException, so a
			// failure while reading any route aborts construction entirely.
			try{
				for (int i = 0; i<packagedDrug.getDoseRoutes().count(); i++)
				  doseRouteConceptBeans.add(new DoseRouteConceptBean(packagedDrug.getDoseRoutes().item(i)));
			}catch(FDBSQLException e){
				throw new OpenVistaDatabaseException(e);
			}catch(FDBNotAvailableException e){
				throw new OpenVistaDatabaseException(e);
			}
			
			// Same wrapping for the classification list, which declares a different pair of
			// checked exceptions.
			try{
				for (int i = 0; i<packagedDrug.getAHFSClassifications().count(); i++)
					ahfsClassifications.add(new AHFSClassificationConceptBean(packagedDrug.getAHFSClassifications().item(i)));
			}catch(FDBSQLException e){
				throw new OpenVistaDatabaseException(e);
			}catch(FDBUnknownIDException e){
				throw new OpenVistaDatabaseException(e);
			}
			
			this.routeConceptBean = new RouteConceptBean(packagedDrug.getRouteID(),
					packagedDrug.getRouteAbbrev(),
					packagedDrug.getRoute());
			this.federalDEAClassCode = packagedDrug.getFederalDEAClassCode();
			this.description = packagedDrug.getDescription();
			this.NDC = packagedDrug.getNDC();
			this.packagedDrug = packagedDrug;
			this.internalKey = internalKey;
			
			if (packagedDrug.getLabelerName()!=null)
				this.manufacturer = packagedDrug.getLabelerName();
			
			
			this.mappedToExternalDrugSource = true;
		}
	}
	
	/**
	 * d and d.getKey() must be non-null, because both are dereferenced without a check.
	 */
	public PackagedDrugConceptBean(Drug d){
		this();
		
		packageSize = PackagedDrugHelper.extractPackageSize(d.getPackageSize());
		packageDescription = d.getPackageType();
		// A Drug carries no quantity, so exactly one package is assumed.
		packageQuantity = 1l;
		// The units code is parsed from the package size text. Code "1" maps to "EACH", "2" to
		// "ML" and "3" to "GM", and any other code, or none, leaves the description null.
		packageSizeUnitsCode = PackagedDrugHelper.determinePackageSizeUnitsCodeFromDescription(d.getPackageSize());
		
		if ("1".equals(packageSizeUnitsCode))
			packageSizeUnitsDescription = "EACH";
		else if ("2".equals(packageSizeUnitsCode))
			packageSizeUnitsDescription = "ML";
		else if ("3".equals(packageSizeUnitsCode))
			packageSizeUnitsDescription = "GM";
		else
			packageSizeUnitsDescription = null;
		
		// An id of -1 with "<UNK>" and "UNMAPPED" marks a dose form and route that have no
		// external counterpart.
		doseFormConceptBean = new DoseFormConceptBean(-1l,"<UNK>","UNMAPPED");
		routeConceptBean = new RouteConceptBean(-1l, "<UNK>","UNMAPPED");
		// Unmapped beans return null from getDoseRouteConceptBeans, while mapped beans return a
		// list that may be empty, so callers must handle both cases.
		doseRouteConceptBeans = null;
		ahfsClassifications.add(new AHFSClassificationConceptBean(d));
		federalDEAClassCode = null;
		NDC = PackagedDrugHelper.formatUnmappedNDC(d);
		// Only a null generic name falls back to the product name. For example, a generic name of
		// "" is kept, and then the length check below replaces it with the "no description"
		// message containing the NDC.
		description = d.getGenericName()!=null ? d.getGenericName() : d.getVaProductName();
		if (description==null || description.length()==0)
			description = "no description for drug ["+NDC+"] available.";
		packagedDrug = null;
		internalKey = d.getKey().toString();
		mappedToExternalDrugSource = false;
	}
	
	public String getPackageDescription() {
		return packageDescription;
	}

	public Long getPackageQuantity() {
		return packageQuantity;
	}

	public Double getPackageSize() {
		return packageSize;
	}

	public String getPackageSizeUnitsCode() {
		return packageSizeUnitsCode;
	}
	
	/**
	 * Returns "EA" for code "1", for null and for any unknown code. Code "3" gives "G" here,
	 * although the description field uses "GM".
	 */
	public String getPackageSizeUnitsAbbreviation() {
		String abbrev = "EA";
		
		if ("2".equals(packageSizeUnitsCode))
			abbrev = "ML";
		else if ("3".equals(packageSizeUnitsCode))
			abbrev = "G";
			
		return abbrev;
	}

	public String getPackageSizeUnitsDescription() {
		return packageSizeUnitsDescription;
	}

	public DoseFormConceptBean getDoseFormConceptBean() {
		return doseFormConceptBean;
	}

	public Collection<DoseRouteConceptBean> getDoseRouteConceptBeans() {
		return doseRouteConceptBeans;
	}

	public Collection<AHFSClassificationConceptBean> getAhfsClassifications() {
		return ahfsClassifications;
	}

	public String getFederalDEAClassCode() {
		return federalDEAClassCode;
	}

	public RouteConceptBean getRouteConceptBean() {
		return routeConceptBean;
	}

	/**
	 * Answers from the prices map when possible. Otherwise the two local cost types read the Drug
	 * from DrugCache by internalKey and use its price only when it is above 0.0, and each result
	 * is stamped with the time of that first fetch. Every other type goes to
	 * MedicalConceptGateway, which needs packagedDrug. For example, a unit cost of 0.0 returns
	 * null, nothing is stored, and the next call reads DrugCache again.
	 */
	public DrugPriceConceptBean getDrugPriceConceptBean(DrugPriceType drugPriceType) throws OpenVistaDatabaseException {
		DrugPriceConceptBean price = null;
		
		if (prices.containsKey(drugPriceType))
			price = prices.get(drugPriceType);
		else{
			if (drugPriceType==DrugPriceType.OPENVISTA_UNIT_COST){
				Drug d = DrugCache.getInstance().getDrugByIEN(internalKey);
				if (d != null && d.getPricePerDispenseUnit() > 0.0){
					price = new DrugPriceConceptBean(d.getPricePerDispenseUnit(),
							DrugPriceType.OPENVISTA_UNIT_COST,
							new Date(),
							"Open Vista Unit Cost","Price Per Dispense Unit");
					if (price!=null) prices.put(drugPriceType, price);
				}
			}else if (drugPriceType==DrugPriceType.OPENVISTA_PACKAGE_COST){
				Drug d = DrugCache.getInstance().getDrugByIEN(internalKey);
				
				if (d != null && d.getPricePerOrderUnit() > 0.0){
					price = new DrugPriceConceptBean(d.getPricePerOrderUnit(),
							DrugPriceType.OPENVISTA_PACKAGE_COST,
							new Date(),
							"Open Vista Package Cost","Price Per Order Unit");
					if (price != null)  prices.put(drugPriceType,price);
				}
			}else if (packagedDrug != null){
				price = new MedicalConceptGateway().getDrugPriceConceptBean(packagedDrug, drugPriceType);
				if (price!=null) prices.put(drugPriceType,price);
			}
		}
		
		return price;
	}

	/**
	 * Uses the same fields as equals, excluding prices and packagedDrug. Those two can differ, or
	 * change after construction through price lookups, without changing the hash.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((NDC == null) ? 0 : NDC.hashCode());
		result = prime * result + ((ahfsClassifications == null) ? 0 : ahfsClassifications.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((doseFormConceptBean == null) ? 0 : doseFormConceptBean.hashCode());
		result = prime * result + ((doseRouteConceptBeans == null) ? 0 : doseRouteConceptBeans.hashCode());
		result = prime * result + ((federalDEAClassCode == null) ? 0 : federalDEAClassCode.hashCode());
		result = prime * result + ((internalKey == null) ? 0 : internalKey.hashCode());
		result = prime * result + ((manufacturer == null) ? 0 : manufacturer.hashCode());
		result = prime * result + (mappedToExternalDrugSource ? 1231 : 1237);
		result = prime * result + ((packageDescription == null) ? 0 : packageDescription.hashCode());
		result = prime * result + ((packageQuantity == null) ? 0 : packageQuantity.hashCode());
		result = prime * result + ((packageSize == null) ? 0 : packageSize.hashCode());
		result = prime * result + ((packageSizeUnitsCode == null) ? 0 : packageSizeUnitsCode.hashCode());
		result = prime * result + ((packageSizeUnitsDescription == null) ? 0 : packageSizeUnitsDescription.hashCode());
		result = prime * result + ((routeConceptBean == null) ? 0 : routeConceptBean.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same class, and compares the collections with their own equals, so the
	 * order of dose routes and classifications matters.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PackagedDrugConceptBean other = (PackagedDrugConceptBean) obj;
		if (NDC == null) {
			if (other.NDC != null)
				return false;
		} else if (!NDC.equals(other.NDC))
			return false;
		if (ahfsClassifications == null) {
			if (other.ahfsClassifications != null)
				return false;
		} else if (!ahfsClassifications.equals(other.ahfsClassifications))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (doseFormConceptBean == null) {
			if (other.doseFormConceptBean != null)
				return false;
		} else if (!doseFormConceptBean.equals(other.doseFormConceptBean))
			return false;
		if (doseRouteConceptBeans == null) {
			if (other.doseRouteConceptBeans != null)
				return false;
		} else if (!doseRouteConceptBeans.equals(other.doseRouteConceptBeans))
			return false;
		if (federalDEAClassCode == null) {
			if (other.federalDEAClassCode != null)
				return false;
		} else if (!federalDEAClassCode.equals(other.federalDEAClassCode))
			return false;
		if (internalKey == null) {
			if (other.internalKey != null)
				return false;
		} else if (!internalKey.equals(other.internalKey))
			return false;
		if (manufacturer == null) {
			if (other.manufacturer != null)
				return false;
		} else if (!manufacturer.equals(other.manufacturer))
			return false;
		if (mappedToExternalDrugSource != other.mappedToExternalDrugSource)
			return false;
		if (packageDescription == null) {
			if (other.packageDescription != null)
				return false;
		} else if (!packageDescription.equals(other.packageDescription))
			return false;
		if (packageQuantity == null) {
			if (other.packageQuantity != null)
				return false;
		} else if (!packageQuantity.equals(other.packageQuantity))
			return false;
		if (packageSize == null) {
			if (other.packageSize != null)
				return false;
		} else if (!packageSize.equals(other.packageSize))
			return false;
		if (packageSizeUnitsCode == null) {
			if (other.packageSizeUnitsCode != null)
				return false;
		} else if (!packageSizeUnitsCode.equals(other.packageSizeUnitsCode))
			return false;
		if (packageSizeUnitsDescription == null) {
			if (other.packageSizeUnitsDescription != null)
				return false;
		} else if (!packageSizeUnitsDescription.equals(other.packageSizeUnitsDescription))
			return false;
		if (routeConceptBean == null) {
			if (other.routeConceptBean != null)
				return false;
		} else if (!routeConceptBean.equals(other.routeConceptBean))
			return false;
		return true;
	}

	public PackagedDrug getPackagedDrug() {
		return packagedDrug;
	}

	public String getDescription() {
		return description;
	}

	public String getNDC() {
		return NDC;
	}

	public boolean isMappedToExternalDrugSource() {
		return mappedToExternalDrugSource;
	}

	/**
	 * Returns the live map, so changes made by the caller affect later price lookups.
	 */
	public Map<DrugPriceType, DrugPriceConceptBean> getPrices() {
		return prices;
	}

	public String getInternalKey() {
		return internalKey;
	}

	/**
	 * Writes the NDC, key, descriptions, units code and mapped flag even when they are null.
	 * Package size and quantity are written only when present, because they are converted with
	 * toString.
	 */
	public void accept(MSCLog log){
		log.openTag("PackagedDrugConceptBean");
		log.logValue("NDC",NDC);
		log.logValue("InternalKey",internalKey);
		log.logValue("Description",description);
		log.logValue("PackageDescription",packageDescription);
		log.logValue("PackageSizeUnitsCode",packageSizeUnitsCode);
		log.logValue("PackageSizeUnitsDescription",packageSizeUnitsDescription);
		log.logValue("MappedToExternalDrugSource",Boolean.toString(mappedToExternalDrugSource));
		
		if (packageSize != null)
			log.logValue("PackageSize",packageSize.toString());
		
		if (packageQuantity != null)
			log.logValue("PackageQuantity",packageQuantity.toString());
		
		log.closeTag();
	}

	public String getManufacturer() {
		return manufacturer;
	}
	
	

}
