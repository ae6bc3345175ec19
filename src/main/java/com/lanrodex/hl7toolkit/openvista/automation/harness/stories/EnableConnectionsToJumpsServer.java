package com.lanrodex.hl7toolkit.openvista.automation.harness.stories;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.mumps.jumps.JumpsServerConnectionBroker;

import java.io.File;

import org.testng.annotations.Test;

/**
 * 
 * User Story:  As a developer, I would like to open a new connection to 
 * the Jumps server whenever I need to persist or retrieve data from the 
 * Jumps server.
 *
 */
public class EnableConnectionsToJumpsServer 
{


    /**
     * 
     * <pre> 
     * Given:   A running Jumps server and my Mumps server running (using the 
     *          default connection pool size).
     *          
     * When:    I try to get a connection to the Jumps database.
     * 
     * Then:    I should get one and then close it without any exceptions 
     *          being thrown.
     * </pre>
     *
     * 
     * 
     * @throws OpenVistaDatabaseException
     */
    @Test
    public void successfullyConnectToJumpsServer() throws OpenVistaDatabaseException
    {
        // Both overloads are used: the default one and the one reading a properties file. Each
        // connection is closed at once, so the test only checks that open and close raise nothing.
        JumpsServerConnectionBroker.getInstance()
        .getConnection()
        .close();

        
        // This path is relative to the working directory.
        JumpsServerConnectionBroker.getInstance()
        .getConnection(new File("config/jumps-connection.properties"))
        .close();
    }
}
