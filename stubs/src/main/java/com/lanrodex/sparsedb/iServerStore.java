// Stand-in for the maker's network store client (com.lanrodex.sparsedb), which runs M routines
// on the Jumps server and walks the nodes they leave. It talks to the Jumps stand-in over H2's
// TCP client. The sign-in is not rebuilt: the user and the namespace are checked, not the
// password (the network store sends a SHA-1 digest, JDBC the clear text, and the code's own
// examples use two different placeholder passwords).
package com.lanrodex.sparsedb;

import com.lanrodex.util.StringList;

import java.sql.SQLException;

/** A connection to one namespace of a Jumps server. */
public interface iServerStore {

	/** The namespace connected to; fails if the connection could not be made. */
	String getCurrentNamespace() throws SQLException;

	/**
	 * Runs a routine ($$label^routine or label^routine) with the arguments. The answer's text is
	 * "0:" and the node holding the result, or a non-zero code and a message on error.
	 */
	Object execute(String routine, StringList args);

	/** Walks the entries of a node in subscript order. */
	iNodeIterator createIterator(String node, boolean values, boolean forward);

	void close(int flags);

	boolean isOpen();
}
