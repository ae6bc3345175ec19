/*
 * Declares a cursor over the rows of a query: next moves on to the following row, and each typed
 * getter reads a column of the current row by name or by number. Besides scalar values, getters
 * read an array-valued column as a list of strings or as a reference id or reference data string.
 * close releases the results.
 */
package com.lanrodex.hl7toolkit.openvista.database;

import java.sql.Date;
import java.util.ArrayList;

public interface OpenVistaQueryResults
{

	public void close() throws OpenVistaDatabaseException ;
	
	public boolean next() throws OpenVistaDatabaseException;

	public String getString(String colName) throws OpenVistaDatabaseException;
	public String getString(int colNum) throws OpenVistaDatabaseException;
	
	public Integer getInt(String colName) throws OpenVistaDatabaseException;
	public Integer getInt(int colNum) throws OpenVistaDatabaseException;
	
	public Double getDouble(String colName) throws OpenVistaDatabaseException;
	public Double getDouble(int colNum) throws OpenVistaDatabaseException;
	
	public Date getDate(String colName) throws OpenVistaDatabaseException;
	public Date getDate(int colNum) throws OpenVistaDatabaseException;

	public ArrayList<String> getStringArray(String colName) throws OpenVistaDatabaseException;
	public ArrayList<String> getStringArray(int colNum) throws OpenVistaDatabaseException;
	
	public String getReferenceID(String colName) throws OpenVistaDatabaseException;
	public String getReferenceID(int colNum) throws OpenVistaDatabaseException;

	public String getReferenceData(String colName) throws OpenVistaDatabaseException;
	public String getReferenceData(int colNum) throws OpenVistaDatabaseException;
	
}
