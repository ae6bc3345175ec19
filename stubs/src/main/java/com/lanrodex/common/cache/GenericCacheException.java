// Stand-in for the maker's library com.lanrodex.common.cache: the error of a cache load or query.
package com.lanrodex.common.cache;

public class GenericCacheException extends Exception
{
	public GenericCacheException(Throwable cause)
	{
		super(cause);
	}
}
