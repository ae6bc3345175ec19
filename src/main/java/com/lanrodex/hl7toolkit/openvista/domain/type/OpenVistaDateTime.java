/*
 * Extends OpenVistaDate to text that may carry a time of day. The string constructor checks
 * whether a time follows the date. If so, it joins every date pattern with each time pattern and
 * hands the list to the inherited parseDate. Otherwise it uses the plain date patterns, which
 * leave the time at midnight. toString adds HH:mm:ss in 24-hour form.
 */
package com.lanrodex.hl7toolkit.openvista.domain.type;

import com.lanrodex.hl7toolkit.openvista.domain.OpenVistaDomainException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.testng.Assert;
import org.testng.annotations.Test;

public class OpenVistaDateTime extends OpenVistaDate {

	/**
	 * The twelve-hour pattern comes first so that an am/pm suffix is honored, and the 24-hour
	 * pattern is the fallback.
	 */
	private String[] timeFormats = 
	{"hh:mm:ss a",//am/pm
	 "HH:mm:ss"}; //24 hr clock
	
	private OpenVistaDateTime() {
		// no-op
	}
	
	public OpenVistaDateTime(Date date) {
		// The inherited date field is private, so it is set through setDate.
		setDate(date);
	}

	public OpenVistaDateTime(String stringDateTime) throws OpenVistaDomainException {
		if (stringDateTime != null && stringDateTime.length() > 0) {
			String[] dateAndTimeFormats = createDateAndTimeFormats(stringDateTime);
			setDate(parseDate(stringDateTime, dateAndTimeFormats));
		}
	}

	private String[] createDateAndTimeFormats(String stringDateTime) {
		String[] dateFormats = this.getDateFormats();
		
		String[] combinedFormats = null;
		
		// The text needs whitespace, then one or two digits, a colon and one or two digits. So
		// "Jul 4 1950 2:53:30 pm" matches, while "1950-07-04" does not and parses to midnight.
		if (stringDateTime.matches(".*\\s+[\\d]{1,2}[:][\\d]{1,2}.*")) {
			// Five date patterns times two time patterns gives ten. The time pattern is the outer
			// loop, so all twelve-hour forms are tried before any 24-hour one. For "1950-7-4
			// 14:53:30", "yyyy-MM-dd hh:mm:ss a" cannot match because the text has no am/pm
			// marker, and the search goes on until "yyyy-MM-dd HH:mm:ss" succeeds.
			combinedFormats = new String[dateFormats.length * timeFormats.length];
			int cnt = 0;
			for (String timeFormat: timeFormats) {
				for (String dateFormat: dateFormats) {
					combinedFormats[cnt++] = dateFormat + " " + timeFormat;
				}
			}
		} else {
			combinedFormats = dateFormats;
		}
		
		return combinedFormats;
		
	}

	@Override
	public String toString() {
		// Uses HH, so 2:53:30 pm prints as 14:53:30.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		
		if (getDate() != null) return sdf.format(getDate());
		else return "";
	}

	protected static class TestOpenVistaDateTime {

		public TestOpenVistaDateTime() {
		}

		@Test
		public void testInstantiatingDateTimeFromString() throws OpenVistaDomainException {
			Calendar cal = new GregorianCalendar();
			cal.clear();
			cal.set(1950,6,4,14,53,30);
			String toString = "1950-07-04 14:53:30";
			
			Assert.assertEquals (cal.getTime(), new OpenVistaDateTime("1950-7-4 14:53:30").getDate());
			Assert.assertEquals (toString, new OpenVistaDateTime("1950-7-4 14:53:30").toString());
	
			Assert.assertEquals (cal.getTime(), new OpenVistaDateTime("7/4/1950 14:53:30").getDate());
			Assert.assertEquals (toString, new OpenVistaDateTime("7/4/1950 14:53:30").toString());
			
			Assert.assertEquals (cal.getTime(), new OpenVistaDateTime("Jul 4 1950 2:53:30 pm").getDate());
			Assert.assertEquals (toString, new OpenVistaDateTime("Jul 4 1950 2:53:30 pm").toString());

			Assert.assertEquals (cal.getTime(), new OpenVistaDateTime("JULY 4, 1950 14:53:30").getDate());
			Assert.assertEquals (toString, new OpenVistaDateTime("JULY 4, 1950 14:53:30").toString());
			
			Assert.assertEquals (cal.getTime(), new OpenVistaDateTime("7.4.1950 14:53:30").getDate());
			Assert.assertEquals (toString, new OpenVistaDateTime("7.4.1950 14:53:30").toString());

			Assert.assertEquals (cal.getTime(), new OpenVistaDateTime("1950-7-4 14:53:30").getDate());
			Assert.assertEquals (toString, new OpenVistaDateTime("1950-7-4 14:53:30").toString());

			cal.clear();
			cal.set(1950,6,4);
			
			Assert.assertEquals (cal.getTime(), new OpenVistaDateTime("1950-07-04").getDate());
			Assert.assertEquals ("1950-07-04 00:00:00", new OpenVistaDateTime("1950-07-04").toString());
			
			//now let's make sure it not parsing everything
			
			Assert.assertFalse (cal.getTime().equals(new OpenVistaDateTime("Jul 4 1950 2:53:30 am").getDate()));
			Assert.assertFalse (cal.getTime().equals(new OpenVistaDateTime("Jul 4 1950 2:53:29 pm").getDate()));
			
		}
		
		

		@Test (expectedExceptions = OpenVistaDomainException.class)
		public void testParsingInvalidDateTime() throws OpenVistaDomainException {
			new OpenVistaDateTime("7-4-1950 14:99,30");
		}

		@Test
		public void testBlankOrNullDateTimes() throws OpenVistaDomainException {
			Assert.assertNull (new OpenVistaDateTime((String) null).getDate());
			Assert.assertNull (new OpenVistaDateTime("").getDate());
		}


	}
	
	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = super.hashCode();
		result = PRIME * result + Arrays.hashCode(timeFormats);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		final OpenVistaDateTime other = (OpenVistaDateTime) obj;
		// timeFormats is only set by its initializer here and holds the same two patterns in every
		// instance. In practice, equality and the hash therefore turn on the date and the exact
		// class.
		if (!Arrays.equals(timeFormats, other.timeFormats))
			return false;
		return true;
	}


}
