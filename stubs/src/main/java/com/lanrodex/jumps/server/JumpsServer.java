// Stand-in for the maker's Jumps server (its M database server): one namespace held as an
// in-memory H2 database, served over H2's TCP server. The sign-in is not rebuilt: the user and
// the namespace are checked, the password is not.
package com.lanrodex.jumps.server;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.h2.tools.Server;

/**
 * Reads host, port, namespace and user from config/jumps-connection.properties (working
 * directory), loads jumps/schema.sql and then jumps/patient.sql (if present) from the class path,
 * creates the user, registers the routines and the triggers that keep pointer and set-of-codes
 * fields in step (see {@link FieldTrigger}), and only then opens the port. It runs until stopped,
 * or until the process that started it goes away.
 */
public final class JumpsServer {

	private JumpsServer() {
	}

	public static void main(String[] args) throws Exception {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream("config/jumps-connection.properties")) {
			props.load(in);
		}
		String namespace = props.getProperty("jumps.namespace").trim();
		String user = props.getProperty("jumps.username").trim();
		String port = props.getProperty("jumps.port").trim();
		// the port is opened on the configured host's address only
		System.setProperty("h2.bindAddress", props.getProperty("jumps.host").trim());
		// the loading account gets a password nobody knows; clients sign in as the configured user
		Connection db = DriverManager.getConnection("jdbc:h2:mem:" + namespace + ";DB_CLOSE_DELAY=-1",
				"JUMPS_LOADER", UUID.randomUUID().toString());
		try (Statement s = db.createStatement()) {
			s.execute("RUNSCRIPT FROM 'classpath:/jumps/schema.sql'");
			if (JumpsServer.class.getResource("/jumps/patient.sql") != null) {
				s.execute("RUNSCRIPT FROM 'classpath:/jumps/patient.sql'");
			}
			s.execute("CREATE USER \"" + user.toUpperCase() + "\" PASSWORD '' ADMIN");
			s.execute("CREATE ALIAS \"ndcFind^example\" FOR '" + JumpsServer.class.getName() + ".ndcFind'");
			List<String> files = new ArrayList<String>();
			try (ResultSet r = s.executeQuery("SELECT DISTINCT FILE_NAME FROM MIDAS_FIELD WHERE KIND IN ('POINTER', 'CODES')")) {
				while (r.next()) {
					files.add(r.getString(1));
				}
			}
			for (String file : files) {
				String[] st = file.indexOf('.') < 0 ? new String[] {"PUBLIC", file} : file.split("\\.");
				s.execute("CREATE TRIGGER \"" + st[0] + "\".\"MIDAS_" + st[1] + "\" BEFORE INSERT, UPDATE ON \""
						+ st[0] + "\".\"" + st[1] + "\" FOR EACH ROW CALL '" + FieldTrigger.class.getName() + "'");
			}
		}
		Server.createTcpServer("-tcpPort", port, "-ifExists").start();
		System.out.println("Jumps stand-in: namespace " + namespace + " open on port " + port);
		// a harness that destroys the shell it started this from leaves it to notice on its own
		String parent = parentPid();
		while (true) {
			Thread.sleep(500);
			if (parent != null && !parent.equals(parentPid())) {
				System.exit(0);
			}
		}
	}

	/** The parent's pid on Linux (null elsewhere); it changes when the parent dies. */
	private static String parentPid() {
		try {
			String stat = new String(Files.readAllBytes(Paths.get("/proc/self/stat")), "US-ASCII");
			return stat.substring(stat.lastIndexOf(')') + 2).split(" ")[1];
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The routine ndcFind^example(name): under the caller's node ^TMP(session), entry 1 holds the
	 * row count, entry 2 the column names, then one caret-joined NDC_UPN row per entry for each
	 * trade name starting with name. Answers "0:" and the node.
	 */
	public static String ndcFind(Connection conn, String name) throws SQLException {
		String node;
		try (Statement s = conn.createStatement(); ResultSet r = s.executeQuery("SELECT SESSION_ID()")) {
			r.next();
			node = "^TMP(" + r.getInt(1) + ")";
		}
		update(conn, "DELETE FROM MIDAS_NODE WHERE NODE = ?", node);
		int count = update(conn, "INSERT INTO MIDAS_NODE SELECT ?, 2 + ROW_NUMBER() OVER (ORDER BY ROWID), "
				+ "CONCAT(NDC, '^', VA_PRODUCT_NAME, '^', PACKAGE_SIZE, '^', PACKAGE_TYPE) "
				+ "FROM NDC_UPN WHERE TRADE_NAME LIKE ? ESCAPE '\\'",
				node, name.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
		update(conn, "INSERT INTO MIDAS_NODE VALUES (?, 1, ?), (?, 2, 'NDC#^VA PRODUCT NAME^PACKAGE SIZE^PACKAGE TYPE')",
				node, String.valueOf(count), node);
		return "0:" + node;
	}

	private static int update(Connection conn, String sql, String... values) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			return ps.executeUpdate();
		}
	}
}
