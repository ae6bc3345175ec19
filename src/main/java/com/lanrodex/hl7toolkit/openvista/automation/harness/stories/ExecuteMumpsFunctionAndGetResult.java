/*
 * Calls a MUMPS extrinsic function through the Jumps server connection brokers and checks its
 * tabular results, then times repeated calls with plain and pooled connections. Results are read
 * like a cursor: next() advances a row, and columns are read by position or by header text. The
 * class-level sequential flag and the dependsOnMethods chain make the simple call run first, then
 * the non-pooled loop, then the pooled loop. A failure in an earlier test skips the later ones.
 */
package com.lanrodex.hl7toolkit.openvista.automation.harness.stories;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseConnection;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.JumpsServerConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.JumpsServerPooledConnectionBroker;

import org.apache.log4j.Logger;
import org.testng.Assert;
import org.testng.annotations.Test;

@Test(sequential=true)
public class ExecuteMumpsFunctionAndGetResult
{
	private static Logger logger = Logger.getLogger(ExecuteMumpsFunctionAndGetResult.class);

	@Test
	public void executeSimpleMumpsFunctionAndGetResult() throws OpenVistaDatabaseException
	{
		OpenVistaDatabaseConnection conn = JumpsServerPooledConnectionBroker.getInstance().getConnection();
		// The function name is passed as a string with one argument, MOTRIN; the result columns
		// carry header names such as NDC# and VA PRODUCT NAME.
		OpenVistaQueryResults rs = conn.execute("$$ndcFind^example", new String[] {"MOTRIN"});
		int cnt=0;
		while (rs.next())
		{
			Assert.assertEquals(rs.getString(1),rs.getString("NDC#"));
			Assert.assertEquals(rs.getString(2),rs.getString("VA PRODUCT NAME"));
			Assert.assertEquals(rs.getString(3),rs.getString("PACKAGE SIZE"));
			Assert.assertEquals(rs.getString(4),rs.getString("PACKAGE TYPE"));
			logger.debug(rs.getString("NDC#") + "|" + rs.getString("VA PRODUCT NAME") + "|" + rs.getString("PACKAGE SIZE") + "|" + rs.getString("PACKAGE TYPE"));
			cnt++;
		}
		// Exactly 135 rows are expected, the same count the JDBC timing test asserts for MOTRIN in
		// NDC_UPN.
		Assert.assertEquals(135, cnt);
		// A pooled connection goes back to its broker rather than being closed.
		JumpsServerPooledConnectionBroker.getInstance().releaseConnection(conn);
		
	}
	
	/**
	 * Each pass takes a connection from the broker chosen by usePooledConnections and hands it
	 * back the matching way: releaseConnection for the pooled broker, close for the plain one.
	 * Progress is logged every reportInterval passes after the first. The elapsed time is split
	 * into minutes, seconds and milliseconds for the log.
	 */
	private void executeTheSameQueryNTimes(int numberOfIterations, int reportInterval, boolean usePooledConnections) throws OpenVistaDatabaseException
	{
	    int i=0;
	    long startTime = System.currentTimeMillis();
	    for (i=0;i<numberOfIterations;i++)
	    {
	        if ((i>0) && (i%reportInterval == 0 ))
	        {
	            logger.info("processed " + i + " out of " + numberOfIterations + " iterations...");
	        }
	        OpenVistaDatabaseConnection conn = null;
	        if (usePooledConnections)
	        {
	            conn = JumpsServerPooledConnectionBroker.getInstance().getConnection();
	        }
	        else
	        {
	            conn = JumpsServerConnectionBroker.getInstance().getConnection();
	        }
	        OpenVistaQueryResults rs = conn.execute("$$ndcFind^example", new String[] {"MOTRIN"});
	        int cnt=0; 
	        while (rs.next())
	        {
	            Assert.assertEquals(rs.getString(1),rs.getString("NDC#"));
	            Assert.assertEquals(rs.getString(2),rs.getString("VA PRODUCT NAME"));
	            Assert.assertEquals(rs.getString(3),rs.getString("PACKAGE SIZE"));
	            Assert.assertEquals(rs.getString(4),rs.getString("PACKAGE TYPE"));
	            cnt++;
	        }
	        Assert.assertEquals(135, cnt);
	        if (usePooledConnections)
	        {
	            JumpsServerPooledConnectionBroker.getInstance().releaseConnection(conn);
	        }
	        else
	        {
	            conn.close();
	        }
	    }
	    // make sure we ran the number of iterations we expected
	    Assert.assertEquals(i, numberOfIterations);
	    long endTime = System.currentTimeMillis();
	    
	    // now we have to calculate the test time and output that value
	    long totalMillis = (endTime-startTime);
	    long mins = 0;
	    long secs = 0;
	    long millis = 0;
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
	    Float floatDivisor = new Float(totalMillis)/1000;
	    logger.info("took: " + mins + "m" + secs + "." + String.format("%03d", millis) + "s [" + totalMillis + " total millis]");        
	    // For example, 25 iterations in 5000 ms gives 25 / 5.0 = 5.0 per second.
	    logger.info("throughput is: " + new Float(numberOfIterations).floatValue()/floatDivisor.floatValue() + " per second.");

	}
	
	/**
	 * With 25 iterations and a report every 5, progress lines appear at 5, 10, 15 and 20.
	 */
	private final int numberOfIterations = 25;
    private final int reportInterval = 5;
    /**
     * Timeouts are in milliseconds; the non-pooled run gets 14000 and the pooled run 10000 for the
     * same 25 calls.
     */
    private final long nonPooledTimeOut = 14000;
    @Test(timeOut=nonPooledTimeOut,dependsOnMethods={"executeSimpleMumpsFunctionAndGetResult"})
    public void executeTheSameQueryNTimesUsingNonPooledConnections() throws OpenVistaDatabaseException
    {
        logger.debug("running regular, non-pooled connection test.  must take (roughly) less than " + nonPooledTimeOut + " millis");
        executeTheSameQueryNTimes(numberOfIterations, reportInterval, false);
    }
    
    private final long pooledTimeOut = 10000;
    @Test(timeOut=pooledTimeOut,dependsOnMethods={"executeTheSameQueryNTimesUsingNonPooledConnections"})
    public void executeTheSameQueryNTimesUsingPooledConnections() throws OpenVistaDatabaseException
    {
        logger.debug("running pooled connection test.  must take (roughly) less than " + pooledTimeOut + " millis");
        executeTheSameQueryNTimes(numberOfIterations, reportInterval, true);
    }

	
}
