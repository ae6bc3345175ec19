// Stand-in for the maker's library com.lanrodex.util: the checked error for text or bytes in a bad format.
package com.lanrodex.util;

public class FormatException extends Exception
{
	public FormatException(Throwable cause)
	{
		super(cause);
	}
}
