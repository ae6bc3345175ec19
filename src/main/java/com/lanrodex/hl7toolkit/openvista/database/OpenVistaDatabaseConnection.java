/*
 * Declares a connection that runs query commands returning OpenVistaQueryResults and update
 * commands returning a row count, can be closed, and reports its host, port, namespace and
 * username.
 */
package com.lanrodex.hl7toolkit.openvista.database;

public interface OpenVistaDatabaseConnection
{

	public OpenVistaQueryResults execute(String cmd) throws OpenVistaDatabaseException;

	public OpenVistaQueryResults execute(String cmd, String args[]) throws OpenVistaDatabaseException;

	public int executeUpdate(String cmd) throws OpenVistaDatabaseException;

	public void close();

	public boolean isClosed();
	
	public String getUsername();
	public int getPort();
	public String getNamespace();
	public String getHost();
	
}
