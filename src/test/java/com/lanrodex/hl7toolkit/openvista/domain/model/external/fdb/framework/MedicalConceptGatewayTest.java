/*
 * Queries the FDB data set through a gateway held in a field. It checks an NDC search that finds a
 * drug and one that finds none, and the full lists of routes and dose forms. It also checks which
 * price of a given type a packaged drug reports.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.external.fdb.framework;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DoseFormConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DrugPriceType;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.RouteConceptBean;

import firstdatabank.dif.PackagedDrug;

import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Against the FDB data set (9 routes, 9 dose forms). 63739-0123-01 is a repackager's heparin;
 * 00168-0035-01 has AWP unit prices 0.0895 (2007) and 0.0942 (2008), and no direct price.
 */
public class MedicalConceptGatewayTest {

	private MedicalConceptGateway gateway = new MedicalConceptGateway();

	@Test
	public void searchFindsAPackagedDrugByNDC() throws OpenVistaDatabaseException {
		Assert.assertEquals(gateway.searchForPackagedDrugByNDC("63739-0123-01", "5.0").getDescription(),
				"HEPARIN SODIUM 5000 UNIT/ML VIAL");
		// An NDC that is not in the data gives null, not an exception.
		Assert.assertNull(gateway.searchForPackagedDrugByNDC("99999-9999-99", "1.0"));
	}

	@Test
	public void allRoutesAndDoseForms() throws OpenVistaDatabaseException {
		List<RouteConceptBean> routes = gateway.getAllRoutes();
		Assert.assertEquals(routes.size(), 9);
		// Only the first and last of the nine entries are checked, which depends on the order in
		// which the gateway returns the list.
		Assert.assertEquals(routes.get(0), new RouteConceptBean(10, "PO", "ORAL"));
		Assert.assertEquals(routes.get(8), new RouteConceptBean(18, "MC", "MISCELLANEOUS"));
		List<DoseFormConceptBean> doseForms = gateway.getAllDoseForms();
		Assert.assertEquals(doseForms.size(), 9);
		Assert.assertEquals(doseForms.get(0), new DoseFormConceptBean(101, "TAB", "TABLET"));
		Assert.assertEquals(doseForms.get(8), new DoseFormConceptBean(109, "MISC", "MISCELLANEOUS"));
	}

	@Test
	public void drugPriceIsTheCurrentOneOfItsType() throws OpenVistaDatabaseException {
		PackagedDrug drug = gateway.findPackagedDrugByNDC("00168-0035-01", "1.0").getPackagedDrug();
		// Of the two AWP unit prices, the newer one, 0.0942, is returned.
		Assert.assertEquals(gateway.getDrugPriceConceptBean(drug, DrugPriceType.BLUE_BOOK_AWP_UNIT_PRICE).getPrice(), 0.0942);
		// A price type the drug has no price for gives null.
		Assert.assertNull(gateway.getDrugPriceConceptBean(drug, DrugPriceType.DIRECT_UNIT_PRICE));
	}
}
