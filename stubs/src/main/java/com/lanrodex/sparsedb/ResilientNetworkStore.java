// Stand-in for the maker's network store client (com.lanrodex.sparsedb): a NetworkStore built
// from its connection details, talking to the Jumps stand-in over H2's TCP client. The sign-in is
// not rebuilt: the user and the namespace are checked, the password is ignored (this client gets
// a SHA-1 digest of it, JDBC the clear text, and the code's own examples use two different
// placeholder passwords).
package com.lanrodex.sparsedb;

import java.sql.SQLException;

/** Connects in the constructor; a failure is kept and thrown by getCurrentNamespace. */
public class ResilientNetworkStore extends NetworkStore {

	private SQLException failure;

	public ResilientNetworkStore(String host, int port, String namespace, String user, String password) {
		try {
			connect(host, port, namespace, user, password);
		} catch (SQLException e) {
			failure = e;
		}
	}

	@Override
	public String getCurrentNamespace() throws SQLException {
		if (failure != null) {
			throw failure;
		}
		return super.getCurrentNamespace();
	}
}
