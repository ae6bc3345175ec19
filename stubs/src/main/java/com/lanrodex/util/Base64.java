// Stand-in for the maker's library com.lanrodex.util: Base64 coding, done by java.util.Base64.
package com.lanrodex.util;

import java.util.Arrays;

public class Base64
{
	private Base64()
	{
	}

	public static String encodeBytes(byte[] bytes)
	{
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public static byte[] decode(byte[] source, int offset, int length) throws FormatException
	{
		try
		{
			return java.util.Base64.getDecoder().decode(Arrays.copyOfRange(source, offset, offset + length));
		}
		catch (IllegalArgumentException e)
		{
			throw new FormatException(e);
		}
	}
}
