package com.lanrodex.hl7toolkit.openvista.automation.harness.stories;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseConnection;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.JumpsServerPooledConnectionBroker;

import java.io.File;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * 
 * User Story:  As a developer, I would like to use a connection to Jumps that
 * has already been built because I don't want to incur the overhead of 
 * creating a new connection each time I need to make some sort of query.  If
 * a connection goes bust I want to generate a new, fresh one.
 *
 */

public class EnablePooledConnectionsToJumpsServer 
{
    /**
     * This runs before each test and once after the class. Every test then starts with 0 busy and
     * max available, and later classes get an empty singleton pool.
     */
    @BeforeMethod
    @AfterClass
    public void setUp()
    throws OpenVistaDatabaseException
    {
        JumpsServerPooledConnectionBroker.getInstance().closeAllConnections();
    }

    /**
     * <pre>
     * Given:   A Jumps connection pool.
     * 
     * When:    I try to get two connections from the connection pool.
     * 
     * Then:    I should be able to close those connections without receiving 
     * an exception.
     * </pre>
     * 
     * @throws OpenVistaDatabaseException
     */
    @Test
    public void successfullyConnectToJumpsServer() throws OpenVistaDatabaseException
    {
        // max is read from the pool itself, so these tests follow whatever pool size is
        // configured.
        int max = JumpsServerPooledConnectionBroker.getInstance().getMaxConnections();

        Assert.assertEquals(0, JumpsServerPooledConnectionBroker.getInstance().getNumberOfBusyConnections());
        Assert.assertEquals(max, JumpsServerPooledConnectionBroker.getInstance().getNumberOfAvailableConnections());

        // Both overloads draw from the same pool, so two connections are busy. They are not
        // released; closeAllConnections below returns them.
        JumpsServerPooledConnectionBroker.getInstance().getConnection();
        JumpsServerPooledConnectionBroker.getInstance().getConnection(new File("config/jumps-connection.properties"));

        Assert.assertEquals(2, JumpsServerPooledConnectionBroker.getInstance().getNumberOfBusyConnections());
        // For example, a pool of 10 leaves 8 available.
        Assert.assertEquals(max - 2, JumpsServerPooledConnectionBroker.getInstance().getNumberOfAvailableConnections());

        // closeAllConnections must move busy connections back to available, as the next two
        // assertions require.
        JumpsServerPooledConnectionBroker.getInstance().closeAllConnections();

        Assert.assertEquals(0, JumpsServerPooledConnectionBroker.getInstance().getNumberOfBusyConnections());
        Assert.assertEquals(max, JumpsServerPooledConnectionBroker.getInstance().getNumberOfAvailableConnections());

    }
    

    /**
     * <pre>
     * Given:   A Jumps connection pool with maxConnections number of available
     * connections.
     * 
     * When:    I try to get the maximum number of connections from the connection pool.
     * Then, When:   I try to release those connection back to the connection 
     * pool
     * 
     * Then:    I should receive maxConnections number of connections and then
     * I should be able to release those back into the connection pool.
     * </pre>
     * 
     * 
     * @throws OpenVistaDatabaseException
     */
    @Test
    public void testOpeningMaxConnectionsAndThenReleasingToMakeSureReleasingMakesThemAvailableAgain() 
        throws OpenVistaDatabaseException 
    {   
        int max = JumpsServerPooledConnectionBroker.getInstance().getMaxConnections();
        
        // References are kept because releaseConnection is given the very objects that were handed
        // out.
        OpenVistaDatabaseConnection[] conns = new OpenVistaDatabaseConnection[max];
        
        for(int i = 0; i < max; i++)
        {
            conns[i] = JumpsServerPooledConnectionBroker.getInstance().getConnection();
        }
        
        // Taking all max connections should leave none available.
        Assert.assertEquals(max, JumpsServerPooledConnectionBroker.getInstance().getNumberOfBusyConnections());
        Assert.assertEquals(0, JumpsServerPooledConnectionBroker.getInstance().getNumberOfAvailableConnections());
        
        for(int i = 0; i < max; i++)
        {
            JumpsServerPooledConnectionBroker.getInstance().releaseConnection(conns[i]);
        }
        
        Assert.assertEquals(0, JumpsServerPooledConnectionBroker.getInstance().getNumberOfBusyConnections());
        Assert.assertEquals(max, JumpsServerPooledConnectionBroker.getInstance().getNumberOfAvailableConnections());
    }
    

