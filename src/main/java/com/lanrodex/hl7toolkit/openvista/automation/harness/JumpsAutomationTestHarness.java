package com.lanrodex.hl7toolkit.openvista.automation.harness;

import com.lanrodex.hl7toolkit.openvista.automation.harness.common.JumpsAutomationHelper;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.BeforeSuite;

/**
 * Suite-level harness: the Jumps server is started once before any test in the suite runs and
 * stopped once after all of them finish.
 */
public class JumpsAutomationTestHarness 
{
    @BeforeSuite
    public static void setUp() throws IOException 
    {
        // Configure logging for testing.
    	BasicConfigurator.configure();
    	Logger.getRootLogger()
    			.setLevel(Level.INFO);

        // start jumps server
        try
        {
            JumpsAutomationHelper.startJumpsServer();
        }
        catch (OpenVistaDatabaseException e)
        {
            // Just want to make sure I know what went wrong here.
            e.printStackTrace();

            // Convert an OpenVista exception to something that TestNG will understand, i.e., RuntimeException.
            // TestNG treats an exception from a @BeforeSuite method as a configuration failure and
            // skips the suite's tests rather than running them against no server.
            throw new RuntimeException(e);
        }
     }

    @AfterSuite
    public static void tearDown() throws IOException
    {
        // This relies on setUp having started the server, because the helper's process handle is
        // only set there.
        JumpsAutomationHelper.stopJumpsServer();

        // making sure to remove the test.properties file when we are done with it.
        File f = new File("test.properties");
        // deleteOnExit waits until the JVM exits, so the file is still there for anything else
        // that runs later in this JVM.
        f.deleteOnExit();
    }
}
