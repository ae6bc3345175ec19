// Stand-in for the maker's library com.lanrodex.common.util: times named spans and logs them through log4j.
package com.lanrodex.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class TimeKeeperDelegate
{
	private static final Logger logger = Logger.getLogger(TimeKeeperDelegate.class);

	private static final Map<String, Long> started = new ConcurrentHashMap<String, Long>();

	private TimeKeeperDelegate()
	{
	}

	public static void start(String name)
	{
		started.put(name, System.nanoTime());
	}

	/** Logs the time since start(name); a span never started is logged as such. */
	public static void stopAndLog(String name)
	{
		Long start = started.remove(name);
		if (start == null)
			logger.info(name + ": no timer was started");
		else
			logger.info(name + " took " + (System.nanoTime() - start) / 1000000 + " ms");
	}
}
