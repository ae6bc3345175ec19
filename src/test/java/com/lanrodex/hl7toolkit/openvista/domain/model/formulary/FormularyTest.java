package com.lanrodex.hl7toolkit.openvista.domain.model.formulary;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Drugs and charge master rows of the local formulary. Drug 1 is A & D OINT 60GM; drug 50
 * (CEFAZOLIN 75MG INJ) has a charge master row (row 4), drug 4 has none.
 */
public class FormularyTest {

	@Test
	public void repositoryAndCacheGiveTheDrugOfAKey() throws OpenVistaDatabaseException {
		Assert.assertEquals(new DrugRepository().findDrugByIEN("1.0").getGenericName(), "A & D OINT 60GM");
		Assert.assertEquals(DrugCache.getInstance().getDrugByIEN("1.0").getGenericName(), "A & D OINT 60GM");
	}

	@Test
	public void chargeMasterOfADrug() {
		ChargeMaster chargeMaster = new ChargeMaster("50.0");
		Assert.assertEquals(chargeMaster.getDescription(), "RX CEFAZOLIN 75MG INJ");
		Assert.assertEquals(chargeMaster.getServiceItemNumber(), Integer.valueOf(250050));
		chargeMaster = new ChargeMaster("4.0");
		Assert.assertNull(chargeMaster.getDescription());
		Assert.assertNull(chargeMaster.getServiceItemNumber());
	}
}
