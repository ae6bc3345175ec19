/*
 * Checks that a multi-valued column from NDC_UPN comes back as a list of strings when read through
 * the JumpsJDBCResultSet wrapper around a broker connection.
 */
package com.lanrodex.hl7toolkit.openvista.automation.harness.stories;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCResultSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.testng.Assert;
import org.testng.annotations.Test;

public class ExecuteJDBCQueriesThatUseMultiValueLists
{
    private static Logger logger = Logger.getLogger(ExecuteJDBCQueriesThatUseMultiValueLists.class);

    @Test
    public void executeQueryThatPullsRoutesOfAdministrationForTheDrug() throws OpenVistaDatabaseException, SQLException
    {
        Connection conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        Statement statement = conn.createStatement();
        ResultSet rsx = statement.executeQuery("select route_of_administration from NDC_UPN where ndc = '000298618362'");
        // The plain ResultSet has no list accessor, so it is wrapped to reach getStringArray.
        JumpsJDBCResultSet rs = new JumpsJDBCResultSet(rsx);
        //must call next() to start the cursor moving
        while (rs.next())
        {
            // getStringArray is called twice, once for the log line and once for the asserted
            // list.
            logger.debug(rs.getStringArray("route_of_administration"));
            ArrayList<String> array = rs.getStringArray("route_of_administration");
            // The one matching ndc row must carry exactly three routes, each returned in
            // caret-delimited form such as 1^1^INTRAVENOUS, in that order.
            Assert.assertEquals(array.size(), 3);
            Assert.assertEquals(array.get(0),"1^1^INTRAVENOUS");
            Assert.assertEquals(array.get(1),"2^2^INTRAMUSCULAR");
            Assert.assertEquals(array.get(2),"3^3^SUBCUTANEOUS");
        }
        statement.close();
        rs.close();
        conn.close();
    }

}
