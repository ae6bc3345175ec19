// Stand-in for the maker's library com.lanrodex.common.type: a National Drug Code and its 11-digit (5-4-2) form.
package com.lanrodex.common.type;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NDC
{
	/** Hyphenated forms; of these, 4-4-2, 5-3-2, 5-4-1 and 5-4-2 (10 or 11 digits) are NDCs. */
	private static final Pattern HYPHENATED = Pattern.compile("(\\d{4,5})-(\\d{3,4})-(\\d{1,2})");

	private final String original;
	private String reduced = null;

	/** Never throws: text that is not a known NDC form (or null) has no reduced form. */
	public NDC(String ndc)
	{
		original = ndc;
		reduceNDC(ndc);
	}

	/** Sets the reduced form from the text: 11 digits as they are, hyphenated forms padded to 5-4-2, else null. */
	protected void reduceNDC(String ndc)
	{
		reduced = null;
		if (ndc == null)
			return;
		if (ndc.matches("\\d{11}"))
		{
			reduced = ndc;
			return;
		}
		Matcher m = HYPHENATED.matcher(ndc);
		if (m.matches() && m.group(1).length() + m.group(2).length() + m.group(3).length() >= 10)
			reduced = pad(m.group(1), 5) + pad(m.group(2), 4) + pad(m.group(3), 2);
	}

	private static String pad(String digits, int length)
	{
		return "00000".substring(0, length - digits.length()) + digits;
	}

	public String getOriginal()
	{
		return original;
	}

	public String getReduced()
	{
		return reduced;
	}

	public String getRawReducedNDC()
	{
		return reduced;
	}
}
