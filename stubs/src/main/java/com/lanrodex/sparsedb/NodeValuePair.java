// Stand-in for the maker's network store client (com.lanrodex.sparsedb): one entry of a node on
// the Jumps server (the stand-in over H2). The sign-in is not rebuilt (see iServerStore).
package com.lanrodex.sparsedb;

public class NodeValuePair {

	public final Object theValue;

	public NodeValuePair(Object value) {
		theValue = value;
	}
}
