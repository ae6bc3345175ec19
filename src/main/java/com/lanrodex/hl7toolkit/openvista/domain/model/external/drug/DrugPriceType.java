package com.lanrodex.hl7toolkit.openvista.domain.model.external.drug;

/**
 * The kinds of drug price. The value is the price type code the drug knowledge source uses; the
 * two OpenVista costs come from the local DRUG file instead.
 */
public enum DrugPriceType {
	BLUE_BOOK_AWP_UNIT_PRICE("01", "Blue Book AWP unit price"),
	BLUE_BOOK_AWP_PACKAGE_PRICE("02", "Blue Book AWP package price"),
	WHOLESALE_ACQUISITION_COST_UNIT_PRICE("05", "Wholesale acquisition cost unit price"),
	WHOLESALE_ACQUISITION_COST_PACKAGE_PRICE("06", "Wholesale acquisition cost package price"),
	DIRECT_UNIT_PRICE("07", "Direct unit price"),
	DIRECT_PACKAGE_PRICE("08", "Direct package price"),
	OPENVISTA_UNIT_COST("OV1", "OpenVista unit cost"),
	OPENVISTA_PACKAGE_COST("OV2", "OpenVista package cost");

	private final String priceTypeValue;

	private final String priceTypeDescription;

	private DrugPriceType(String priceTypeValue, String priceTypeDescription) {
		this.priceTypeValue = priceTypeValue;
		this.priceTypeDescription = priceTypeDescription;
	}

	public String getPriceTypeValue() {
		return priceTypeValue;
	}

	public String getPriceTypeDescription() {
		return priceTypeDescription;
	}

	public static DrugPriceType[] getAllPriceTypes() {
		return values();
	}
}
