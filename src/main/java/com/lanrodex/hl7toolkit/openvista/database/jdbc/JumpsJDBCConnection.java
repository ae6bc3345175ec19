/*
 * Adapts a pooled JDBC connection to OpenVistaDatabaseConnection, wrapping every SQLException in
 * OpenVistaDatabaseException. Queries run on a new Statement set to close on completion and come
 * back as a JumpsJDBCResultSet, so the caller must close those results to free the statement.
 * Updates use a statement closed before returning and treat a zero count with pending warnings as
 * failure.
 */
package com.lanrodex.hl7toolkit.openvista.database.jdbc;

import com.lanrodex.common.database.pooling.JDCConnection;
import com.lanrodex.common.database.pooling.JDCConnectionPool;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseConnection;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class JumpsJDBCConnection extends JDCConnection implements OpenVistaDatabaseConnection
{

	private Logger logger = Logger.getLogger(JumpsJDBCConnection.class);

	/**
	 * Set only by disconnect and never reset; close hands the connection back through the base
	 * class without touching it.
	 */
	private boolean connectionIsClosed = false;
	
	private String host = null;
	private int port = 0;
	private String namespace = null;
	private String username = null;

	
	public JumpsJDBCConnection(Connection conn,
			JDCConnectionPool pool)
	{
		super(conn, pool);
	}
	
	@Override
	public void close()
	{
		// The interface's close declares no checked exception, so a SQLException from the base
		// close is printed rather than rethrown.
		try
		{
			super.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public OpenVistaQueryResults execute(String cmd) throws OpenVistaDatabaseException
	{
		try
		{
			Statement s = createStatement();
			// the statement closes when the result set it gives is closed
			s.closeOnCompletion();
			// JumpsJDBCResultSet casts what executeQuery returns to MIDASResultSet, so the driver
			// must return that type or a ClassCastException is thrown.
			return new JumpsJDBCResultSet(s.executeQuery(cmd));
		}
		catch(SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}
	
	@Override
	public OpenVistaQueryResults execute(String cmd, String[] args) throws OpenVistaDatabaseException
	{
		try
		{
			Statement s = createStatement();
			// the statement closes when the result set it gives is closed
			s.closeOnCompletion();
			return new JumpsJDBCResultSet(s.executeQuery(cmd));
		}
		catch(SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}
	
	@Override
	public int executeUpdate(String cmd) throws OpenVistaDatabaseException
	{
		try (Statement s = createStatement())
		{
			// Warnings left from earlier work on this pooled connection do not count.
			clearWarnings();
			int rowsAffected = s.executeUpdate(cmd);
			// A positive count returns at once; 0 rows with a warning throws, while 0 rows without
			// one returns 0.
			if(rowsAffected > 0)
				return rowsAffected;
			else
			{
				if ((getWarnings() != null) && (getWarnings().toString().length() > 0))
				{
					logger.error("error executing update command (" + cmd + ") " + getWarnings());
					// SQLWarning is a Throwable, so the warning chain becomes the exception's
					// cause.
					throw new OpenVistaDatabaseException(getWarnings());
				}
			}
			return 0;
		}
		catch(SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	public String getHost()
	{
		return host;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public int getPort()
	{
		return port;
	}

	public String getUsername()
	{
		return username;
	}
	
	/** Closes the connection for good; from then on it reports itself closed. */
	@Override
	public void disconnect()
	{
		super.disconnect();
		connectionIsClosed = true;
	}
	
	@Override
	public boolean isClosed()
	{
		return connectionIsClosed;
	}

	public boolean isConnectionIsClosed()
	{
		return connectionIsClosed;
	}
	
	/**
	 * Mixes host, namespace, port and username with multiplier 31 and null as 0; all null with
	 * port 0 gives 31^4 = 923521.
	 */
	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((host == null) ? 0 : host.hashCode());
		result = PRIME * result + ((namespace == null) ? 0 : namespace.hashCode());
		result = PRIME * result + port;
		result = PRIME * result + ((username == null) ? 0 : username.hashCode());
		return result;
	}

	/**
	 * Equal when both are exactly this class and host, namespace, port and username match, null
	 * matching only null.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final JumpsJDBCConnection other = (JumpsJDBCConnection) obj;
		if (host == null)
		{
			if (other.host != null)
				return false;
		}
		else if (!host.equals(other.host))
			return false;
		if (namespace == null)
		{
			if (other.namespace != null)
				return false;
		}
		else if (!namespace.equals(other.namespace))
			return false;
		if (port != other.port)
			return false;
		if (username == null)
		{
			if (other.username != null)
				return false;
		}
		else if (!username.equals(other.username))
			return false;
		return true;
	}

}
