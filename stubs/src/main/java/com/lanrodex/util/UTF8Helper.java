// Stand-in for the maker's library com.lanrodex.util: UTF-8 conversions, done by the JDK's charset.
package com.lanrodex.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

public class UTF8Helper
{
	private static final UTF8Helper instance = new UTF8Helper();

	private UTF8Helper()
	{
	}

	public static UTF8Helper getInstance()
	{
		return instance;
	}

	/** Malformed characters (a lone surrogate) become '?'. */
	public byte[] getBytes(char[] chars, int offset, int length)
	{
		return toArray(StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars, offset, length)));
	}

	/** Strict: a lone surrogate is a FormatException. */
	public byte[] getBytes(String s) throws FormatException
	{
		try
		{
			return toArray(StandardCharsets.UTF_8.newEncoder().encode(CharBuffer.wrap(s)));
		}
		catch (CharacterCodingException e)
		{
			throw new FormatException(e);
		}
	}

	/** Strict: bytes that are not UTF-8 are a FormatException. */
	public String getString(byte[] bytes) throws FormatException
	{
		try
		{
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		}
		catch (CharacterCodingException e)
		{
			throw new FormatException(e);
		}
	}

	private static byte[] toArray(ByteBuffer buffer)
	{
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}
}
