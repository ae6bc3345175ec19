/*
 * Checked exception that carries either a message or an underlying cause, such as a driver
 * SQLException.
 */
package com.lanrodex.hl7toolkit.openvista.database;

public class OpenVistaDatabaseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public OpenVistaDatabaseException(String msg)
	{
		super(msg);
	}
	
	public OpenVistaDatabaseException(Throwable reason)
	{
		super(reason);
	}
	
}
