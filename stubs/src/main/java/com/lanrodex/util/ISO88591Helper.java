// Stand-in for the maker's library com.lanrodex.util: ISO-8859-1 conversion (one char per byte), done by the JDK.
package com.lanrodex.util;

import java.nio.charset.StandardCharsets;

public class ISO88591Helper
{
	private static final ISO88591Helper instance = new ISO88591Helper();

	private ISO88591Helper()
	{
	}

	public static ISO88591Helper getInstance()
	{
		return instance;
	}

	public String getString(byte[] bytes)
	{
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}
}
