package com.lanrodex.hl7toolkit.openvista.test;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.testng.annotations.BeforeSuite;

public final class UnitTestInitializer {

    /**
     * alwaysRun keeps this running under group filters, so log4j output is off for every test run.
     */
    @BeforeSuite(alwaysRun = true)
    public static void setUp() {
        // Setup log4j
        BasicConfigurator.configure();
        // Get the root logger
        Logger rootLogger = Logger.getRootLogger();
        // Disable logging for unit tests. Simple!
        rootLogger.setLevel(Level.OFF);
    }
}
