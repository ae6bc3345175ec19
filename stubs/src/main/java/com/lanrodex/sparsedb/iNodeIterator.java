// Stand-in for the maker's network store client (com.lanrodex.sparsedb): walks the entries of a
// node on the Jumps server (the stand-in over H2). The sign-in is not rebuilt (see iServerStore).
package com.lanrodex.sparsedb;

public interface iNodeIterator {

	boolean hasNext();

	NodeValuePair next(boolean values);

	void close();
}
