// Stand-in for the maker's library com.lanrodex.common.database.pooling: the pool of JDBC connection wrappers.
package com.lanrodex.common.database.pooling;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Tracks by identity every connection it owns and which of them are idle (wrappers may
 * override equals and isClosed). The most recently returned idle connection is handed out first.
 */
public class JDCConnectionPool
{
	private static final Logger logger = Logger.getLogger(JDCConnectionPool.class);

	private static class Idle
	{
		final JDCConnection connection;
		final long since = System.currentTimeMillis();

		Idle(JDCConnection connection)
		{
			this.connection = connection;
		}
	}

	private final String name;
	private final String testQuery;
	private final long staleMillis;
	private final Set<JDCConnection> owned = Collections.newSetFromMap(new IdentityHashMap<JDCConnection, Boolean>());
	private final List<Idle> idle = new ArrayList<Idle>();

	/**
	 * @param testQuery run on an idle connection idle for longer than staleMillis before it is
	 *            handed out again; null or empty for no test
	 */
	public JDCConnectionPool(String name, String testQuery, long staleMillis)
	{
		this.name = name;
		this.testQuery = testQuery;
		this.staleMillis = staleMillis;
	}

	/** Takes the most recently returned idle connection that passes the test, or null. */
	public synchronized JDCConnection takeIdleConnection()
	{
		while (!idle.isEmpty())
		{
			Idle entry = idle.remove(idle.size() - 1);
			if (testQuery == null || testQuery.trim().length() == 0
					|| System.currentTimeMillis() - entry.since <= staleMillis || passesTest(entry.connection))
				return entry.connection;
			logger.info(name + ": dropping a stale connection that failed the test query");
			entry.connection.disconnect();
		}
		return null;
	}

	private boolean passesTest(JDCConnection connection)
	{
		try
		{
			Statement statement = connection.createStatement();
			try
			{
				statement.execute(testQuery);
			}
			finally
			{
				statement.close();
			}
			return true;
		}
		catch (SQLException e)
		{
			logger.debug(name + ": test query failed", e);
			return false;
		}
	}

	/** Adds a new connection, in use. */
	public synchronized void addConnection(JDCConnection connection)
	{
		owned.add(connection);
	}

	/** Makes an owned connection idle; one that is idle already or not owned is left alone. */
	synchronized void returnConnection(JDCConnection connection)
	{
		if (owned.contains(connection) && indexOfIdle(connection) < 0)
			idle.add(new Idle(connection));
	}

	synchronized void removeConnection(JDCConnection connection)
	{
		owned.remove(connection);
		int i = indexOfIdle(connection);
		if (i >= 0)
			idle.remove(i);
	}

	private int indexOfIdle(JDCConnection connection)
	{
		for (int i = 0; i < idle.size(); i++)
			if (idle.get(i).connection == connection)
				return i;
		return -1;
	}

	/** Closes every connection, in use or idle, and empties the pool. */
	public synchronized void closeConnections()
	{
		for (JDCConnection connection : new ArrayList<JDCConnection>(owned))
			connection.disconnect();
	}
}
