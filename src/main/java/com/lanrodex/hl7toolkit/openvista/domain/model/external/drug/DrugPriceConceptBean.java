/*
 * Serializable record of one drug price with its type, effective date, source and category. Every
 * field is set once by the constructor and only the price is exposed, while equality and hash use
 * all five.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.external.drug;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * One price of a drug: the amount, its type, the date it took effect, and where it came from.
 */
public class DrugPriceConceptBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a price may be null; Objects.equals then matches it only with another null, and
	 * Double.equals treats 0.0 and -0.0 as different.
	 */
	private Double price;
	private DrugPriceType drugPriceType;
	private Date effectiveDate;
	private String source;
	private String category;

	public DrugPriceConceptBean(Double price, DrugPriceType drugPriceType,
			Date effectiveDate, String source, String category) {
		this.price = price;
		this.drugPriceType = drugPriceType;
		this.effectiveDate = effectiveDate;
		this.source = source;
		this.category = category;
	}

	public Double getPrice() {
		return price;
	}

	@Override
	public int hashCode() {
		return Objects.hash(price, drugPriceType, effectiveDate, source, category);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final DrugPriceConceptBean other = (DrugPriceConceptBean) obj;
		// The price type is an enum, so == compares identity exactly.
		return Objects.equals(price, other.price) && drugPriceType == other.drugPriceType
				&& Objects.equals(effectiveDate, other.effectiveDate)
				&& Objects.equals(source, other.source)
				&& Objects.equals(category, other.category);
	}
}
