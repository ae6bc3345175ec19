// Stand-in for the maker's library com.lanrodex.util: M's rule for the numeric value of a text.
package com.lanrodex.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SNumber
{
	/** Leading signs, then digits with an optional fraction and exponent. */
	private static final Pattern NUMBER = Pattern.compile("^([+-]*)((\\d+\\.?\\d*|\\.\\d+)(E[+-]?\\d+)?)");

	private SNumber()
	{
	}

	/**
	 * The number at the start of the text, truncated to an int: "0:^TMP(12)" gives 0,
	 * "-3^error" gives -3, "--2" gives 2, text with no leading number gives 0.
	 */
	public static int intValue(String s)
	{
		Matcher m = NUMBER.matcher(s == null ? "" : s);
		if (!m.find())
			return 0;
		double value = Double.parseDouble(m.group(2));
		int minus = m.group(1).replace("+", "").length();
		return (int) (minus % 2 == 0 ? value : -value);
	}
}
