/*
 * Reads packaged drug beans from the cache singleton against fixed test data. It checks which
 * drugs the inpatient and outpatient list keeps, an NDC lookup with its local and wholesale
 * prices, and the defaults for a drug with no external mapping. It also checks the values a bean
 * writes to a log.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.external.drug;

import com.lanrodex.common.log.MSCLog;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Drug 2 (NDC 000074-4282-01, application packages use U, 0.18 per dispense unit) is FDB's
 * 00074428201, ERYTHROMYCIN 250 MG TABLET (WAC unit price 0.196). Drugs 1, 3 and 4 are used by
 * OU, O and I, drug 5 by none, drug 12 by W only.
 */
public class PackagedDrugConceptCacheTest {

	@Test
	public void inpatientAndOutpatientListKeepsOnlyDrugsPackagedForThem() throws OpenVistaDatabaseException {
		Set<String> keys = new HashSet<String>();
		for (PackagedDrugConceptBean bean : PackagedDrugConceptCache.getInstance().getActiveInpatientAndOutpatientList()) {
			keys.add(bean.getInternalKey());
		}
		// Internal keys are compared as text with a ".0" suffix, so a bare "1" would not match.
		for (String kept : new String[] {"1.0", "2.0", "3.0", "4.0"}) {
			Assert.assertTrue(keys.contains(kept), kept);
		}
		Assert.assertFalse(keys.contains("5.0"));
		Assert.assertFalse(keys.contains("12.0"));
	}

	@Test
	public void fourteenCharacterNDCFindsTheFDBDrugAndItsPrices() throws OpenVistaDatabaseException {
		// Searched with the dashed 14-character form plus the drug's key; the bean holds the
		// 11-digit form without dashes, so 000074-4282-01 comes back as 00074428201.
		PackagedDrugConceptBean bean = PackagedDrugConceptCache.getInstance().findByNDC("000074-4282-01", "2.0");
		Assert.assertEquals(bean.getNDC(), "00074428201");
		Assert.assertEquals(bean.getDescription(), "ERYTHROMYCIN 250 MG TABLET");
		Assert.assertEquals(bean.getDrugPriceConceptBean(DrugPriceType.OPENVISTA_UNIT_COST).getPrice(), 0.18);
		Assert.assertEquals(bean.getDrugPriceConceptBean(DrugPriceType.WHOLESALE_ACQUISITION_COST_UNIT_PRICE).getPrice(), 0.196);
	}

	@Test
	public void unmappedDrugHasUnknownRouteAndSerializes() throws OpenVistaDatabaseException, IOException {
		PackagedDrugConceptBean unmapped = null;
		for (PackagedDrugConceptBean bean : PackagedDrugConceptCache.getInstance().getActiveList()) {
			// Drug 7 must be in the active list, otherwise unmapped stays null.
			if ("7.0".equals(bean.getInternalKey())) {
				unmapped = bean;
			}
		}
		Assert.assertFalse(unmapped.isMappedToExternalDrugSource());
		// With no external mapping, the route is a placeholder whose id is -1, yet a local package
		// cost is still present.
		Assert.assertEquals(unmapped.getRouteConceptBean().getId(), -1L);
		Assert.assertNotNull(unmapped.getDrugPriceConceptBean(DrugPriceType.OPENVISTA_PACKAGE_COST));
		// Writing to an in-memory stream checks only that the bean and everything it refers to can
		// be serialized; the bytes are discarded.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(unmapped);
	}

	@Test
	public void acceptRecordsTheBeansValues() throws OpenVistaDatabaseException {
		MSCLog log = new MSCLog();
		PackagedDrugConceptCache.getInstance().findByNDC("000074-4282-01", "2.0").accept(log);
		String text = log.toString();
		for (String value : new String[] {"<NDC>00074428201</NDC>", "<InternalKey>2.0</InternalKey>",
				"<Description>ERYTHROMYCIN 250 MG TABLET</Description>", "<PackageDescription>BOTTLE</PackageDescription>",
				"<MappedToExternalDrugSource>true</MappedToExternalDrugSource>", "<PackageSize>100.0</PackageSize>",
				"<PackageQuantity>1</PackageQuantity>"}) {
			// Each tag is matched as a substring, so the order of the values in the log does not
			// matter.
			Assert.assertTrue(text.contains(value), value);
		}
	}
}
