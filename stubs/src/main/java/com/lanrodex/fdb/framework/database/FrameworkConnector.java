/*
 * Stand-in for the maker's FDB connector (com.lanrodex.fdb.framework): hands out the one data
 * manager over the small FDB data set in an embedded, in-memory H2 database.
 */
package com.lanrodex.fdb.framework.database;

import com.lanrodex.fdb.framework.database.exception.FrameworkConnectionException;

import firstdatabank.database.FDBDataManager;
import firstdatabank.database.FDBSQLException;

public class FrameworkConnector {

	private static final String URL = "jdbc:h2:mem:fdb";
	private static final String SCRIPT = "/fdb/fdb.sql";

	private static FrameworkConnector instance;

	private FDBDataManager dataManager;

	private FrameworkConnector() {
	}

	public static synchronized FrameworkConnector getInstance() {
		if (instance == null)
			instance = new FrameworkConnector();
		return instance;
	}

	/**
	 * Opens and loads the data set on the first call; a failed attempt is tried again on the next.
	 */
	public synchronized FDBDataManager getFDBDataManager() throws FrameworkConnectionException {
		if (dataManager == null) {
			try {
				dataManager = new FDBDataManager(URL, SCRIPT);
			} catch (FDBSQLException e) {
				throw new FrameworkConnectionException(e);
			}
		}
		return dataManager;
	}
}
