// Stand-in for the maker's Jumps server (its M database server): the part that keeps a pointer or
// set-of-codes field's internal value ("#F") and external text (F) in step, as an H2 trigger.
package com.lanrodex.jumps.server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.h2.api.Trigger;

/**
 * Before a row is inserted or updated, each POINTER or CODES field of the table (per MIDAS_FIELD)
 * whose "#F" or F changed is looked up again from the changed side (from "#F" when both changed):
 * first as an id or code, then as the exact external text, then as a unique prefix of it (case
 * ignored). Both columns are then set from the record or code found; an empty value clears both.
 * A value that matches nothing is refused.
 */
public class FieldTrigger implements Trigger {

	private String file;
	/** Per field: name, kind, target, and the indexes of F and "#F" in the row. */
	private final List<Object[]> fields = new ArrayList<Object[]>();

	@Override
	public void init(Connection conn, String schema, String trigger, String table, boolean before, int type)
			throws SQLException {
		file = "PUBLIC".equals(schema) ? table : schema + "." + table;
		List<String> columns = new ArrayList<String>();
		try (PreparedStatement ps = conn.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS "
				+ "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
			ps.setString(1, schema);
			ps.setString(2, table);
			try (ResultSet r = ps.executeQuery()) {
				while (r.next()) {
					columns.add(r.getString(1));
				}
			}
		}
		try (PreparedStatement ps = conn.prepareStatement("SELECT FIELD_NAME, KIND, TARGET FROM PUBLIC.MIDAS_FIELD "
				+ "WHERE FILE_NAME = ? AND KIND IN ('POINTER', 'CODES')")) {
			ps.setString(1, file);
			try (ResultSet r = ps.executeQuery()) {
				while (r.next()) {
					String name = r.getString(1);
					int ext = columns.indexOf(name), internal = columns.indexOf("#" + name);
					if (ext < 0 || internal < 0) {
						throw new SQLException(file + " lacks the column " + name + " or \"#" + name + "\"");
					}
					fields.add(new Object[] {name, r.getString(2), r.getString(3), ext, internal});
				}
			}
		}
	}

	@Override
	public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
		for (Object[] f : fields) {
			int ext = (Integer) f[3], internal = (Integer) f[4];
			boolean internalChanged = changed(oldRow, newRow, internal);
			if (!internalChanged && !changed(oldRow, newRow, ext)) {
				continue;
			}
			Object given = newRow[internalChanged ? internal : ext];
			String[] found = given == null || given.toString().isEmpty() ? new String[2] : find(conn, f, given.toString());
			newRow[internal] = found[0];
			newRow[ext] = found[1];
		}
	}

	private static boolean changed(Object[] oldRow, Object[] newRow, int i) {
		Object before = oldRow == null ? null : oldRow[i];
		return before == null ? newRow[i] != null : !before.equals(newRow[i]);
	}

	/** The id or code and the external text of what the value names. */
	private String[] find(Connection conn, Object[] f, String value) throws SQLException {
		boolean codes = "CODES".equals(f[1]);
		String id = codes ? "CODE" : "\"#ROWID\"", text = codes ? "TEXT" : "NAME";
		String from = codes ? "PUBLIC.MIDAS_CODE WHERE FILE_NAME = ? AND FIELD_NAME = ? AND " : f[2] + " WHERE ";
		String prefix = value.toUpperCase().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
		String[][] tries = {{id + " = ?", value}, {text + " = ?", value}, {"UPPER(" + text + ") LIKE ? ESCAPE '\\'", prefix}};
		for (int t = 0; t < tries.length; t++) {
			try (PreparedStatement ps = conn.prepareStatement(
					"SELECT " + id + ", " + text + " FROM " + from + tries[t][0] + " FETCH FIRST 2 ROWS ONLY")) {
				int p = 1;
				if (codes) {
					ps.setString(p++, file);
					ps.setString(p++, (String) f[0]);
				}
				ps.setString(p, tries[t][1]);
				try (ResultSet r = ps.executeQuery()) {
					if (r.next()) {
						String[] found = {r.getString(1), r.getString(2)};
						// a prefix must name one record or code only
						if (t < 2 || !r.next()) {
							return found;
						}
					}
				}
			}
		}
		throw new SQLException("'" + value + "' is not a value of " + file + "." + f[0], "22018");
	}
}
