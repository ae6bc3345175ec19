/*
 * Wraps a MIDASResultSet as OpenVistaQueryResults, turning each SQLException into
 * OpenVistaDatabaseException. Every by-name getter looks the column up with findColumn and calls
 * its by-number twin. Scalar getters pass straight through. The array readers open the column's
 * java.sql.Array as a nested result set: getStringArray joins each nested row into one
 * '^'-separated string, and the reference readers read only the last column of the first nested
 * row.
 */
package com.lanrodex.hl7toolkit.openvista.database.jdbc;

import com.lanrodex.desktop.jdbc.MIDASResultSet;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;

import java.sql.Array;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

public class JumpsJDBCResultSet implements OpenVistaQueryResults
{

	private MIDASResultSet rs = null;
	
	/**
	 * Private, so every instance is built around a result set.
	 */
	private JumpsJDBCResultSet()
	{
		
	}
	
	public void close() throws OpenVistaDatabaseException
	{
		try
		{
			// The statement was set to close on completion, so closing this also closes the
			// statement that produced it.
			rs.close();
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
		
	}
	
	public JumpsJDBCResultSet(MIDASResultSet rs)
	{
		this.rs = rs;
	}
	
	/**
	 * Any result set that is not a MIDASResultSet fails this cast with ClassCastException.
	 */
	public JumpsJDBCResultSet(ResultSet rs)
	{
		this.rs = (MIDASResultSet)rs;
	}
	
	@Override
	public boolean next() throws OpenVistaDatabaseException
	{
		try
		{
			return rs.next();
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public ArrayList<String> getStringArray(String name) throws OpenVistaDatabaseException
	{
		try
		{
			return getStringArray(rs.findColumn(name));
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public ArrayList<String> getStringArray(int col) throws OpenVistaDatabaseException
	{
		
		// An array column that reads as null, or one with no nested result set, yields an empty
		// list rather than null.
		ArrayList<String> returnArray = new ArrayList<String>();
		try
		{
			Array a = rs.getArray(col);
			ResultSetMetaData rmd = null;
			String s = "";
			if(a != null)
			{
				ResultSet xrs = a.getResultSet();
				if(xrs != null)
				{
					rmd = xrs.getMetaData();
					
					// each row becomes one '^'-delimited string
					while(xrs.next())
					{
						s = new String("");
						for(int i=0; i<=rmd.getColumnCount(); i++)
						{
							// Every field after the first is preceded by '^', empty ones too. For
							// example, fields "" and "B" give "^B". A null field becomes the text
							// "null".
							if(i == 0)
							{
								s = "" + xrs.getString(i); 
							}
							else
							{
								s = s + "^" + xrs.getString(i);
							}
						}
						returnArray.add(s);
					}
				}
			}
			
			return returnArray;
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public String getString(String name) throws OpenVistaDatabaseException
	{
		try
		{
			// findColumn throws SQLException for an unknown name, which surfaces as
			// OpenVistaDatabaseException.
			return getString(rs.findColumn(name));
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public String getString(int idx) throws OpenVistaDatabaseException
	{
		try
		{
			return rs.getString(idx);
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public Integer getInt(String name) throws OpenVistaDatabaseException
	{
		try
		{
			return getInt(rs.findColumn(name));
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public Integer getInt(int idx) throws OpenVistaDatabaseException
	{
		try
		{
			// JDBC getInt returns a primitive, so SQL NULL arrives as 0, never null.
			return rs.getInt(idx);
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public Date getDate(String name) throws OpenVistaDatabaseException
	{
		try
		{
			return getDate(rs.findColumn(name));
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public Date getDate(int idx) throws OpenVistaDatabaseException
	{
		try
		{
			return rs.getDate(idx);
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}
	
	@Override
	public String getReferenceID(String name) throws OpenVistaDatabaseException
	{
		try
		{
			return getReferenceID(rs.findColumn(name));
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public String getReferenceID(int idx) throws OpenVistaDatabaseException
	{
		// Stays null when the array, its nested result set or its first row is absent.
		String refID = null;
		try
		{
			Array a = rs.getArray(idx);
			if(a != null)
			{
				ResultSet xrs = a.getResultSet();
				if(xrs != null)
				{
					ResultSetMetaData rmd = xrs.getMetaData();
					
					// the reference id is held in the last column of the first row
					if(xrs.next())
					{
						refID = xrs.getString(rmd.getColumnCount());
					}
				}
			}
			
			return refID;
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public String getReferenceData(String name) throws OpenVistaDatabaseException
	{
		try
		{
			return getReferenceData(rs.findColumn(name));
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public String getReferenceData(int idx) throws OpenVistaDatabaseException
	{
		// Stays null under the same conditions as in getReferenceID.
		String refData = null;
		try
		{
			Array a = rs.getArray(idx);
			if(a != null)
			{
				ResultSet xrs = a.getResultSet();
				if(xrs != null)
				{
					ResultSetMetaData rmd = xrs.getMetaData();
					
					if(xrs.next())
					{
						// Unlike getReferenceID this uses getObject and toString, so non-text
						// values come back in their string form, and a null in that column throws
						// NullPointerException.
						refData = xrs.getObject(rmd.getColumnCount()).toString();
					}
				}
			}
			
			return refData;
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public Double getDouble(String name) throws OpenVistaDatabaseException
	{
		try
		{
			return getDouble(rs.findColumn(name));
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

	@Override
	public Double getDouble(int idx) throws OpenVistaDatabaseException
	{
		try
		{
			// As with getInt, SQL NULL arrives as 0.0 rather than null.
			return rs.getDouble(idx);
		}
		catch (SQLException e)
		{
			throw new OpenVistaDatabaseException(e);
		}
	}

}
