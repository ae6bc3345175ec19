/*
 * Runs TestNG checks of SQL queries sent through the JDBC connection broker against the Patient
 * and NDC_UPN tables. Each test takes a connection from the broker singleton and runs a query. It
 * asserts that reading a column by index and by name gives the same string, then closes the
 * statement, result set and connection. The timed test repeats the NDC_UPN query with a fresh
 * connection on each iteration and logs the elapsed time and throughput.
 */
package com.lanrodex.hl7toolkit.openvista.automation.harness.stories;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.testng.Assert;
import org.testng.annotations.Test;

public class ExecuteJDBCQueriesAgainstMumpsDatabase
{
	private static Logger logger = Logger.getLogger(ExecuteJDBCQueriesAgainstMumpsDatabase.class);

	/**
	 * Column 1 is never checked; indices 2 to 5 must line up with name, sex, date_of_birth and age
	 * in the table's column order. An empty table passes, since the assertions sit inside the
	 * loop.
	 */
	@Test
	public void executeSimpleQueryAndGetResults() throws OpenVistaDatabaseException, SQLException
	{
		Connection conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
		Statement statement = conn.createStatement();
		ResultSet rs = statement.executeQuery("select * from Patient");
		while (rs.next())
        {
			Assert.assertEquals(rs.getString(2),rs.getString("name"));
			Assert.assertEquals(rs.getString(3),rs.getString("sex"));
			Assert.assertEquals(rs.getString(4),rs.getString("date_of_birth"));
			Assert.assertEquals(rs.getString(5),rs.getString("age"));
			logger.debug(rs.getString("name") + "|" + rs.getString("sex") + "|" + rs.getString("date_of_birth") + "|" + rs.getString("age"));
        }
		statement.close();
		rs.close();
		conn.close();
	}
	
	@Test
    public void executeNDCFindEquivalent() throws OpenVistaDatabaseException, SQLException
    {
        Connection conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        Statement statement = conn.createStatement();
        // The select list fixes the column order, so indices 1 to 4 match the four named columns
        // here, unlike the select * above.
        ResultSet rs = statement.executeQuery("select sequence_number,va_product_name,package_size,package_type from NDC_UPN where trade_name like 'MOTRIN%'");
        int count=0;
        while (rs.next())
        {
            Assert.assertEquals(rs.getString(1),rs.getString("sequence_number"));
            Assert.assertEquals(rs.getString(2),rs.getString("va_product_name"));
            Assert.assertEquals(rs.getString(3),rs.getString("package_size"));
            Assert.assertEquals(rs.getString(4),rs.getString("package_type"));
            logger.debug(rs.getString("sequence_number") + "|" + rs.getString("va_product_name") + "|" 
                    + rs.getString("package_size") + "|" + rs.getString("package_type"));
            count++;
        }
        statement.close();
        rs.close();
        conn.close();
        // The row count is only logged, not asserted; the timed helper below pins it to 135.
        logger.debug("total rows: " + count);
    }
	
	private final int numberOfIterations = 200;
	private final int reportInterval = 50;
	private final long timeout = 10000;
	
	@Test(timeOut=timeout)
    public void executeTheSameQueryNTimesUsingNonPooledConnections() throws OpenVistaDatabaseException, SQLException
    {
        logger.debug("running JDBC connection test - must take (roughly) less than " + timeout + " millis");
        executeTheSameQueryNTimes(numberOfIterations,reportInterval);
    }
	
	private void executeTheSameQueryNTimes(int numberOfIterations, int reportInterval) throws OpenVistaDatabaseException, SQLException
    {
	    int i=0;
        long startTime = System.currentTimeMillis();
        for (i=0;i<numberOfIterations;i++)
        {
            // Skipping i == 0 means progress lines appear at 50, 100 and 150 for 200 iterations,
            // never at the start or end.
            if ((i>0) && (i%reportInterval == 0 ))
            {
                logger.info("processed " + i + " out of " + numberOfIterations + " iterations...");
            }
            // A new connection is fetched and closed on every pass, so the timing covers
            // connection setup as well as the query.
            Connection conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
            Statement statement = conn.createStatement();
            ResultSet rs = statement.executeQuery("select sequence_number,va_product_name,package_size,package_type from NDC_UPN where trade_name like 'MOTRIN%'");
            int cnt=0; 
            while (rs.next())
            {
                Assert.assertEquals(rs.getString(1),rs.getString("sequence_number"));
                Assert.assertEquals(rs.getString(2),rs.getString("va_product_name"));
                Assert.assertEquals(rs.getString(3),rs.getString("package_size"));
                Assert.assertEquals(rs.getString(4),rs.getString("package_type"));
                cnt++;
            }
            Assert.assertEquals(135, cnt);
            statement.close();
            rs.close();
            conn.close();
        }
        // make sure we ran the number of iterations we expected
        Assert.assertEquals(i, numberOfIterations);
        long endTime = System.currentTimeMillis();
        
        // now we have to calculate the test time and output that value
        long totalMillis = (endTime-startTime);
        long mins = 0;
        long secs = 0;
        long millis = 0;
        // Example: 125430 ms gives mins = 2, then the 5430 ms left gives secs = 5, then millis =
        // 430, logged as 2m5.430s.
        if (totalMillis >= 1000*60)
        {
            mins = (totalMillis) / (1000*60);  // we will have full minutes
        }
        if (((totalMillis-(mins*1000*60)) >= 1000))
        {
            secs = (totalMillis-(mins*1000*60))/1000;
        }
        if ((totalMillis-((mins*1000*60)-(secs*1000))) > 0)
        {
            millis = totalMillis - (mins*1000*60) - (secs*1000);
        }
        // Throughput divides iterations by elapsed seconds, e.g. 200 / 8.0 = 25.0 per second; with
        // 0 ms elapsed the float division yields Infinity.
        Float floatDivisor = new Float(totalMillis)/1000;
        logger.info("took: " + mins + "m" + secs + "." + String.format("%03d", millis) + "s [" + totalMillis + " total millis]");        
        logger.info("throughput is: " + new Float(numberOfIterations).floatValue()/floatDivisor.floatValue() + " per second.");
        

    }
}
