package com.lanrodex.hl7toolkit.openvista.automation.harness.common;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 * This class is used in the setting up and tearing down of our automated tests. 
 *
 */

public class JumpsAutomationHelper 
{
    /**
     * This state is static and shared by start and stop. stopJumpsServer uses the process and
     * cleanupCmd that startJumpsServer set, so start must run first.
     */
    private static Logger logger  = Logger.getLogger(JumpsAutomationHelper.class);
    private static Process process = null;
    private static Properties props = null;
    private static String startCmd = null;
    private static String cleanupCmd = null;
    
    private JumpsAutomationHelper() {}
    
    /**
     * Defines a list of the supported operating systems.
     */
    private enum OS_FLAVOR
    {
        LINUX        (1),
        WINDOWS      (2);
        
        private int value;
        private OS_FLAVOR(int value) {this.value = value;}  
        public int getValue() {return value;}
    }
    
    /**
     * 
     * Used to start up a Jumps server on the proper platform. This class will get the 
     * commands to use to interact with the server out of the automation-config/automation.properties
     * file in the project.
     * 
     * @throws IOException
     * @throws OpenVistaDatabaseException 
     */
    public static void startJumpsServer() throws IOException, OpenVistaDatabaseException
    {
        // The properties are read again on every start, so edits to the file take effect at the
        // next start.
        props = loadAutomationProperties();
        startCmd = null;
        String os = System.getProperty("os.name");
        String[] cmdArgs = null;
        
        if("linux".equalsIgnoreCase(os.substring(0,5)))
        {
            // The cd and the command run in one shell, so the command starts in that directory,
            // and && skips it if the cd fails. A missing key is concatenated as the text "null".
            startCmd = "cd " + props.getProperty("linux.jumps.exec.dir") + " && " 
                + props.getProperty("linux.jumps.exec.commandline");
            
            // This may be null or empty when the key is absent or blank, and stopJumpsServer then
            // skips cleanup.
            cleanupCmd = props.getProperty("linux.jumps.cleanup.commandline");
            
            cmdArgs = createCommandArgs(startCmd, OS_FLAVOR.LINUX);
        }
        else if("win".equalsIgnoreCase(os.substring(0,3)))
        {
            startCmd = "cd " + props.getProperty("win.jumps.exec.dir") + " && " 
                + props.getProperty("win.jumps.exec.commandline");
            
            cleanupCmd = props.getProperty("win.jumps.cleanup.commandline");
            
            cmdArgs = createCommandArgs(startCmd, OS_FLAVOR.WINDOWS);
        }
        else
        {
            // Any other OS fails here before a process is launched. cleanupCmd keeps whatever an
            // earlier start assigned.
            throw new RuntimeException("Don't know how to execute command for " + os + " operating system.");
        }

        logger.debug("os is: " + System.getProperty("os.name"));
        logger.debug(startCmd);
        // start returns without waiting, so the server runs in the background during the tests. The
        // Process is kept so stopJumpsServer can destroy it.
        process = new ProcessBuilder(cmdArgs).redirectErrorStream(true).start();
        // Its output and errors are read and dropped, so a full pipe never blocks the server.
        final InputStream output = process.getInputStream();
        Thread drain = new Thread(() -> {
            try
            {
                while (output.read() != -1) {}
            }
            catch (IOException e) {} // the server has gone
        });
        drain.setDaemon(true);
        drain.start();
    }
    
    /**
     * 
     * Used to tear-down a Jumps server on the proper platform. This class will get the 
     * commands to use to interact with the server out of the automation-config/automation.properties
     * file in the project.
     * 
     * @throws IOException
     */
    public static void stopJumpsServer() throws IOException
    {
        String os = System.getProperty("os.name");
        String[] cmdArgs = null;
            
        // first destroy the parent process
        JumpsAutomationHelper.process.destroy();

        // if there is anything to release then release it by executing the cleanup command.
        if(!(cleanupCmd == null || cleanupCmd.length() <= 0))
        {

            if("linux".equalsIgnoreCase(os.substring(0,5)))
            {
                cmdArgs = createCommandArgs(cleanupCmd, OS_FLAVOR.LINUX);
            }
            else if("win".equalsIgnoreCase(os.substring(0,3)))
            {
                cmdArgs = createCommandArgs(cleanupCmd, OS_FLAVOR.WINDOWS);
            }
            else
            {
                throw new RuntimeException("Don't know how to execute command for " + os + " operating system.");
            }
            
            logger.debug("cleaning up with command: " + cleanupCmd);
            // The cleanup runs in the background. Its exit status is not checked.
            Runtime.getRuntime().exec(cmdArgs);
        }
        
    }
    
    /**
     * Builds and returns a Properties object that is initialized with key 
     * value pairs that are found in our config directory for the automated tests.
     * 
     * @return
     * @throws IOException
     */
    private static Properties loadAutomationProperties() throws IOException
    {
        // This relative path resolves against the working directory, so the tests must be run from
        // the project root.
        Properties props = new Properties();
        try (InputStream inputStream = new FileInputStream("automation-config/automation.properties"))
        {
            props.load(inputStream);
        }
        return props;
    }
    
    /**
     * 
     * Formats the command string to run based on the os in use.
     * 
     * @param cmd    The command to run
     * @param flavor the OS to use for the command
     * 
     * @return  an array of strings that represent arguments to pass to exec.
     */
    private static String[] createCommandArgs(String cmd, OS_FLAVOR flavor)
    {
        String[] cmdArgs = null;

        // Both enum constants have a case, so the result is never null for the flavors that exist.
        switch(flavor){
            case LINUX:
                // Passing the whole command as one argument lets the shell parse cd and &&. exec
                // with a single string would split it on whitespace and not interpret either.
                cmdArgs = new String[3];
                cmdArgs[0] = "sh";
                cmdArgs[1] = "-c";
                cmdArgs[2] = cmd;
                break;

            case WINDOWS:
                cmdArgs = new String[3];
                cmdArgs[0] = "cmd";
                cmdArgs[1] = "/c";
                cmdArgs[2] = cmd;
                break;

            default:
                break;
        }
        return cmdArgs;
    }
    }
