// Stand-in for the maker's MIDAS JDBC driver (com.lanrodex.desktop.jdbc), the SQL client of the
// Jumps server. It talks to the Jumps stand-in (com.lanrodex.jumps.server.JumpsServer) over H2's
// TCP client. The sign-in is not rebuilt: the user and the namespace are checked by the server,
// the password is ignored (JDBC sends it in clear text, the network store a SHA-1 digest of it,
// and the code's own examples use two different placeholder passwords).
package com.lanrodex.desktop.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes jdbc:midas://host:port/NAMESPACE (an existing namespace only). Statements hand the MIDAS
 * dialect to H2 rewritten by {@link #rewrite(String)} and give back {@link MIDASResultSet}s.
 */
public class MIDASDriver implements Driver {

	private static final Pattern URL = Pattern.compile("jdbc:midas://([^:/]+):(\\d+)/(\\w+)");
	private static final Pattern TOKEN = Pattern.compile(
			"\\s+|'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|#?[A-Za-z_][A-Za-z0-9_$]*|.", Pattern.DOTALL);
	private static final Pattern LIST_ITEM_END = Pattern.compile("\\s*(,|\\)|from\\b|$)", Pattern.CASE_INSENSITIVE);
	private static final Pattern ENTRY_ID = Pattern.compile("\\s*=\\s*'[^']*/");

	static {
		try {
			DriverManager.registerDriver(new MIDASDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Matcher m = URL.matcher(url);
		if (!m.matches()) {
			throw new SQLException("not a MIDAS URL: " + url);
		}
		Properties h2 = new Properties();
		h2.setProperty("user", info.getProperty("user", ""));
		h2.setProperty("password", "");
		Connection conn = new org.h2.Driver().connect("jdbc:h2:tcp://" + m.group(1) + ":" + m.group(2)
				+ "/mem:" + m.group(3) + ";IFEXISTS=TRUE", h2);
		return (Connection) wrap(Connection.class, conn, conn, new HashMap<String, String[]>());
	}

	/**
	 * A proxy that rewrites the SQL handed to execute*, prepare* and addBatch, wraps statements and
	 * turns query results into MIDASResultSets.
	 */
	private static Object wrap(Class<?> type, final Object target, final Connection conn,
			final Map<String, String[]> registry) {
		return Proxy.newProxyInstance(MIDASDriver.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			String name = method.getName();
			if (method.getDeclaringClass() == Object.class) {
				return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "midas:" + target;
			}
			if (args != null && args.length > 0 && args[0] instanceof String
					&& (name.startsWith("execute") || name.startsWith("prepare") || name.equals("addBatch"))) {
				args[0] = rewrite((String) args[0]);
			}
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (result instanceof ResultSet && (name.equals("executeQuery") || name.equals("getResultSet"))) {
				return new MIDASRows((ResultSet) result, conn, registry);
			} else if (name.equals("createStatement")) {
				return wrap(Statement.class, result, conn, registry);
			} else if (name.equals("prepareStatement")) {
				return wrap(PreparedStatement.class, result, conn, registry);
			}
			return result;
		});
	}

	/**
	 * MIDAS dialect to H2, outside quoted text: #field becomes "#FIELD" (in a select list, when not
	 * aliased, "#FIELD" AS field); a "set" right after a comma is dropped (update T set a = 1, set
	 * b = 2); rowid compared with a quoted 'parent/entry' id becomes "#ROWID". Everything else,
	 * File.subfile included (a schema and table in H2), passes as it is.
	 */
	private static String rewrite(String sql) {
		StringBuilder out = new StringBuilder(sql.length() + 32);
		Deque<Integer> selectLists = new ArrayDeque<Integer>();
		int depth = 0;
		String previous = "";
		Matcher m = TOKEN.matcher(sql);
		while (m.find()) {
			String token = m.group(), upper = token.toUpperCase();
			if (Character.isWhitespace(token.charAt(0))) {
				out.append(token);
				continue;
			}
			if (token.charAt(0) == '#' && token.length() > 1) {
				out.append('"').append(upper).append('"');
				if (!selectLists.isEmpty() && selectLists.peek() == depth
						&& (previous.equals("SELECT") || previous.equals(",") || previous.equals("DISTINCT"))
						&& LIST_ITEM_END.matcher(sql).region(m.end(), sql.length()).lookingAt()) {
					out.append(" AS ").append(token.substring(1));
				}
			} else if (upper.equals("SET") && previous.equals(",")) {
				continue;
			} else if (upper.equals("ROWID") && ENTRY_ID.matcher(sql).region(m.end(), sql.length()).lookingAt()) {
				out.append("\"#ROWID\"");
			} else {
				if (upper.equals("SELECT")) {
					selectLists.push(depth);
				} else if (upper.equals("FROM") && !selectLists.isEmpty() && selectLists.peek() == depth) {
					selectLists.pop();
				} else if (token.equals("(")) {
					depth++;
				} else if (token.equals(")")) {
					depth--;
					while (!selectLists.isEmpty() && selectLists.peek() > depth) {
						selectLists.pop();
					}
				}
				out.append(token);
			}
			previous = upper;
		}
		return out.toString();
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:midas:");
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
