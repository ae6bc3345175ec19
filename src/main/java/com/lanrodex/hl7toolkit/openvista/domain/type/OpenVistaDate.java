/*
 * Wraps a java.util.Date that may be null, built either from a Date or parsed from text by trying
 * each pattern in dateFormats in turn. parseDate and getDateFormats are protected so that
 * OpenVistaDateTime can reuse the same search with its own pattern list. Equality and hashing
 * depend on the date and the exact class. toString prints yyyy-MM-dd, or an empty string when
 * there is no date.
 */
package com.lanrodex.hl7toolkit.openvista.domain.type;

import com.lanrodex.hl7toolkit.openvista.domain.OpenVistaDomainException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * This class is used to represent the Date fields in OpenVista Domain
 * model objects.  It handles string->date conversion by trying a
 * list of known date formats.
 */
public class OpenVistaDate {

	private Logger logger = Logger.getLogger(OpenVistaDate.class);
	
	private Date date = null;
	
	protected OpenVistaDate() {
		
	}

	/**
	 * The patterns are tried in this order and the first that parses wins. The MMM patterns read
	 * month names in the default locale, and both "Jul" and "JULY" pass the test below.
	 */
	private final String[] dateFormats = 
	{"yyyy-MM-dd",
	"MM/dd/yyyy",
	"MMM dd yyyy",
	"MMM dd, yyyy",
	"MM.dd.yyyy"
	};
	
	/**
	 * This is the constructor that creates an OpenVistaDate from a string.   
	 * 
	 * @param stringDate
	 * @throws OpenVistaDomainException thrown if the string doesn't match one of the date patterns implied in the <code>dateFormats</code> variable.
	 */
	public OpenVistaDate(String stringDate)  throws OpenVistaDomainException {
		// Null or empty text leaves date null instead of failing, which the blank test checks.
		if (stringDate != null && stringDate.length() > 0) {
			date = parseDate(stringDate, dateFormats);
		}
	}
	
	public OpenVistaDate(Date date) {
		this.date = date;
	}

	protected Date parseDate(String stringDate, String[] _dateFormats) throws OpenVistaDomainException {
		Date parsedDate = null;
		
		for (String dateFormat: _dateFormats) {
			// A new formatter per attempt means no SimpleDateFormat instance is shared between
			// calls or threads.
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			
			try {
				// parse(String) reads from the start and need not consume all the text, so
				// "1950-7-4 12:22:22" matches yyyy-MM-dd and keeps only the date. "7/4/1950" fails
				// yyyy-MM-dd at the slash and then matches MM/dd/yyyy.
				parsedDate = sdf.parse(stringDate);
				logger.debug("Successfully parsed date: " + dateFormat + " -> " + stringDate);
				break;
			} catch (ParseException e) {
				logger.debug("could not parse date using format (iterating through formats): " + dateFormat + " -> " + e.getMessage());
			}			
		}

		// Reaching here with null means every pattern failed. The message joins the patterns with
		// commas, as in "yyyy-MM-dd, MM/dd/yyyy, ...".
		if (parsedDate == null) {
			String displayFormats = "";
			for (String dateFormat: _dateFormats) {
				displayFormats = displayFormats + ((displayFormats.length() == 0) ? dateFormat : (", " + dateFormat));
			}
			throw new OpenVistaDomainException("unable to parse string date [" + stringDate + "] with any of the following formats: " + displayFormats);
		}
		
		return parsedDate;
		
	}
	

	protected void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Returns the array itself, not a copy, so a caller that writes to it changes this instance's
	 * patterns.
	 */
	protected String[] getDateFormats() {
		return dateFormats;
	}

	public Date getDate() {
		return date;
	}
	
	@Override
	public String toString() {
		// Formats in the default time zone, the same one parsing uses, so the printed day matches
		// the day that was parsed.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		
		if (date != null) return sdf.format(date);
		else return "";
	}
	
	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((date == null) ? 0 : date.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an OpenVistaDate never equals an OpenVistaDateTime with
		// the same date.
		if (getClass() != obj.getClass())
			return false;
		final OpenVistaDate other = (OpenVistaDate) obj;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		return true;
	}

	protected static class TestOpenVistaDate {

		public TestOpenVistaDate() {
		}

		@Test
		public void testParsingStringDates() throws OpenVistaDomainException {
			Calendar cal = new GregorianCalendar();
			cal.clear();
			// Month 6 is July, because Calendar months count from zero.
			cal.set(1950,6,4,0,0,0);
			
			Assert.assertEquals (cal.getTime(), new OpenVistaDate("1950-7-4").getDate());
			Assert.assertEquals ("1950-07-04", new OpenVistaDate("1950-7-4").toString());
	
			Assert.assertEquals (cal.getTime(), new OpenVistaDate("7/4/1950").getDate());
			Assert.assertEquals ("1950-07-04", new OpenVistaDate("7/4/1950").toString());
			
			Assert.assertEquals (cal.getTime(), new OpenVistaDate("Jul 4 1950").getDate());
			Assert.assertEquals ("1950-07-04", new OpenVistaDate("Jul 4 1950").toString());

			Assert.assertEquals (cal.getTime(), new OpenVistaDate("JULY 4, 1950").getDate());
			Assert.assertEquals ("1950-07-04", new OpenVistaDate("JULY 4, 1950").toString());
			
			Assert.assertEquals (cal.getTime(), new OpenVistaDate("7.4.1950").getDate());
			Assert.assertEquals ("1950-07-04", new OpenVistaDate("7.4.1950").toString());

			Assert.assertEquals (cal.getTime(), new OpenVistaDate("1950-7-4 12:22:22").getDate());
			Assert.assertEquals ("1950-07-04", new OpenVistaDate("1950-7-4 12:22:22").toString());
		}

		@Test (expectedExceptions = OpenVistaDomainException.class)
		public void testParsingInvalidDate() throws OpenVistaDomainException {
			new OpenVistaDate("7,4,1950").getDate();
		}

		@Test
		public void testBlankOrNullDates() throws OpenVistaDomainException {
			Assert.assertNull (new OpenVistaDate((String) null).getDate());
			Assert.assertNull (new OpenVistaDate("").getDate());
		}


	}

}
