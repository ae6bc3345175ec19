package com.lanrodex.hl7toolkit.openvista.database.jdbc;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseConnection;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;

import java.sql.Connection;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The pooled JDBC broker's connections, used through the OpenVista interface. Patient 4's
 * remarks (empty in the data) are changed and put back.
 */
public class JumpsJDBCConnectionTest {

	@Test
	public void executeReadsAndExecuteUpdateWrites() throws OpenVistaDatabaseException, SQLException {
		Connection jdbc = JumpsJDBCConnectionBroker.getInstance().getConnection();
		OpenVistaDatabaseConnection conn = (OpenVistaDatabaseConnection) jdbc;
		try {
			Assert.assertEquals(conn.executeUpdate("update patient set remarks = 'MOVED TO DALLAS' where rowid = 4"), 1);
			OpenVistaQueryResults rs = conn.execute("select name, remarks from patient where rowid = 4");
			Assert.assertTrue(rs.next());
			Assert.assertEquals(rs.getString("name"), "GARCIA,MARIA");
			Assert.assertEquals(rs.getString("remarks"), "MOVED TO DALLAS");
		} finally {
			Assert.assertEquals(conn.executeUpdate("update patient set remarks = NULL where rowid = 4"), 1);
			jdbc.close();
		}
	}

	@Test
	public void invalidatedConnectionIsNotHandedOutAgain() throws OpenVistaDatabaseException, SQLException {
		JumpsJDBCConnectionBroker broker = JumpsJDBCConnectionBroker.getInstance();
		Connection first = broker.getConnection();
		first.close();
		broker.invalidateConnection(first);
		Connection second = broker.getConnection();
		Assert.assertNotSame(second, first);
		second.close();
	}
}
