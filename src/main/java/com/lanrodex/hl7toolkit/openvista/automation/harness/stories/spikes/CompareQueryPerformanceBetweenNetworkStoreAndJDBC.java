/*
 * Times the same drug lookup done three ways and prints elapsed time and throughput for each. The
 * three ways are a NetworkStore server routine whose results are walked with a node iterator, a
 * fresh JDBC connection per iteration, and connections handed out by the JumpsJDBCConnectionBroker
 * singleton. Each test repeats the lookup a fixed number of times and counts the returned rows. It
 * throws a RuntimeException unless the count is 135, and prints progress every statusInterval
 * iterations. main runs the tests in that order, and its finally block closes all broker
 * connections even when a test throws.
 */
package com.lanrodex.hl7toolkit.openvista.automation.harness.stories.spikes;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.sparsedb.NetworkStore;
import com.lanrodex.sparsedb.NodeValuePair;
import com.lanrodex.sparsedb.iNodeIterator;
import com.lanrodex.util.ISO88591Helper;
import com.lanrodex.util.SNumber;
import com.lanrodex.util.StringList;
import com.lanrodex.util.UTF8Helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CompareQueryPerformanceBetweenNetworkStoreAndJDBC {

	/**
	 * The store is connected once and reused for every iteration, so connection setup falls
	 * outside the timed loop. Any exception, including a failed 135-row check, is printed and ends
	 * the run before statistics or close are reached.
	 */
	private static void runNetworkStoreTest(int numberOfIterations, int statusInterval)
	{
		long startTime, endTime;
		
		try
		{
			NetworkStore store = new NetworkStore();
			// The password goes to connect as the digest string built by makePassword, not as the
			// clear text.
			store.connect("localhost", 7002, "DEMO", "PU1234", makePassword("PASSWORD_PLACEHOLDER".toCharArray()));

			StringList args = new StringList();
			args.add("MOTRIN");
			int i = 0;

			startTime = System.currentTimeMillis();
			for(; i < numberOfIterations; i++)
			{
				// The reply starts with a numeric status that SNumber.intValue reads. When it is
				// zero, the text after the first colon is used as the root node for the iterator.
				String result = store.execute("ndcFind^example", args).toString();
				if (result == null || result.length() == 0)
				{
					System.out.print("Should never happen");
				}
				int code = SNumber.intValue(result);
				// A non-zero status prints the reply and skips row counting for that iteration, so
				// the 135 check is not applied to it.
				if (code != 0)
				{
					System.out.print(result);
				} else
				{
					int n = result.indexOf(':');

					iNodeIterator  iter = store.createIterator(result.substring(n + 1), true, true);
					// first node holds the result count
					if (iter.hasNext())
					{
						NodeValuePair nvp = iter.next(true);
						n = SNumber.intValue(nvp.theValue.toString());
					}
					// The second node is also stepped over, so cnt counts only the nodes after the
					// first two.
					if (iter.hasNext())
					{
						iter.next(true);
					}
					int cnt = 0;
					while (iter.hasNext())
					{
						iter.next(true);
						cnt++;
					}
					if(cnt != 135)
					{
						throw new RuntimeException("should have had 135 results, but had " + cnt);
					}

					// i = 0 is excluded, so with 50 iterations and an interval of 25 progress
					// prints only once, at i = 25.
					if(i > 0 && i % statusInterval == 0){ 
						System.out.println("ran for " + i + " out of " + numberOfIterations);
					}
					iter.close();
				}
			}
			endTime = System.currentTimeMillis();

			printStatistics(startTime, endTime, numberOfIterations);

			store.close(0);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * A new connection is opened, queried and closed on every iteration, so connection setup is
	 * part of each timed pass. Loading the driver class happens before the clock starts, and a
	 * failed load or any SQLException is rethrown unchecked.
	 */
	private static void runJDBCTest(int numberOfIterations, int statusInterval)
	{
		long startTime, endTime;
		try 
		{
			// Loading the driver class lets DriverManager resolve the jdbc:midas URL used below.
			Class.forName("com.lanrodex.desktop.jdbc.MIDASDriver");
		} catch (ClassNotFoundException e) 
		{
			throw new RuntimeException(e);
		}

		try 
		{
			int i = 0;

			startTime = System.currentTimeMillis();
			for(; i < numberOfIterations; i++)
			{
				Connection conn = DriverManager.getConnection("jdbc:midas://localhost:7002/DEMO", "PU1234", "PASSWORD_PLACEHOLDER");
				Statement s = conn.createStatement();

				ResultSet rs = s.executeQuery("select sequence_number,va_product_name,package_size,package_type from NDC_UPN where trade_name like 'MOTRIN%'");

				int cnt = 0;
				while(rs.next())
				{
					cnt++;
				}

				if(cnt != 135)
				{
					throw new RuntimeException("should have had 135 results, but had " + cnt);
				}

				if(i > 0 && i % statusInterval == 0){ 
					System.out.println("ran for " + i + " out of " + numberOfIterations);
				}

				s.close();
				rs.close();
				conn.close();
			}
			endTime = System.currentTimeMillis();

			printStatistics(startTime, endTime, numberOfIterations);
		} catch (SQLException e) 
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Runs the same query and checks as runJDBCTest, but each connection comes from the broker
	 * singleton. Exceptions are not caught here and propagate to main, where the broker is cleaned
	 * up.
	 */
	private static void runJDBCTestWithPooling(int numberOfIterations, int statusInterval) throws OpenVistaDatabaseException, SQLException
	{
		long startTime, endTime;
		Connection connection = null;
		int i = 0;

		startTime = System.currentTimeMillis();
		for(; i < numberOfIterations; i++)
		{
			connection = JumpsJDBCConnectionBroker.getInstance().getConnection();
			Statement statement = connection.createStatement();

			ResultSet rs = statement.executeQuery("select sequence_number,va_product_name,package_size,package_type from NDC_UPN where trade_name like 'MOTRIN%'");

			int cnt = 0;
			while(rs.next())
			{
				cnt++;
			}

			if(cnt != 135)
			{
				throw new RuntimeException("should have had 135 results, but had " + cnt);
			}

			if(i > 0 && i % statusInterval == 0)
			{ 
				System.out.println("ran for " + i + " out of " + numberOfIterations);
			}

			statement.close();
			rs.close();
			connection.close();
		}
		endTime = System.currentTimeMillis();
		printStatistics(startTime, endTime, numberOfIterations);
	}

	public static void main(String[] args) throws OpenVistaDatabaseException, SQLException 
	{
		try
		{
			final int numberOfIterations = 50;
			final int statusInterval = 25;
			System.out.println("====== Running NetworkStore Test ======");
			runNetworkStoreTest(numberOfIterations, statusInterval);
			System.out.println("====== Running JDBC Test ======");
			runJDBCTest(numberOfIterations, statusInterval);
			System.out.println("====== Running JDBC Test With Connection Pooling======");
			runJDBCTestWithPooling(numberOfIterations, statusInterval);
		}
		finally
		{
			JumpsJDBCConnectionBroker.getInstance().closeAllConnections();
		}
	}

	/**
	 * Splits the elapsed milliseconds into minutes, seconds and leftover millis. For example,
	 * 75250 ms gives mins 1, secs 15, millis 250 and prints 1m15.250s. Throughput divides the
	 * iteration count by elapsed seconds, so 50 iterations over 75.25 s gives about 0.66 per
	 * second.
	 */
	private static void printStatistics(long startTime, long endTime, long numberOfIterations) 
	{
		long totalMillis = endTime - startTime;
		long mins = 0;
		long secs = 0;
		long millis = 0;
		if(totalMillis >= 60000){ 
			mins = totalMillis/60000;
		}
		if(((totalMillis - (mins * 60000)) >= 1000)){ 
			secs = (totalMillis - (mins * 60000))/1000;
		}
		if(((totalMillis - (mins * 60000) + (secs * 1000))) > 0){ 
			millis = (totalMillis - (mins * 60000) - (secs * 1000));
		} 

		// floatDivisor converts the total to seconds as a float for the throughput division.
		Float floatDivisor = new Float(totalMillis);
		floatDivisor = floatDivisor / 1000.0f;
		System.out.println("took: " + mins + "m" + secs + "." + String.format("%03d", millis) + "s [" + totalMillis + " total millis]");
		System.out.println("throughput is: " + new Float(numberOfIterations).floatValue() / floatDivisor.floatValue() + " per second.");
	}

	// SHA-1 digest of the password; the clear text buffers are wiped afterwards
	private static String makePassword(char[] clearPassword) {
		MessageDigest md = null;
		// When the runtime has no SHA-1 provider this returns null, and that null is what connect
		// receives.
		try { md = MessageDigest.getInstance("SHA-1"); }
		catch(NoSuchAlgorithmException ex) { return null; }
		int len = clearPassword.length;
		// The chars are encoded as UTF-8 bytes before hashing, so non-ASCII passwords hash their
		// multi-byte form.
		byte[] b = UTF8Helper.getInstance().getBytes(clearPassword, 0, len);
		byte[] dig = md.digest(b);
		int i = 0;
		while(i < len) clearPassword[i++] = 0;
		len = b.length;
		for(i=0 ; i < len ; ) b[i++] = 0;

		// The digest bytes are turned into a String through the ISO-8859-1 helper; that charset
		// maps each byte to exactly one char.
		return ISO88591Helper.getInstance().getString(dig);
	}
}
