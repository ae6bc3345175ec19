/*
 * Static helpers for the jumps connection: a SHA-1 password digest that wipes its input, UTF-8
 * Base64 encoding and decoding that turn empty or malformed input into an empty string, and
 * loading of jumps-connection.properties from the config location. A nested TestNG class exercises
 * the digest, the encode/decode round trip and the property lookup.
 */
package com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.util;

import com.lanrodex.common.util.PropertyFileLocator;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.util.Base64;
import com.lanrodex.util.FormatException;
import com.lanrodex.util.ISO88591Helper;
import com.lanrodex.util.UTF8Helper;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * <code>DatabaseHelper</code> is a static class that contains
 * helper routines for the jumps database connection: password digesting,
 * Base64 encoding and decoding, and loading the connection properties.
 */
public class DatabaseHelper {
	private DatabaseHelper() {}
	
	/**
	 * Digests the UTF-8 bytes of the password with SHA-1 and returns the digest as a string built
	 * by ISO88591Helper, or null if SHA-1 is unavailable.
	 */
	public static String makePassword(char[] clearPassword) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException ex) {
			return null;
		}
		int len = clearPassword.length;
		byte b[] = UTF8Helper.getInstance().getBytes(clearPassword,0,len);
		byte dig[] = md.digest(b);
		// The caller's array is zeroed only after the digest is taken, so callers cannot read the
		// password from it afterwards; the temporary byte copy is zeroed too.
		for (int i = 0; i < len; i++) {
			clearPassword[i] = 0;
		}
		len = b.length;
		for (int i = 0; i < len; i++) {
			b[i] = 0;
		}
		return ISO88591Helper.getInstance().getString(dig);
	}

	public static String encode(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		try {
			byte b[] = UTF8Helper.getInstance().getBytes(s);
			return Base64.encodeBytes(b);
		} catch (FormatException ex) {
			return "";
		}
	}

	public static String decode(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		try {
			// The Base64 text is turned into bytes first because Base64.decode works on a byte
			// range; the decoded bytes are then read back as UTF-8.
			byte b[] = UTF8Helper.getInstance().getBytes(s);
			b = Base64.decode(b,0,b.length);
			return UTF8Helper.getInstance().getString(b);
		} catch (FormatException ex) {
			return "";
		}
	}
	
	public static Properties getJumpsConnectionProperties() throws OpenVistaDatabaseException {
		try {
			// An IOException from locating or reading the file surfaces as
			// OpenVistaDatabaseException.
			PropertyFileLocator propertyFileLocator = new PropertyFileLocator("config", "jumps-connection.properties");
			return propertyFileLocator.getProperties();
		} catch (IOException e) {
			throw new OpenVistaDatabaseException(e);
		}
	}
	
	public static class TestDatabaseHelper {
		
		@Test
		public void makeSureThatMakePasswordWorks() {
			char[] expected = {};
			char[] encrypted = DatabaseHelper.makePassword("fakepasswd".toCharArray()).toCharArray();
			Assert.assertEquals( String.valueOf(encrypted) , String.valueOf(expected) );
			Assert.assertEquals( DatabaseHelper.decode(DatabaseHelper.encode(String.valueOf(encrypted))) , String.valueOf(expected) );
		}
		
		@Test
		public void getJumpsConnectionPropertiesAsAStream() throws OpenVistaDatabaseException {
			Assert.assertNotNull( DatabaseHelper.getJumpsConnectionProperties() );
		}
		
	}

	
}
