// Stand-in for the maker's MIDAS JDBC driver (com.lanrodex.desktop.jdbc): the rows behind its
// result sets, with multiples and pointers read through getArray. It talks to the Jumps stand-in
// over H2's TCP client. The sign-in is not rebuilt: the user and the namespace are checked, not
// the password (JDBC sends it in clear text, the network store a SHA-1 digest, and the code's own
// examples use two different placeholder passwords).
package com.lanrodex.desktop.jdbc;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

/**
 * The rows of an H2 result, copied in (see {@link MIDASResultSet}); the kind of a column is found
 * from H2's metadata (schema, table, column) and the MIDAS_FIELD registry.
 */
class MIDASRows extends SimpleResultSet implements MIDASResultSet {

	/** 1 for the rows of an array, whose column 0 is held as column 1. */
	private final int base;
	/** Per column: file (TABLE or SCHEMA.TABLE), field name without '#', whether it was "#F". */
	private final Object[][] origin;
	private final Connection conn;
	/** MIDAS_FIELD by "FILE|FIELD": kind and target; shared by the connection's result sets. */
	private final Map<String, String[]> registry;

	MIDASRows(ResultSet rs, Connection conn, Map<String, String[]> registry) throws SQLException {
		this.base = 0;
		this.conn = conn;
		this.registry = registry;
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		origin = new Object[n][];
		for (int i = 1; i <= n; i++) {
			addColumn(md.getColumnLabel(i), md.getColumnType(i), md.getPrecision(i), md.getScale(i));
			String table = md.getTableName(i), column = md.getColumnName(i);
			if (table != null && !table.isEmpty()) {
				String schema = md.getSchemaName(i);
				boolean internal = column.startsWith("#");
				origin[i - 1] = new Object[] {"PUBLIC".equals(schema) ? table : schema + "." + table,
						internal ? column.substring(1) : column, internal};
			}
		}
		while (rs.next()) {
			Object[] row = new Object[n];
			for (int i = 1; i <= n; i++) {
				Object value = rs.getObject(i);
				row[i - 1] = value instanceof Clob ? rs.getString(i) : value;
			}
			addRow(row);
		}
		rs.close();
	}

	private MIDASRows(List<Object[]> rows) {
		base = 1;
		origin = null;
		conn = null;
		registry = null;
		addColumn("ROWID", Types.VARCHAR, 0, 0);
		addColumn("POSITION", Types.INTEGER, 10, 0);
		addColumn("VALUE", Types.JAVA_OBJECT, 0, 0);
		for (Object[] row : rows) {
			addRow(row);
		}
	}

	@Override
	public int getColumnCount() {
		return super.getColumnCount() - base;
	}

	@Override
	public int findColumn(String label) throws SQLException {
		return super.findColumn(label) - base;
	}

	@Override
	public Object getObject(int i) throws SQLException {
		return super.getObject(i + base);
	}

	@Override
	public String getString(int i) throws SQLException {
		Object value = getObject(i);
		return value instanceof Reference ? ((Reference) value).id : text(value);
	}

	private static String text(Object value) {
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).stripTrailingZeros().toPlainString();
		}
		return value == null ? null : value.toString();
	}

	@Override
	public Array getArray(int i) throws SQLException {
		String value = getString(i);
		if (value == null || value.isEmpty()) {
			return null;
		}
		Object[] at = base == 0 ? origin[i - 1] : null;
		String[] field = at == null ? null : field(at[0] + "|" + at[1]);
		final List<Object[]> rows = new ArrayList<Object[]>();
		if (field != null && (field[0].equals("MULTIPLE") || field[0].equals("POINTER"))) {
			boolean multiple = field[0].equals("MULTIPLE");
			String where = multiple ? "PARENT = ? ORDER BY ROWID"
					: (Boolean) at[2] ? "\"#ROWID\" = ?" : "NAME = ? ORDER BY ROWID FETCH FIRST ROW ONLY";
			String name = ((String) at[1]).toLowerCase();
			try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + field[1] + " WHERE " + where)) {
				ps.setString(1, value);
				try (ResultSet r = ps.executeQuery()) {
					ResultSetMetaData md = r.getMetaData();
					while (r.next()) {
						String id = text(r.getBigDecimal("ROWID"));
						StringBuilder s = new StringBuilder(name).append('=').append(id).append("{rowid=").append(id);
						String only = null;
						int fields = 0;
						for (int c = 1; c <= md.getColumnCount(); c++) {
							String column = md.getColumnLabel(c);
							if (!column.equals("ROWID") && !column.equals("PARENT") && !column.startsWith("#")) {
								only = text(r.getObject(c));
								s.append(',').append(column.toLowerCase()).append('=').append(only == null ? "" : only);
								fields++;
							}
						}
						Object item = multiple && fields == 1 ? only : new Reference(id, s.append('}').toString());
						rows.add(new Object[] {id, rows.size() + 1, item});
					}
				}
			}
		} else {
			rows.add(new Object[] {value, 1, value});
		}
		return (Array) Proxy.newProxyInstance(MIDASRows.class.getClassLoader(), new Class<?>[] {Array.class},
				(proxy, method, args) -> {
					if (method.getName().equals("getResultSet") && args == null) {
						return new MIDASRows(rows);
					} else if (method.getName().equals("free")) {
						return null;
					} else if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == args[0] : method.invoke(rows, args);
					}
					throw new SQLFeatureNotSupportedException(method.getName());
				});
	}

	/** The MIDAS_FIELD entry (kind, target) of a file's field, or null. */
	private String[] field(String key) throws SQLException {
		synchronized (registry) {
			if (registry.isEmpty()) {
				try (PreparedStatement ps = conn.prepareStatement("SELECT FILE_NAME, FIELD_NAME, KIND, TARGET FROM PUBLIC.MIDAS_FIELD");
						ResultSet r = ps.executeQuery()) {
					while (r.next()) {
						registry.put(r.getString(1) + "|" + r.getString(2), new String[] {r.getString(3), r.getString(4)});
					}
				}
			}
			return registry.get(key);
		}
	}

	/** A record referred to by an array row: getString gives its rowid, toString its fields. */
	private static final class Reference {
		final String id;
		final String text;

		Reference(String id, String text) {
			this.id = id;
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
