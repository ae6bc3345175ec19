// Stand-in for the maker's MIDAS JDBC driver (com.lanrodex.desktop.jdbc): the type of its result
// sets, which JumpsJDBCResultSet casts to. It talks to the Jumps stand-in over H2's TCP client.
// The sign-in is not rebuilt: the user and the namespace are checked, not the password (JDBC
// sends it in clear text, the network store a SHA-1 digest, and the code's own examples use two
// different placeholder passwords).
package com.lanrodex.desktop.jdbc;

import java.sql.ResultSet;

/**
 * A MIDAS query result: labels are found case-insensitively, numbers read as text without
 * trailing zeros (a rowid 3051221.120000 reads "3051221.12").
 * <p>
 * getArray on a column: a multiple gives one row per entry of its sub-file, a pointer one row for
 * the record pointed to, any other value one row holding it, an empty value null. The rows of an
 * array answer column 0 (the entry's rowid), 1 (its position) and 2 (its value), and their
 * metadata counts 2 columns. The value of a sub-file of one field is that field's text; otherwise
 * it is a reference whose getString is the rowid and whose toString is
 * field=rowid{rowid=...,column=value,...} (lower-case names, external values).
 */
public interface MIDASResultSet extends ResultSet {
}
