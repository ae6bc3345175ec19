// Stand-in for the maker's library com.lanrodex.common.log: records nested tags with values, readable through toString and logged at debug level.
package com.lanrodex.common.log;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.log4j.Logger;

public class MSCLog
{
	private static final Logger logger = Logger.getLogger(MSCLog.class);

	private final StringBuilder text = new StringBuilder();
	private final Deque<String> openTags = new ArrayDeque<String>();

	public void openTag(String name)
	{
		record("<" + name + ">");
		openTags.push(name);
	}

	public void logValue(String name, String value)
	{
		record("<" + name + ">" + value + "</" + name + ">");
	}

	/** Closes the innermost open tag; does nothing when none is open. */
	public void closeTag()
	{
		String name = openTags.poll();
		if (name != null)
			record("</" + name + ">");
	}

	private void record(String line)
	{
		StringBuilder indented = new StringBuilder();
		for (int i = 0; i < openTags.size(); i++)
			indented.append("  ");
		indented.append(line);
		logger.debug(indented);
		text.append(indented).append('\n');
	}

	@Override
	public String toString()
	{
		return text.toString();
	}
}
