// Stand-in for the maker's network store client (com.lanrodex.sparsedb): runs M routines on the
// Jumps server and walks the nodes they leave, talking to the Jumps stand-in
// (com.lanrodex.jumps.server.JumpsServer) over H2's TCP client. The sign-in is not rebuilt: the
// server checks the user and the namespace; the password digest is ignored (this client is given
// a SHA-1 digest, JDBC the clear text, and the code's own examples use two different placeholder
// passwords).
package com.lanrodex.sparsedb;

import com.lanrodex.util.StringList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.h2.api.ErrorCode;

/**
 * A routine runs as the server's function of the same name; its result node is read back from
 * the server's MIDAS_NODE table and dropped when the store closes.
 */
public class NetworkStore implements iServerStore {

	private Connection conn;
	private String namespace;
	private String lastNode;

	public NetworkStore() {
	}

	public void connect(String host, int port, String namespace, String user, String passwordDigest)
			throws SQLException {
		if (namespace == null || !namespace.matches("\\w+")) {
			throw new SQLException("no namespace " + namespace);
		}
		Properties props = new Properties();
		props.setProperty("user", user == null ? "" : user);
		props.setProperty("password", "");
		conn = new org.h2.Driver().connect("jdbc:h2:tcp://" + host + ":" + port + "/mem:" + namespace + ";IFEXISTS=TRUE", props);
		this.namespace = namespace;
	}

	@Override
	public String getCurrentNamespace() throws SQLException {
		if (conn == null) {
			throw new SQLException("not connected");
		}
		return namespace;
	}

	@Override
	public Object execute(String routine, StringList args) {
		String name = routine.startsWith("$$") ? routine.substring(2) : routine;
		if (conn == null) {
			return "-1^not connected";
		} else if (name.indexOf('^') < 0) {
			return "-3^no such routine " + routine;
		}
		StringBuilder call = new StringBuilder("CALL \"").append(name.replace("\"", "\"\"")).append("\"(");
		for (int i = 0; i < args.size(); i++) {
			call.append(i == 0 ? "?" : ", ?");
		}
		try (PreparedStatement ps = conn.prepareStatement(call.append(')').toString())) {
			for (int i = 0; i < args.size(); i++) {
				ps.setString(i + 1, args.get(i));
			}
			try (ResultSet r = ps.executeQuery()) {
				r.next();
				String result = r.getString(1);
				if (result.startsWith("0:")) {
					lastNode = result.substring(2);
				}
				return result;
			}
		} catch (SQLException e) {
			return e.getErrorCode() == ErrorCode.FUNCTION_NOT_FOUND_1 ? "-3^no such routine " + routine
					: "-1^" + e.getMessage();
		}
	}

	@Override
	public iNodeIterator createIterator(String node, boolean values, boolean forward) {
		final List<String> entries = new ArrayList<String>();
		try (PreparedStatement ps = conn.prepareStatement("SELECT VAL FROM PUBLIC.MIDAS_NODE WHERE NODE = ? ORDER BY SUB")) {
			ps.setString(1, node);
			try (ResultSet r = ps.executeQuery()) {
				while (r.next()) {
					entries.add(r.getString(1));
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException("cannot read node " + node, e);
		}
		return new iNodeIterator() {
			private int next = 0;

			public boolean hasNext() {
				return next < entries.size();
			}

			public NodeValuePair next(boolean values) {
				return new NodeValuePair(entries.get(next++));
			}

			public void close() {
				next = entries.size();
			}
		};
	}

	@Override
	public void close(int flags) {
		if (conn == null) {
			return;
		}
		try {
			if (lastNode != null && !conn.isClosed()) {
				try (PreparedStatement ps = conn.prepareStatement("DELETE FROM PUBLIC.MIDAS_NODE WHERE NODE = ?")) {
					ps.setString(1, lastNode);
					ps.executeUpdate();
				}
			}
			conn.close();
		} catch (SQLException e) {
			// the link is gone already
		}
	}

	@Override
	public boolean isOpen() {
		try {
			return conn != null && !conn.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}
}
