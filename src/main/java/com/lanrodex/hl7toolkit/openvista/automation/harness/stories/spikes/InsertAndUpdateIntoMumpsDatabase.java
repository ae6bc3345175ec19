/*
 * Runs a fixed series of updates against patient, drug and subfile records through connections
 * from JumpsJDBCConnectionBroker, printing the affected values to standard output. Most steps read
 * a row, update it and read it back. Results are wrapped in JumpsJDBCResultSet so that
 * getReferenceID and getReferenceData can be used next to getString. A column is often selected
 * both in its #-prefixed form, sometimes aliased with a _code suffix, and in its plain form. main
 * quiets log4j to ERROR, runs the three scenarios in order and closes all broker connections in
 * finally. Each run rewrites patient rows 1 and 2 and subfile entries 1/1 and 1/2.
 */
package com.lanrodex.hl7toolkit.openvista.automation.harness.stories.spikes;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCResultSet;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class InsertAndUpdateIntoMumpsDatabase 
{
	/**
	 * Changes patient 1's sex, marital status and religious preference, each step on its own
	 * broker connection, and prints the row after each change. It ends with a read of one NDC_UPN
	 * row by its ndc value.
	 */
	private static void runReligiousPreferencePointerUpdate() throws OpenVistaDatabaseException, SQLException 
	{
		Connection conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        Statement s = conn.createStatement();
        
        // The printed result is the update count that executeUpdate returns from the driver.
        int result = s.executeUpdate("UPDATE patient SET sex = 'FEMALE' WHERE rowid = 1");
        
        System.out.println("result is: " + result);

        // Wrapping the driver's ResultSet adds the reference accessors. religious_preference is
        // then printed both through getString and through getReferenceData.
        JumpsJDBCResultSet rs = new JumpsJDBCResultSet(conn.createStatement().executeQuery("select #marital_status as marital_status_code," +
        		" marital_status, religious_preference from patient where rowid = 1"));

        while(rs.next())
        {
        	System.out.println("marital_status: " + rs.getString("marital_status_code") + " : " + rs.getString("marital_status"));
        	System.out.println("religious_preference: " + rs.getString("religious_preference"));
        	System.out.println("religious_preference: " + rs.getReferenceData("religious_preference"));
        }
        
        s.close();
        rs.close();
        conn.close();
        
        conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        s = conn.createStatement();
        
        result = s.executeUpdate("UPDATE PATIENT SET marital_status = 'WID' where #rowid = 1");
        
        s.close();
        
        System.out.println("updated: " + result);

        // The same connection is reused for the reread after the update's statement is closed, so
        // the select sees the connection's state after the write.
        s = conn.createStatement();
        
        rs = new JumpsJDBCResultSet(s.executeQuery("select #marital_status as marital_status_code," +
        		" marital_status, religious_preference from patient where rowid = 1"));

        while(rs.next())
        {
        	System.out.println("marital_status: " + rs.getString("marital_status_code") + " : " + rs.getString("marital_status"));
        }
        
        s.close();
        rs.close();
        conn.close();
        
        conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        
        s = conn.createStatement();
        
        // The value is given by name here, and the reread below prints it through getReferenceData
        // only.
        result = s.executeUpdate("UPDATE PATIENT SET religious_preference = 'BAPTIST' where rowid = 1");
        
        s.close();
        
        s = conn.createStatement();
        
        rs = new JumpsJDBCResultSet(s.executeQuery("select #marital_status," +
        		" religious_preference from patient where rowid = 1"));

        while(rs.next())
        {
        	System.out.println("religious_preference: " + rs.getReferenceData("religious_preference"));
        }
        
        s.close();
        rs.close();
        conn.close();
        
        conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        
        s = conn.createStatement();
        
        // Reads route_of_administration for a single drug row chosen by its ndc string.
        rs = new JumpsJDBCResultSet(s.executeQuery("select #route_of_administration from NDC_UPN where ndc = '000298618362'"));

        while(rs.next())
        {
        	System.out.println("route_of_administration: " + rs.getString("route_of_administration"));
        }
        
        s.close();
        rs.close();
        conn.close();
	}

	/**
	 * Reads patient 2's street, address-change user, state and county, then updates street, state
	 * and county in one statement. It rereads on a new broker connection to print the results.
	 */
	private static void runAddressUpdate() throws OpenVistaDatabaseException, SQLException 
	{
		Connection connection = JumpsJDBCConnectionBroker.getInstance().getConnection();

        Statement s = connection.createStatement();
        JumpsJDBCResultSet rs = new JumpsJDBCResultSet(s.executeQuery("select street_address_line_1, #address_change_user as address_change_user_code, " +
        		"address_change_user,#state as state_code, state,#county from Patient where rowid = 2"));

        while(rs.next())
        {
        	System.out.println("street_address_line_1: " + rs.getString("street_address_line_1"));
        	// The aliased _code column goes through getReferenceID and the plain column through
        	// getString, so both forms print side by side.
        	System.out.println("address_change_user: " + rs.getReferenceID("address_change_user_code") + " : " + rs.getString("address_change_user"));
        	System.out.println("state: " + rs.getReferenceID("state_code") + " : " + rs.getString("state"));
        	// The #county column is read back under the label county as an int.
        	System.out.println("county: " + rs.getInt("county"));
        }
        
        s.close();
        rs.close();

        s = connection.createStatement();
        // One statement writes four assignments, with state given both as #state = 48 and as state
        // = 'TEXAS'.
        int result = s.executeUpdate("update Patient set street_address_line_1 = 'changed value'," +
        		"set #state = 48, set state='TEXAS',set county = 'DALLAS' where rowid = 2");
        
        System.out.println("rows: " + result);
        
        s.close();
        connection.close();

        connection = JumpsJDBCConnectionBroker.getInstance().getConnection();
        s = connection.createStatement();
        rs = new JumpsJDBCResultSet(s.executeQuery("select street_address_line_1, #address_change_user as address_change_user_code, " +
        		"address_change_user,#state as state_code, state,#county from Patient where rowid = 2"));

        while(rs.next())
        {
        	System.out.println("street_address_line_1: " + rs.getString("street_address_line_1"));
        	System.out.println("address_change_user: " + rs.getReferenceID("address_change_user_code") + " : " + rs.getString("address_change_user"));
        	System.out.println("state: " + rs.getReferenceID("state_code") + " : " + rs.getString("state"));
        	System.out.println("county: " + rs.getInt("county"));
        }

        s.close();
        rs.close();
        connection.close();
	}

	/**
	 * Works on subfiles addressed as File.subfile with slash-separated rowids, all on one
	 * connection that is closed only at the end. Team entry 1/1 is read, updated and reread, and
	 * then ethnicity entry 1/2 goes through the same sequence.
	 */
	private static void runSubFileUpdates() throws OpenVistaDatabaseException, SQLException 
	{
		Connection conn = JumpsJDBCConnectionBroker.getInstance().getConnection();

        Statement s = conn.createStatement();
        
		JumpsJDBCResultSet rs = new JumpsJDBCResultSet(s.executeQuery("select team,room_bed from Medication_Administering_Team.team where #rowid = '1/1'"));
		
		while(rs.next())
		{
			// Columns are read by position, with 1 as team and 2 as room_bed, matching the select
			// list order.
			System.out.println("---> : " + rs.getString(1) + " : " + rs.getString(2));
		}
		
		s.close();
		rs.close();
		
		s = conn.createStatement();
		
		int rowsAffected = s.executeUpdate("update Medication_Administering_Team.team set team = '2 NORTH' where #rowid = '1/1'");
		
		System.out.println("rows affected: " + rowsAffected);
		
		s.close();
		
		s = conn.createStatement();
        
		rs = new JumpsJDBCResultSet(s.executeQuery("select team,room_bed from Medication_Administering_Team.team where #rowid = '1/1'"));
		
		while(rs.next())
		{
			System.out.println("---> : " + rs.getString(1) + " : " + rs.getString(2));
		}
		
		s.close();
		rs.close();
		
        
		s = conn.createStatement();
		rs = new JumpsJDBCResultSet(s.executeQuery("select ethnicity_information, method_of_collection from Patient.ethnicity_information where #rowid = '1/2'"));
		
		while(rs.next())
		{
			System.out.println("ethnicity_information = " + rs.getString("ethnicity_information") + " : " + rs.getString("method_of_collection"));
		}
		
		s.close();
		rs.close();
		
		// This update matches on rowid, while the selects around it match on #rowid.
		String sql = "update Patient.ethnicity_information set method_of_collection = 'OBSERVER' where rowid ='1/2'";
		
		s = conn.createStatement();
		rowsAffected = s.executeUpdate(sql);
		
		System.out.println("rows affected: " + rowsAffected);
		
		s.close();
		
		
		s = conn.createStatement();
		rs = new JumpsJDBCResultSet(s.executeQuery("select ethnicity_information,method_of_collection from Patient.ethnicity_information where #rowid = '1/2'"));
		
		while(rs.next())
		{
			// The reread prints ethnicity_information through getReferenceID, whereas the first
			// read used getString.
			System.out.println("ethnicity_information = " + rs.getReferenceID("ethnicity_information") + " : " + rs.getString("method_of_collection"));
		}
		
		s.close();
		rs.close();
		conn.close();
	}

	public static void main(String[] args) throws OpenVistaDatabaseException, SQLException {
		
		try
		{
			// BasicConfigurator sends log4j output to the console, and the ERROR level suppresses
			// lower-level messages during the run.
			BasicConfigurator.configure();
			Logger.getRootLogger().setLevel(Level.ERROR);
			
			runReligiousPreferencePointerUpdate();
			
			runAddressUpdate();

			runSubFileUpdates();
		}
		finally
		{
			// This runs even when a scenario throws, so the broker's connections are closed on
			// every exit path.
			JumpsJDBCConnectionBroker.getInstance().closeAllConnections();
		}
	}
}
