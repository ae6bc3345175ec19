/*
 * Exercises connections from the pooled JDBC broker through the OpenVista connection interface
 * against a live database. It checks a write and read of patient 4, that an invalidated connection
 * is closed and not handed out again, and that execute and executeUpdate close each statement they
 * create. The tests share the broker singleton and the patient table.
 */
package com.lanrodex.hl7toolkit.openvista.database.jdbc;

import com.lanrodex.common.database.pooling.JDCConnectionPool;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseConnection;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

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
		// The broker's connection is cast to the OpenVista interface, so the test depends on it
		// implementing both.
		OpenVistaDatabaseConnection conn = (OpenVistaDatabaseConnection) jdbc;
		try {
			Assert.assertEquals(conn.executeUpdate("update patient set remarks = 'MOVED TO DALLAS' where rowid = 4"), 1);
			OpenVistaQueryResults rs = conn.execute("select name, remarks from patient where rowid = 4");
			Assert.assertTrue(rs.next());
			Assert.assertEquals(rs.getString("name"), "GARCIA,MARIA");
			Assert.assertEquals(rs.getString("remarks"), "MOVED TO DALLAS");
		} finally {
			// Runs in finally so the remarks go back to NULL even when an assertion fails;
			// expecting 1 also checks that exactly one row was hit.
			Assert.assertEquals(conn.executeUpdate("update patient set remarks = NULL where rowid = 4"), 1);
			jdbc.close();
		}
	}

	@Test
	public void invalidatedConnectionIsNotHandedOutAgain() throws OpenVistaDatabaseException, SQLException {
		JumpsJDBCConnectionBroker broker = JumpsJDBCConnectionBroker.getInstance();
		Connection first = broker.getConnection();
		// The connection is returned to the pool first and then invalidated, so the next request
		// must produce a different, open connection.
		first.close();
		broker.invalidateConnection(first);
		Assert.assertTrue(((OpenVistaDatabaseConnection) first).isClosed());
		Connection second = broker.getConnection();
		Assert.assertNotSame(second, first);
		Assert.assertFalse(((OpenVistaDatabaseConnection) second).isClosed());
		second.close();
	}

	@Test
	public void executeAndExecuteUpdateCloseTheirStatements() throws OpenVistaDatabaseException, SQLException {
		final Connection pooled = JumpsJDBCConnectionBroker.getInstance().getConnection();
		final List<Statement> made = new ArrayList<Statement>();
		// A dynamic proxy forwards every Connection call to the pooled connection and keeps each
		// Statement it returns, so the test can inspect statements the wrapper creates internally.
		Connection recording = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
				(proxy, method, args) -> {
					Object result = method.invoke(pooled, args);
					if (result instanceof Statement) {
						made.add((Statement) result);
					}
					return result;
				});
		OpenVistaDatabaseConnection conn = new JumpsJDBCConnection(recording, new JDCConnectionPool("test", null, 0));
		try {
			conn.execute("select name from patient where rowid = 4").close();
			conn.execute("select name from patient where rowid = 4", new String[0]).close();
			Assert.assertEquals(conn.executeUpdate("update patient set remarks = NULL where rowid = 4"), 1);
			// Each of the three calls above creates one statement, and all of them must be closed
			// by now, including the two behind the closed query results.
			Assert.assertEquals(made.size(), 3);
			for (Statement statement : made) {
				Assert.assertTrue(statement.isClosed());
			}
		} finally {
			pooled.close();
		}
	}
}
