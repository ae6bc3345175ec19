/*
 * Writes patient changes through the patient factory singleton against a live database and reads
 * them back. It checks quoting and coded values, and the code and text of the temporary address
 * active indicator. It also checks that a broker pointed at an unreachable port surfaces as a
 * domain error. Each test puts back what it changed in a finally block.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.patient;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.util.DatabaseHelper;
import com.lanrodex.hl7toolkit.openvista.domain.OpenVistaDomainException;
import com.lanrodex.hl7toolkit.openvista.domain.type.CodedValue;
import com.lanrodex.hl7toolkit.openvista.domain.type.PersonName;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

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
		// The loaded originals are kept so they can be written back afterwards.
		PersonName savedName = patient.getName();
		CodedValue savedSex = patient.getSex();
		try {
			patient.setName(new PersonName("O'BRIEN,PAT"));
			// Only the code is set, and reading back must fill in the external text, giving F with
			// FEMALE.
			patient.setSex(new CodedValue("F", null));
			// A count of 1 means the write with the quoted name reached exactly one patient.
			Assert.assertEquals(factory.update(patient), 1);
			Patient changed = factory.findPatientByPatientID(2);
			Assert.assertEquals(changed.getName().toString(), "O'BRIEN,PAT");
			Assert.assertEquals(changed.getSex(), new CodedValue("F", "FEMALE"));
		} finally {
			patient.setName(savedName);
			patient.setSex(savedSex);
			// An assertion that fails here, inside finally, replaces any failure already thrown
			// from the try block.
			Assert.assertEquals(factory.update(patient), 1);
		}
		Patient restored = factory.findPatientByPatientID(2);
		Assert.assertEquals(restored.getName().toString(), "JONES,CHRISTOPHER");
		Assert.assertEquals(restored.getSex(), new CodedValue("M", "MALE"));
	}

	@Test
	public void temporaryAddressActiveIndicatorHasCodeAndText() throws OpenVistaDomainException, OpenVistaDatabaseException, SQLException {
		Connection jdbc = JumpsJDBCConnectionBroker.getInstance().getConnection();
		Statement statement = jdbc.createStatement();
		try {
			statement.executeUpdate("update patient set temporary_address_active = 'YES' where rowid = 2");
			Patient patient = PatientFactory.getInstance().findPatientByPatientID(2);
			// Stored as the text YES, the indicator reads back as code Y with text YES.
			Assert.assertEquals(patient.getTemporaryAddress().getActiveIndicator(), new CodedValue("Y", "YES"));
		} finally {
			statement.executeUpdate("update patient set #temporary_address_active = NULL, set temporary_address_active = NULL where rowid = 2");
			statement.close();
			jdbc.close();
		}
	}

	@Test(expectedExceptions = OpenVistaDomainException.class)
	public void unreachableDatabaseIsReportedAsDomainError() throws OpenVistaDomainException, OpenVistaDatabaseException {
		Properties props = DatabaseHelper.getJumpsConnectionProperties();
		// Points the shared broker at port 1 so that no connection succeeds; the finally block
		// hands back the original properties so later tests reach the database.
		props.setProperty("jumps.port", "1");
		JumpsJDBCConnectionBroker.getInstance(props);
		try {
			PatientFactory.getInstance().findPatientByPatientID(2);
		} finally {
			JumpsJDBCConnectionBroker.getInstance(DatabaseHelper.getJumpsConnectionProperties());
		}
	}
}
