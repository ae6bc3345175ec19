package com.lanrodex.hl7toolkit.openvista.automation.harness.stories;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;

import java.sql.Connection;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * 
 * User Story:  As a developer, I would like to enable pooled connections 
 * from the legacy Jumps system.
 *
 */

public class EnablePooledJDBCConnections 
{
    /**
     * This uses the same reset as the pooled broker tests, so every test starts from an empty
     * pool.
     */
    @BeforeMethod
    @AfterClass
    public void setUp()
    throws OpenVistaDatabaseException
    {
        JumpsJDBCConnectionBroker.getInstance().closeAllConnections();
    }

    /**
     * 
     * <pre>
     * Given:   A Jumps instance with a connection pool.
     * 
     * When:    I try to make multiple calls to a Jumps database -- expecting them 
     * to be run on the same connection each time.
     * 
     * Then:    I should be given two references to the same Connection object.
     * </pre>
     *   
     * @throws OpenVistaDatabaseException 
     * @throws SQLException 
     */
    @Test
    public void makeSureJDBCConnectionPoolingIsWorking( )
    throws SQLException, OpenVistaDatabaseException
    {
        Connection conn1 = JumpsJDBCConnectionBroker.getInstance().getConnection();
        // Here close() hands the connection back to the pool, since the next getConnection must
        // return this same object.
        conn1.close();
        Connection conn2 = JumpsJDBCConnectionBroker.getInstance().getConnection();
        Assert.assertEquals(conn1, conn2);
        // assertSame is the stricter check: the identical object, not just an equal one.
        Assert.assertSame(conn1, conn2);
        conn1.close();
        conn2.close();
    }
    
    /**
     * <pre>
     * Given:   A Jumps instance with a connection pool.
     * 
     * When:    I get a connection, close it, and then see if I get another one.
     * 
     * Then:    I should subsequently be able to get a valid connection.
     * </pre>
     *
     * 
     * @throws SQLException
     * @throws OpenVistaDatabaseException
     */
    @Test
    public void makeSureThatNewConnectionsAreBeingMade() 
    throws SQLException, OpenVistaDatabaseException
    {
        Connection conn1 = JumpsJDBCConnectionBroker.getInstance().getConnection();
        Connection conn2 = JumpsJDBCConnectionBroker.getInstance().getConnection();

        // While conn1 is open, a second request must get a different object, so an open connection
        // is never handed out twice.
        Assert.assertNotSame(conn1, conn2);
        
        conn2.close();
        
        Connection conn3 = JumpsJDBCConnectionBroker.getInstance().getConnection();
        
        // Closing conn2 makes it the connection returned by the next request.
        Assert.assertSame(conn2, conn3);
        conn1.close();
        conn2.close();
    }

}
