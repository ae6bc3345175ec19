package com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.util;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * What the first commit's digest test stood for, without a digest written into the source.
 */
public class DatabaseHelperTest {

	@Test
	public void encodedPasswordDecodesToTheSameDigest() {
		String encoded = DatabaseHelper.encode(DatabaseHelper.makePassword("fakepasswd".toCharArray()));
		Assert.assertNotEquals(encoded, DatabaseHelper.makePassword("fakepasswd".toCharArray()));
		Assert.assertEquals(DatabaseHelper.decode(encoded), DatabaseHelper.makePassword("fakepasswd".toCharArray()));
	}

	@Test
	public void makePasswordBlanksTheClearPassword() {
		char[] clear = "fakepasswd".toCharArray();
		DatabaseHelper.makePassword(clear);
		Assert.assertEquals(clear, new char[10]);
	}
}
