// Stand-in for the maker's library com.lanrodex.util.io: a buffered writer, done by java.io.BufferedWriter.
package com.lanrodex.util.io;

import java.io.Writer;

public class BufferedWriter extends java.io.BufferedWriter
{
	public BufferedWriter(Writer out)
	{
		super(out);
	}
}
