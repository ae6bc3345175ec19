// Stand-in for the maker's library com.lanrodex.util: an ordered list of strings (argument lists).
package com.lanrodex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringList
{
	private final List<String> items = new ArrayList<String>();

	public StringList()
	{
	}

	public StringList(String[] values)
	{
		items.addAll(Arrays.asList(values));
	}

	public void add(String value)
	{
		items.add(value);
	}

	public int size()
	{
		return items.size();
	}

	public String get(int index)
	{
		return items.get(index);
	}
}
