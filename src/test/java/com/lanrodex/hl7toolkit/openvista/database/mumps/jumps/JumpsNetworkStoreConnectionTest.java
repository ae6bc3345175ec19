package com.lanrodex.hl7toolkit.openvista.database.mumps.jumps;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseConnection;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.util.DatabaseHelper;

import java.util.Properties;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/**
 * Runs routines through the network store of the running Jumps server. An unknown routine is
 * answered with code -3.
 */
public class JumpsNetworkStoreConnectionTest {

	private OpenVistaDatabaseConnection conn = null;

	@AfterMethod
	public void closeConnection() {
		if (conn != null) {
			conn.close();
			conn = null;
		}
	}

	@Test(expectedExceptions = OpenVistaDatabaseException.class, expectedExceptionsMessageRegExp = ".*error code is: -3")
	public void nonZeroResultCodeMakesExecuteThrow() throws OpenVistaDatabaseException {
		conn = JumpsServerConnectionBroker.getInstance().getConnection();
		conn.execute("noSuch^routine");
	}

	@Test
	public void executeUpdateGivesTheRoutinesNumber() throws OpenVistaDatabaseException {
		conn = JumpsServerConnectionBroker.getInstance().getConnection();
		Assert.assertEquals(conn.executeUpdate("noSuch^routine"), -3);
	}

	@Test
	public void connectionWithEncodedPasswordWorks() throws OpenVistaDatabaseException {
		Properties props = DatabaseHelper.getJumpsConnectionProperties();
		String clear = (String) props.remove("jumps.clear.password");
		props.setProperty("jumps.encoded.password", DatabaseHelper.encode(DatabaseHelper.makePassword(clear.toCharArray())));
		conn = JumpsServerConnectionBroker.getInstance().getConnection(props);
		Assert.assertTrue(conn.execute("$$ndcFind^example", new String[] {"TYLENOL"}).next());
	}
}
