/*
 * Stand-in for the maker's FDB connector (com.lanrodex.fdb.framework): thrown when the small FDB
 * data set in the embedded, in-memory H2 database cannot be opened or loaded.
 */
package com.lanrodex.fdb.framework.database.exception;

public class FrameworkConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public FrameworkConnectionException(Throwable cause) {
		super(cause);
	}
}
