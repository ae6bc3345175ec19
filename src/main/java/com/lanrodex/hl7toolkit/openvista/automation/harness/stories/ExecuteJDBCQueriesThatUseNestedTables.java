/*
 * Reads row 1 of Patient through JumpsJDBCResultSet and checks how reference columns resolve.
 * getReferenceID gives the stored ID, and getReferenceData gives the column name, the ID and the
 * referenced record's fields in braces. Both tests run the same select and the same assertions on
 * a fresh broker connection, then close the statement, result set and connection.
 */
package com.lanrodex.hl7toolkit.openvista.automation.harness.stories;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCResultSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.testng.Assert;
import org.testng.annotations.Test;

public class ExecuteJDBCQueriesThatUseNestedTables
{
    private static Logger logger = Logger.getLogger(ExecuteJDBCQueriesThatUseNestedTables.class);

    /**
     * The where clause limits the result to rowid 1, so the loop body runs once if that row exists
     * and not at all if it does not, in which case the test passes.
     */
    @Test
    public void executeQueryThatPullsRaceInformationForThePatient() throws OpenVistaDatabaseException, SQLException
    {
        Connection conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        Statement statement = conn.createStatement();
        ResultSet rsx = statement.executeQuery("select race_information, ethnicity_information, appointment from Patient where rowid = 1");
        JumpsJDBCResultSet rs = new JumpsJDBCResultSet(rsx);
        //must call next() to start the cursor moving
        while (rs.next())
        {
            Assert.assertEquals("9",rs.getReferenceID("race_information"));
            // The expected text shows the layout: column=ID, then {rowid=ID,...} listing each
            // field of the referenced entry; the rowid inside matches the ID from getReferenceID.
            Assert.assertEquals("race_information=9{rowid=9,race_information=BLACK OR AFRICAN AMERICAN,method_of_collection=SELF IDENTIFICATION}",rs.getReferenceData("race_information"));
            Assert.assertEquals("ethnicity_information=2{rowid=2,ethnicity_information=NOT HISPANIC OR LATINO,method_of_collection=SELF IDENTIFICATION}",rs.getReferenceData("ethnicity_information"));
            Assert.assertEquals("2",rs.getReferenceID("ethnicity_information"));
            // Only the ID of appointment is asserted; its reference data is logged but not
            // checked.
            Assert.assertEquals("3051221.12",rs.getReferenceID("appointment"));
            logger.debug(rs.getReferenceData("race_information") + "|" + rs.getReferenceData("ethnicity_information") + "|" + rs.getReferenceData("appointment"));
        }
        statement.close();
        rs.close();
        conn.close();
    }
    
    /**
     * Runs the same read-only select and assertions as the test above; it issues no update
     * statement.
     */
    @Test
    public void runUpdateQueryForRaceInformation() throws OpenVistaDatabaseException, SQLException
    {
        Connection conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        Statement statement = conn.createStatement();
        ResultSet rsx = statement.executeQuery("select race_information, ethnicity_information, appointment from Patient where rowid = 1");
        JumpsJDBCResultSet rs = new JumpsJDBCResultSet(rsx);
        //must call next() to start the cursor moving
        while (rs.next())
        {
            Assert.assertEquals("9",rs.getReferenceID("race_information"));
            Assert.assertEquals("race_information=9{rowid=9,race_information=BLACK OR AFRICAN AMERICAN,method_of_collection=SELF IDENTIFICATION}",rs.getReferenceData("race_information"));
            Assert.assertEquals("ethnicity_information=2{rowid=2,ethnicity_information=NOT HISPANIC OR LATINO,method_of_collection=SELF IDENTIFICATION}",rs.getReferenceData("ethnicity_information"));
            Assert.assertEquals("2",rs.getReferenceID("ethnicity_information"));
            Assert.assertEquals("3051221.12",rs.getReferenceID("appointment"));
            logger.debug(rs.getReferenceData("race_information") + "|" + rs.getReferenceData("ethnicity_information") + "|" + rs.getReferenceData("appointment"));
        }
        statement.close();
        rs.close();
        conn.close();
    }
}
