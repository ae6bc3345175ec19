package com.lanrodex.hl7toolkit.openvista.domain.model.patient;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.OpenVistaDomainException;
import com.lanrodex.hl7toolkit.openvista.domain.type.CodedValue;
import com.lanrodex.hl7toolkit.openvista.domain.type.PersonName;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Writes a name with a quote and a changed sex to patient 2 (JONES,CHRISTOPHER, MALE), reads
 * them back, and puts the originals back, also when an assertion fails.
 */
public class PatientFactoryTest {

	@Test
	public void updateWritesQuotedNameAndCodedValue() throws OpenVistaDomainException, OpenVistaDatabaseException {
		PatientFactory factory = PatientFactory.getInstance();
		Patient patient = factory.findPatientByPatientID(2);
		PersonName savedName = patient.getName();
		CodedValue savedSex = patient.getSex();
		try {
			patient.setName(new PersonName("O'BRIEN,PAT"));
			patient.setSex(new CodedValue("F", null));
			Assert.assertEquals(factory.update(patient), 1);
			Patient changed = factory.findPatientByPatientID(2);
			Assert.assertEquals(changed.getName().toString(), "O'BRIEN,PAT");
			Assert.assertEquals(changed.getSex(), new CodedValue("F", "FEMALE"));
		} finally {
			patient.setName(savedName);
			patient.setSex(savedSex);
			Assert.assertEquals(factory.update(patient), 1);
		}
		Patient restored = factory.findPatientByPatientID(2);
		Assert.assertEquals(restored.getName().toString(), "JONES,CHRISTOPHER");
		Assert.assertEquals(restored.getSex(), new CodedValue("M", "MALE"));
	}
}