    /**
     * 
     * <pre>
     * Given:   A Jumps instance with a default connection pool size.
     * 
     * When:    I try to get a connection, and then release it back into the pool, 
     * and then try to get another connection.
     * 
     * Then:    I should be given two references to the same Connection object.
     * </pre>
     *   
     * @throws OpenVistaDatabaseException 
     */
    @Test
    public void makeSureThatConnectionPoolingIsWorking( )
    throws OpenVistaDatabaseException
    {
        int max = JumpsServerPooledConnectionBroker.getInstance().getMaxConnections();
        
        Assert.assertEquals(0, JumpsServerPooledConnectionBroker.getInstance().getNumberOfBusyConnections());
        Assert.assertEquals(max, JumpsServerPooledConnectionBroker.getInstance().getNumberOfAvailableConnections());
        
        OpenVistaDatabaseConnection conn = JumpsServerPooledConnectionBroker.getInstance().getConnection();
        JumpsServerPooledConnectionBroker.getInstance().releaseConnection(conn);
        // The connection is still busy when this test ends. The next @BeforeMethod clears it.
        Assert.assertEquals(conn, JumpsServerPooledConnectionBroker.getInstance().getConnection());
    }

    /**
     * <pre>
     * Given:   A Jumps instance with a default pool size.
     * 
     * When:    I try to make multiple calls to a Jumps database -- more than what 
     * the pool would allow.
     * 
     * Then:    I should receive an exception as I had more users of the pool than 
     * what the pool should allow.
     * </pre>
     *   
     * @throws OpenVistaDatabaseException 
     */
    @Test(expectedExceptions = OpenVistaDatabaseException.class)
    public void testUsingUpAllTheAvailableConnections( ) throws OpenVistaDatabaseException
    {
        // Only an OpenVistaDatabaseException passes this test. A failed assertEquals throws
        // AssertionError and fails it.
        int max = JumpsServerPooledConnectionBroker.getInstance().getMaxConnections();
        
        Assert.assertEquals(0, JumpsServerPooledConnectionBroker.getInstance().getNumberOfBusyConnections());
        Assert.assertEquals(max, JumpsServerPooledConnectionBroker.getInstance().getNumberOfAvailableConnections());

        for(int i = 0; i < max; i++)
        {
            JumpsServerPooledConnectionBroker.getInstance().getConnection();
        }
        
        Assert.assertEquals(max, JumpsServerPooledConnectionBroker.getInstance().getNumberOfBusyConnections());
        Assert.assertEquals(0, JumpsServerPooledConnectionBroker.getInstance().getNumberOfAvailableConnections());
        
        // now try to get a connection
        JumpsServerPooledConnectionBroker.getInstance().getConnection();
    }
    
    
    /**
     * <pre>
     * Given:   A connection pool.
     * 
     * When:    I get a connection, close it, and then try to release it back to
     * the connection pool.
     * 
     * Then:    I should subsequently be able to get a valid connection.
     * </pre>
     *
     * 
     * 
     * @throws OpenVistaDatabaseException
     */
    @Test
    public void getAConnectionThenCloseItMakingSureThatANewConnectionIsCreated()
    throws OpenVistaDatabaseException
    {
        OpenVistaDatabaseConnection conn1 = JumpsServerPooledConnectionBroker.getInstance().getConnection();

        JumpsServerPooledConnectionBroker.getInstance().releaseConnection(conn1);
        OpenVistaDatabaseConnection conn2 = JumpsServerPooledConnectionBroker.getInstance().getConnection();
        // conn1 and conn2 are one object, as the next assertion checks, so this closes the busy
        // connection.
        conn1.close();
        
        Assert.assertSame(conn1, conn2);
        
        JumpsServerPooledConnectionBroker.getInstance().releaseConnection(conn2);
        
        // Releasing a closed connection still lowers the busy count to 0.
        Assert.assertEquals(0, JumpsServerPooledConnectionBroker.getInstance().getNumberOfBusyConnections());
                
        OpenVistaDatabaseConnection conn3 = JumpsServerPooledConnectionBroker.getInstance().getConnection();
        
        Assert.assertEquals(1, JumpsServerPooledConnectionBroker.getInstance().getNumberOfBusyConnections());
        
        /* 
         * Seems pretty dubious to me that we aren't seeing any sort of error.
         */
        Assert.assertNotSame(conn1, conn3);

    }

}
