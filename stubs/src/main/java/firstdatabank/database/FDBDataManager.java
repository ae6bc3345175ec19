/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database. The data manager opens that database once and hands out its one connection.
 */
package firstdatabank.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class FDBDataManager {

	private final Connection connection;

	/**
	 * Opens the database at url and loads the data script (a classpath resource such as
	 * "/fdb/fdb.sql") into it. On failure the connection is closed, which drops the
	 * in-memory database (held by no other connection) with it.
	 */
	public FDBDataManager(String url, String script) throws FDBSQLException {
		try {
			connection = DriverManager.getConnection(url);
		} catch (SQLException e) {
			throw new FDBSQLException(e);
		}
		try (PreparedStatement ps = connection.prepareStatement("RUNSCRIPT FROM ?")) {
			ps.setString(1, "classpath:" + script);
			ps.execute();
		} catch (SQLException e) {
			try {
				connection.close();
			} catch (SQLException ignored) {
				// the load failure is the one reported
			}
			throw new FDBSQLException(e);
		}
	}

	public Connection getConnection() {
		return connection;
	}
}
