/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database. This exception carries the database's SQLException.
 */
package firstdatabank.database;

import java.sql.SQLException;

public class FDBSQLException extends Exception {

	private static final long serialVersionUID = 1L;

	public FDBSQLException(SQLException cause) {
		super(cause);
	}
}
