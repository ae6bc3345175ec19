// Stand-in for the maker's library com.lanrodex.common.cache: a keyed cache filled by a loader on a daemon thread.
package com.lanrodex.common.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Values are kept in insertion order. A load runs the subclass's loader (which calls addToCache)
 * once; callers of getCacheValues wait for it. A failed load is forgotten, so the next call tries
 * again.
 */
public abstract class GenericCache<K, V>
{
	private final Map<K, V> cache = new LinkedHashMap<K, V>();

	/** The running or finished load; null when nothing is loaded. */
	private Future<?> load = null;

	protected abstract Callable getCacheLoader();

	protected abstract V queryValueByKey(K key) throws GenericCacheException;

	/** Starts the load on a daemon thread, unless one has run or is running; returns at once. */
	public void preload()
	{
		startLoad();
	}

	@SuppressWarnings("unchecked")
	private synchronized Future<?> startLoad()
	{
		if (load == null)
		{
			FutureTask<Object> task = new FutureTask<Object>(getCacheLoader());
			Thread thread = new Thread(task, getClass().getSimpleName() + " loader");
			thread.setDaemon(true);
			thread.start();
			load = task;
		}
		return load;
	}

	public Collection<V> getCacheValues() throws GenericCacheException
	{
		Future<?> running = startLoad();
		try
		{
			running.get();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new GenericCacheException(e);
		}
		catch (ExecutionException e)
		{
			synchronized (this)
			{
				if (load == running)
					load = null;
			}
			throw new GenericCacheException(e.getCause());
		}
		synchronized (cache)
		{
			return new ArrayList<V>(cache.values());
		}
	}

	/** Looks in what is cached only: never queries, never starts a load. */
	public V getByKey(K key) throws GenericCacheException
	{
		synchronized (cache)
		{
			return cache.get(key);
		}
	}

	/** On a miss asks queryValueByKey and keeps a non-null answer. */
	public V getByKeyOrQuery(K key) throws GenericCacheException
	{
		V value = getByKey(key);
		if (value == null)
		{
			value = queryValueByKey(key);
			if (value != null)
				addToCache(key, value);
		}
		return value;
	}

	protected void addToCache(K key, V value)
	{
		synchronized (cache)
		{
			cache.put(key, value);
		}
	}

	/** Drops every value; the next getCacheValues loads again. */
	public synchronized void flush()
	{
		load = null;
		synchronized (cache)
		{
			cache.clear();
		}
	}
}
