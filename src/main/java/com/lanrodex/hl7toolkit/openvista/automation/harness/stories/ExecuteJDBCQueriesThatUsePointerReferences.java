/*
 * Checks reading and writing a pointer column of Patient over a broker JDBC connection. Prefixing
 * the column with # returns the stored pointer ID, while the bare column name returns the value it
 * points to, as the paired assertions show. The update test reads row 1, changes the pointer and
 * reads it back. It then writes the saved ID back and verifies the original pair again, all on one
 * connection.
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

public class ExecuteJDBCQueriesThatUsePointerReferences
{
	private static Logger logger = Logger.getLogger(ExecuteJDBCQueriesThatUsePointerReferences.class);
	
	@Test
	public void ExecuteQueriesThatPullPointersByIDAndValue() throws OpenVistaDatabaseException, SQLException
	{
		Connection conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        Statement statement = conn.createStatement();
        // The alias gives the ID column its own label so both forms can be read by name from the
        // same row.
        ResultSet rs = statement.executeQuery("select #religious_preference as religious_preference_id, religious_preference from Patient where rowid = 1");
        while (rs.next())
        {
            Assert.assertEquals("29", rs.getString("religious_preference_id"));
            Assert.assertEquals("UNKNOWN/NO PREFERENCE", rs.getString("religious_preference"));
            logger.debug(rs.getString("religious_preference_id") + "^" + rs.getString("religious_preference"));
        }
        statement.close();
        rs.close();
        conn.close();		
	}
	
	@Test
	public void RunUpdateQueriesAgainstPointerColumns() throws OpenVistaDatabaseException, SQLException
    {
        Connection conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        // have to read in the pointer ID first
        Statement statement = conn.createStatement();
        ResultSet rs = statement.executeQuery("select #religious_preference as religious_preference_id, religious_preference from Patient where rowid = 1");
        // Holds the original ID for the restore step; it stays 0 if the first select returns no
        // row.
        int saveReligiousPreferenceID=0;
        while (rs.next())
        {
            // Integer.parseInt throws NumberFormatException if the ID text is not a plain integer,
            // which ends the test before any update.
            saveReligiousPreferenceID = Integer.parseInt(rs.getString("religious_preference_id"));
            Assert.assertEquals(29, saveReligiousPreferenceID);
            Assert.assertEquals("UNKNOWN/NO PREFERENCE", rs.getString("religious_preference"));
        }
        statement.close();
        rs.close();
        // now do the update - we will change the ID/valueID pair from 29/UNKNOWN/NO PREFERENCE to 3/BAPTIST
        statement = conn.createStatement();
        // executeUpdate returns the affected row count, which must be exactly 1 for rowid 1.
        int rows = statement.executeUpdate("update patient set religious_preference = 3 where rowid = 1");
        statement.close();
        // Any failed assertion from here on stops the test before the restore below, leaving row 1
        // pointing at 3.
        Assert.assertEquals(1, rows);
        
        // now read back the same ID and make sure we have BAPTIST now
        statement = conn.createStatement();
        rs = statement.executeQuery("select #religious_preference as religious_preference_id, religious_preference from Patient where rowid = 1");
        while (rs.next())
        {
            Assert.assertEquals("3", rs.getString("religious_preference_id"));
            Assert.assertEquals("BAPTIST", rs.getString("religious_preference"));
        }
        statement.close();
        rs.close();
        
        // now restore the value so the database is left in the state it was before
        statement = conn.createStatement();
        // With the saved value 29 this sends update patient set religious_preference = 29 where
        // rowid = 1.
        rows = statement.executeUpdate("update patient set religious_preference = " + saveReligiousPreferenceID + " where rowid = 1");
        Assert.assertEquals(1, rows);
        statement.close();
        
        // now check that the ID/value pair is back to what is was
        statement = conn.createStatement();
        rs = statement.executeQuery("select #religious_preference as religious_preference_id, religious_preference from Patient where rowid = 1");
        while (rs.next())
        {
            Assert.assertEquals("29", rs.getString("religious_preference_id"));
            Assert.assertEquals("UNKNOWN/NO PREFERENCE", rs.getString("religious_preference"));
        }
        statement.close();
        rs.close();
        
        // The one connection serves all four statements and is closed only after the final check.
        conn.close();
    }
}
