/*
 * Reads the rows a VistA routine left in the sparse store and hands them out one at a time as
 * caret-delimited strings. The constructor opens an iterator on the node named after the first
 * colon of resultInfo and reads the row-count node and the column-name node, which leaves the
 * iterator on the first data row. Each next() moves currentNodeValuePair forward, and getString
 * splits that row on carets, by column name or by 1-based position. The iterator is released when
 * next() runs out of rows, on close(), or on finalization.
 */
package com.lanrodex.hl7toolkit.openvista.database.mumps.jumps;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.sparsedb.NodeValuePair;
import com.lanrodex.sparsedb.iNodeIterator;
import com.lanrodex.sparsedb.iServerStore;
import com.lanrodex.util.SNumber;

import java.sql.Date;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <code>OpenVistaMumpsFunctionResultSet</code> wraps a set of caret-delimited
 * results returned from a VistA routine.
 */
public class OpenVistaMumpsFunctionResultSet implements OpenVistaQueryResults {
	/**
	 * Set to null once the rows are used up or close() has run, so later close() calls do nothing
	 * and next() returns false.
	 */
	private iNodeIterator it = null;
	/**
	 * Column names in row order; a name's index here is its field index in each row.
	 */
	private List<String> colNames = null;
	
	private OpenVistaMumpsFunctionResultSet() {}

	@Override
	protected void finalize() {
		if (it != null) {
			it.close();
		}
	}
	
	@Override
	public void close()
	throws OpenVistaDatabaseException {
		if (it != null) {
			it.close();
			it = null;
		}
	}

	/**
	 * Row last returned by next(); it is null until the first next(), so getString returns null
	 * before then.
	 */
	private NodeValuePair currentNodeValuePair = null;
	
	public OpenVistaMumpsFunctionResultSet(String resultInfo, iServerStore store) {
		// If resultInfo has no colon, n is -1 and the whole string names the node.
		int n = resultInfo.indexOf(':');
		it = store.createIterator(resultInfo.substring(n + 1), true, true);
		// first node holds the row count, second node the column names
		if (it.hasNext()) {
			NodeValuePair pair = it.next(true);
			n = SNumber.intValue(pair.theValue.toString());
		}
		if (it.hasNext()) {
			NodeValuePair pair = it.next(true);
			colNames = new LinkedList<String>();
			for (String s: pair.theValue.toString().split("\\^")) {
				colNames.add(s);
			}
		}
	}
	
	@Override
	public String getString(String name) {
		if (currentNodeValuePair != null && colNames.contains(name)) {
			// Limit -1 keeps trailing empty fields, so a row "A^^" yields three fields and later
			// columns still line up with colNames.
			return currentNodeValuePair.theValue.toString().split("\\^", -1)[colNames.indexOf(name)];
		}
		return null;
	}

	@Override
	public String getString(int i) {
		// Columns are 1-based like JDBC: i = 1 reads field 0, and 0 or anything past the column
		// count gives null.
		if (currentNodeValuePair != null && i - 1 < colNames.size() && i - 1 >= 0) {
			return currentNodeValuePair.theValue.toString().split("\\^", -1)[i - 1];
		}
		return null;
	}

	@Override
	public boolean next() {
		boolean rc = false;
		if (it != null) {
			rc = it.hasNext();
			// Closing here releases the store iterator as soon as the last row is passed, without
			// waiting for close().
			if (!rc) {
				it.close();
				it = null;
			} else {
				currentNodeValuePair = it.next(true);
			}
		}
		return rc;
	}

	@Override
	public ArrayList<String> getStringArray(String name)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public ArrayList<String> getStringArray(int col)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public String getReferenceData(String name)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public String getReferenceData(int col)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public String getReferenceID(String name)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public String getReferenceID(int col)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public Date getDate(String name)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public Date getDate(int col)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public Integer getInt(String name)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public Integer getInt(int col)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public Double getDouble(String name)
	throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}

	@Override
	public Double getDouble(int col) throws OpenVistaDatabaseException {
		throw new OpenVistaDatabaseException("not implemented");
	}



}
