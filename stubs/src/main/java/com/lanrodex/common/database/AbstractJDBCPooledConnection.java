// Stand-in for the maker's library com.lanrodex.common.database: a JDBC connection pool configured by a properties file.
package com.lanrodex.common.database;

import com.lanrodex.common.database.pooling.JDCConnection;
import com.lanrodex.common.database.pooling.JDCConnectionPool;
import com.lanrodex.common.util.PropertyFileLocator;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Reads jdbc.driver, jdbc.url, jdbc.user, jdbc.password, jdbc.test.connection.query and
 * jdbc.stale.timeout.in.seconds from the file propsFileName in propsDirectory.
 */
public abstract class AbstractJDBCPooledConnection
{
	private final String url;
	private final String user;
	private final String password;
	private final JDCConnectionPool pool;

	public AbstractJDBCPooledConnection(String propsDirectory, String propsFileName, String poolUrl) throws SQLException
	{
		Properties props;
		try
		{
			props = new PropertyFileLocator(propsDirectory, propsFileName).getProperties();
			Class.forName(props.getProperty("jdbc.driver"));
		}
		catch (IOException e)
		{
			throw new SQLException("cannot read " + propsFileName, e);
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException("no JDBC driver class " + e.getMessage(), e);
		}
		url = props.getProperty("jdbc.url");
		user = props.getProperty("jdbc.user");
		password = props.getProperty("jdbc.password");
		long staleSeconds = Long.parseLong(props.getProperty("jdbc.stale.timeout.in.seconds", "0").trim());
		pool = new JDCConnectionPool(poolUrl, props.getProperty("jdbc.test.connection.query"), staleSeconds * 1000);
	}

	/** An idle pooled connection if there is one, else a new one. */
	public Connection getConnection() throws SQLException
	{
		JDCConnection conn = pool.takeIdleConnection();
		if (conn == null)
		{
			conn = createConnection(DriverManager.getConnection(url, user, password), pool);
			pool.addConnection(conn);
		}
		return conn;
	}

	protected JDCConnection createConnection(Connection conn, JDCConnectionPool pool)
	{
		return new JDCConnection(conn, pool);
	}

	public void closeAllConnections()
	{
		pool.closeConnections();
	}
}
