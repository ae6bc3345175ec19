/*
 * Runs routines over the network store of a running Jumps server through the OpenVista connection
 * interface. It checks how a non-zero result code surfaces, how an empty last field reads, that
 * closed results yield no rows, and that an encoded password connects. Each test keeps its
 * connection in a shared field that closeConnection releases after every method. One test adds and
 * removes a drug row through JDBC.
 */
package com.lanrodex.hl7toolkit.openvista.database.mumps.jumps;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseConnection;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.util.DatabaseHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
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

	/**
	 * Runs after each test, even a failing one, and nulls the field so the next test starts
	 * without a stale connection.
	 */
	@AfterMethod
	public void closeConnection() {
		if (conn != null) {
			conn.close();
			conn = null;
		}
	}

	/**
	 * execute turns the routine's non-zero code into an exception whose message ends with the
	 * code, as the pattern requires.
	 */
	@Test(expectedExceptions = OpenVistaDatabaseException.class, expectedExceptionsMessageRegExp = ".*error code is: -3")
	public void nonZeroResultCodeMakesExecuteThrow() throws OpenVistaDatabaseException {
		conn = JumpsServerConnectionBroker.getInstance().getConnection();
		conn.execute("noSuch^routine");
	}

	@Test
	public void executeUpdateGivesTheRoutinesNumber() throws OpenVistaDatabaseException {
		conn = JumpsServerConnectionBroker.getInstance().getConnection();
		// The same unknown routine through executeUpdate returns its code, -3, instead of
		// throwing.
		Assert.assertEquals(conn.executeUpdate("noSuch^routine"), -3);
	}

	@Test
	public void emptyLastFieldOfARowReadsAsEmpty() throws OpenVistaDatabaseException, SQLException {
		Connection jdbc = JumpsJDBCConnectionBroker.getInstance().getConnection();
		Statement statement = jdbc.createStatement();
		try {
			// Row 2000 stores package_type as empty text so that the last field of the returned
			// row is empty.
			statement.executeUpdate("insert into NDC_UPN (rowid, ndc, trade_name, va_product_name, package_size, package_type) "
					+ "values (2000, '000000000001', 'ZZTEST 1MG TAB', 'ZZTEST 1MG TAB', '10', '')");
			conn = JumpsServerConnectionBroker.getInstance().getConnection();
			OpenVistaQueryResults rs = conn.execute("$$ndcFind^example", new String[] {"ZZTEST"});
			Assert.assertTrue(rs.next());
			Assert.assertEquals(rs.getString("PACKAGE SIZE"), "10");
			Assert.assertEquals(rs.getString("PACKAGE TYPE"), "");
			// Reading by position must also give empty text rather than null.
			Assert.assertEquals(rs.getString(4), "");
		} finally {
			// Runs in finally so the test row is deleted even when a lookup or assertion fails.
			statement.executeUpdate("delete from NDC_UPN where rowid = 2000");
			statement.close();
			jdbc.close();
		}
	}

	@Test
	public void closedResultsGiveNoMoreRows() throws OpenVistaDatabaseException {
		conn = JumpsServerConnectionBroker.getInstance().getConnection();
		OpenVistaQueryResults rs = conn.execute("$$ndcFind^example", new String[] {"TYLENOL"});
		Assert.assertTrue(rs.next());
		rs.close();
		// After close, next reports no row even though TYLENOL had more to read.
		Assert.assertFalse(rs.next());
	}

	@Test
	public void connectionWithEncodedPasswordWorks() throws OpenVistaDatabaseException {
		Properties props = DatabaseHelper.getJumpsConnectionProperties();
		String clear = (String) props.remove("jumps.clear.password");
		// The clear password is removed and replaced by its encoded form, so the connection can
		// only succeed through the encoded property.
		props.setProperty("jumps.encoded.password", DatabaseHelper.encode(DatabaseHelper.makePassword(clear.toCharArray())));
		conn = JumpsServerConnectionBroker.getInstance().getConnection(props);
		Assert.assertTrue(conn.execute("$$ndcFind^example", new String[] {"TYLENOL"}).next());
	}
}
