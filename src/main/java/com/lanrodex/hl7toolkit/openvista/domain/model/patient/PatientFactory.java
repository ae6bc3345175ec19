/*
 * Loads patient records from an OpenVista database over JDBC into Patient objects and writes
 * changed fields back. A lookup by row id runs one wide select built from the column list at the
 * bottom of the class. The private extract methods then turn the current row into a Patient with
 * its addresses, next of kin, employer, emergency contact and designee, sharing one generic
 * address reader and one contact reader. A lookup by social security number narrows candidates
 * with a LIKE query and reloads the exact match by row id. Each public call that reaches the
 * database borrows its own connection from JumpsJDBCConnectionBroker and closes it in a finally
 * block.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.patient;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCResultSet;
import com.lanrodex.hl7toolkit.openvista.domain.OpenVistaDomainException;
import com.lanrodex.hl7toolkit.openvista.domain.type.Address;
import com.lanrodex.hl7toolkit.openvista.domain.type.CodedValue;
import com.lanrodex.hl7toolkit.openvista.domain.type.ContactInfo;
import com.lanrodex.hl7toolkit.openvista.domain.type.Designee;
import com.lanrodex.hl7toolkit.openvista.domain.type.EmergencyContact;
import com.lanrodex.hl7toolkit.openvista.domain.type.Employer;
import com.lanrodex.hl7toolkit.openvista.domain.type.NextOfKin;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaDate;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaDateTime;
import com.lanrodex.hl7toolkit.openvista.domain.type.PersonName;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Keeps no state between calls apart from the logger and the fixed column list; each method
 * creates and closes its own Connection and Statement as locals.
 */
public class PatientFactory {

  /**
   * Receives each generated SQL string at debug level.
   */
  private Logger logger = Logger.getLogger(PatientFactory.class);
  
  /**
   * Private so that the only instance is the one made by the static initializer below.
   */
  private PatientFactory()
  {
    
  }

  private static PatientFactory _instance = null;
  
  static {
    // Runs once when the class is initialized, before any call to getInstance can execute, so
    // getInstance never returns null.
    _instance = new PatientFactory();
  }
  
  /**
   * Returns the eagerly created shared instance; no lazy creation or locking is involved.
   */
  public static PatientFactory getInstance()
  {
    return _instance;
  }

  /**
   * Loads the full patient with the given row id, or returns null when no row has it. Failures
   * from the broker or from JDBC reach the caller as OpenVistaDomainException.
   */
  public Patient findPatientByPatientID(int patientID) throws OpenVistaDomainException
  {
    Patient patient = null;
    // Declared outside the try so the finally block can close whichever of them was created; both
    // stay null if getConnection throws.
    Connection conn = null;
    Statement statement = null;
    try {
      // Borrowed from the broker and closed in the finally block on every path.
      conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
      // The column list ends without a trailing space, so this literal starts with one. Because
      // patientID is an int, the where clause holds only digits; for example, 42 gives "where
      // rowid = 42".
      String sql = fullPatientQuerySQL + " from patient  where rowid = "+patientID;
      statement = conn.createStatement();
      // Wrapped in JumpsJDBCResultSet so the extract methods read columns through the
      // OpenVistaQueryResults interface, including getReferenceID and getReferenceData.
      OpenVistaQueryResults rs = new JumpsJDBCResultSet(statement.executeQuery(sql));
      // Logged only after executeQuery returns, so a query that throws never reaches the log.
      logger.debug("query: " + sql);
      // Only the first row is read; with no row, patient stays null and the method returns null.
      if (rs.next()) {
        patient = extractFullPatientInformationFromResultSet(rs);
        // Clearing the modified-field flags right after loading makes a freshly read Patient count
        // as unchanged, so a later update sends only edits made after this point. The home address
        // keeps its own flags and is cleared too; getAddress is non-null here because extraction
        // always sets a new Address.
        patient.clearModifiedFields();
        patient.getAddress().clearModifiedFields();
      }
      // Closed here on success; the finally block closes it again, which JDBC treats as having no
      // effect on an already closed statement.
      statement.close();
      rs.close();

    }catch(OpenVistaDatabaseException e) {
      // The broker is asked to invalidate the connection after a failure. Any error from that
      // request is dropped so that the original cause is the one wrapped.
      try {
        JumpsJDBCConnectionBroker.getInstance().invalidateConnection(conn);
      } catch (OpenVistaDatabaseException invalidateConnectionException) {
    }
      // The cause is wrapped so callers see only OpenVistaDomainException, as the signature
      // declares.
      throw new OpenVistaDomainException(e);
    } catch (SQLException e) {
      // SQLExceptions from createStatement or executeQuery get the same handling: invalidate,
      // ignore invalidation errors, wrap the cause.
      try {
        JumpsJDBCConnectionBroker.getInstance().invalidateConnection(conn);
      } catch (OpenVistaDatabaseException invalidateConnectionException) {
    }
      throw new OpenVistaDomainException(e);
    }finally {
      // Runs on success and after either catch, so close() is still called on a connection that
      // was just invalidated; a close failure is itself wrapped in OpenVistaDomainException.
      try {
        if (statement != null) {
          statement.close();
        }
        if (conn != null) {
          conn.close();
        }
      } catch (SQLException e) {
        throw new OpenVistaDomainException(e);
      }
    }
    // Null when no row matched; otherwise a Patient whose modified-field flags are cleared.
    return patient;
    
  }
  
  /**
   * Finds the patient whose stored social security number equals the argument exactly, or returns
   * null. The argument must not be null, since lastIndexOf is called on it before any check.
   */
  public Patient findPatientBySocialSecurityNumber(String socialSecurityNumber) throws OpenVistaDomainException {
    Patient patient = null;
    Connection conn = null;
    Statement statement = null;
    
    // Search on the four digits before the pseudo-SSN marker 'P' (or the end), then match the full number.
    int pseudoCharIndex = socialSecurityNumber.lastIndexOf('P');
    // Without a 'P', the four characters are taken from the end of the string: for "123456789" the
    // index becomes 9 and the search string is substring(5, 9), "6789". For "123456789P",
    // lastIndexOf also gives 9, so the same four characters are used; the last 'P' in the string
    // wins.
    if (pseudoCharIndex == -1) {
    	pseudoCharIndex = socialSecurityNumber.length();
    }
    
    // With fewer than four characters before the marker there is no search string, so null is
    // returned without touching the database; "12P" gives index 2 and "123" gives index 3.
    if (pseudoCharIndex < 4) {
    	return null;
    }
    String ssnSearchString = socialSecurityNumber.substring(pseudoCharIndex - 4, pseudoCharIndex);
    
    // Single quotes in the search string are doubled so they stay inside the LIKE literal. The '%'
    // on both sides lets the four characters match anywhere in the stored value, so "%6789%" also
    // matches "678912345"; the loop below therefore filters candidates by exact equality.
    try {
      conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
      
      // The search query brings back just rowid and social security number.
      String sql = "select rowid, social_security_number from PATIENT "
    	+ " where social_security_number like '%" + ssnSearchString.replace("'", "''") + "%'";
      
          statement = conn.createStatement();
          // A plain JDBC ResultSet suffices here because only these two columns are read.
          ResultSet rs = statement.executeQuery(sql);
          logger.debug("query: " + sql);
          
          // Scans candidates in the order the database returns them and stops at the first exact
          // match.
          while (rs.next()) {
            // The full record is reloaded by row id through findPatientByPatientID, which borrows
            // a second connection while this one is still open. Returning from inside the loop
            // still runs the finally block, which closes this statement and connection.
            if (rs.getString("social_security_number").equals(socialSecurityNumber)) {
              // get all details
              return findPatientByPatientID(rs.getInt("rowid"));
            }
          }
          // Reached only when no candidate equalled the argument.
          statement.close();
          rs.close();
    } catch(OpenVistaDatabaseException e) {
        try {
          JumpsJDBCConnectionBroker.getInstance().invalidateConnection(conn);
        } catch (OpenVistaDatabaseException invalidateConnectionException) {
      }
        throw new OpenVistaDomainException(e);
    } catch (SQLException e) {
        try {
          JumpsJDBCConnectionBroker.getInstance().invalidateConnection(conn);
        } catch (OpenVistaDatabaseException invalidateConnectionException) {
      }
        throw new OpenVistaDomainException(e);
    }finally {
        try {
          if (statement != null) {
            statement.close();
          }
          if (conn != null) {
            conn.close();
          }
        } catch (SQLException e) {
          throw new OpenVistaDomainException(e);
        }
    }
    // No candidate matched exactly, so patient is still null here.
    return patient;
  }
  

  /**
   * Builds a Patient from the row rs is already positioned on; the caller must have called next()
   * first, and nothing here moves the cursor. Every label read here must appear as a column name
   * or alias in fullPatientQuerySQL, so the two must be changed together.
   */
  private Patient extractFullPatientInformationFromResultSet(OpenVistaQueryResults rs) throws OpenVistaDatabaseException, OpenVistaDomainException
  {
    Patient patient = new Patient();

    // The key is the database rowid, which update later puts in its where clause.
    patient.setKey(rs.getInt("rowid"));
    patient.setName(new PersonName(rs.getString("name")));
    // Coded fields are built from two columns, the '_code' alias first and the plain column
    // second; for example, sex_code and sex.
    patient.setSex(new CodedValue(rs.getString("sex_code"), rs.getString("sex")));
    // Dates without a time use OpenVistaDate and timestamps such as date_entered_into_file use
    // OpenVistaDateTime; each is built from the column's string form.
    patient.setDateOfBirth(new OpenVistaDate(rs.getString("date_of_birth")));
    patient.setAge(rs.getInt("age"));
    patient.setMaritalStatus(new CodedValue(rs.getString("marital_status_code"), rs.getString("marital_status")));
    patient.setRace(new CodedValue(rs.getString("race_code"), rs.getString("race")));
    patient.setOccupation(rs.getString("occupation"));
    patient.setReligiousPreference(new CodedValue(rs.getString("religious_preference_code"), rs.getString("religious_preference")));
    patient.setDuplicateStatus(new CodedValue(rs.getString("duplicate_status_code"), rs.getString("duplicate_status")));
    patient.setPatientMergedTo(new CodedValue(rs.getString("patient_merged_to_code"), rs.getString("patient_merged_to")));
    patient.setCheckForDuplicate(new CodedValue(rs.getString("check_for_duplicate_code"), rs.getString("check_for_duplicate")));
    patient.setSocialSecurityNumber(rs.getString("social_security_number"));
    // Read as its own column, not derived here from social_security_number.
    patient.setTerminalDigitOfSocialSecurityNumber(rs.getString("terminal_digit_of_ssn"));
    patient.setRemarks(rs.getString("remarks"));
    patient.setPlaceOfBirthCity(rs.getString("place_of_birth_city"));
    patient.setPlaceOfBirthState(new CodedValue(rs.getString("place_of_birth_state_code"), rs.getString("place_of_birth_state")));
    patient.setWhoEnteredPatient(new CodedValue(rs.getString("who_entered_patient_code"), rs.getString("who_entered_patient")));
    patient.setDateEnteredToFile(new OpenVistaDateTime(rs.getString("date_entered_into_file")));
    patient.setHowWasPatientEntered(new CodedValue(rs.getString("how_was_patient_entered_code"), rs.getString("how_was_patient_entered")));
    patient.setWardLocation(rs.getString("ward_location"));
    patient.setRoomBed(rs.getString("room_bed"));
    patient.setCurrentMovement(new CodedValue(rs.getString("current_movement_code"), rs.getString("current_movement")));
    patient.setTreatingSpecialty(new CodedValue(rs.getString("treating_specialty_code"), rs.getString("treating_specialty")));
    patient.setProvider(new CodedValue(rs.getString("provider_code"), rs.getString("provider")));
    // The code label is read as attending_physican_code, which matches the alias in
    // fullPatientQuerySQL letter for letter.
    patient.setAttendingPhysician(new CodedValue(rs.getString("attending_physican_code"), rs.getString("attending_physician")));
    patient.setCurrentAdmission(new CodedValue(rs.getString("current_admission_code"), rs.getString("current_admission")));
    patient.setLodgerWardLocation(rs.getString("lodger_ward_location"));
    patient.setCurrentRoom(new CodedValue(rs.getString("current_room_code"), rs.getString("current_room")));
    patient.setExcludeFromFacilityDir(new CodedValue(rs.getString("exclude_from_facility_dir_code"), rs.getString("exclude_from_facility_dir")));
    patient.setResidencePhoneNumber(rs.getString("phone_number_residence"));
    patient.setWorkPhoneNumber(rs.getString("phone_number_work"));
    patient.setCellPhoneNumber(rs.getString("phone_number_cellular"));
    patient.setPagerPhoneNumber(rs.getString("pager_number"));
    patient.setTemporaryPhoneNumber(rs.getString("temporary_phone_number"));
    patient.setEmailAddress(rs.getString("email_address"));
    patient.setDivision(rs.getString("division"));
    patient.setEmergencyResponseIndicator(new CodedValue(rs.getString("emergency_response_indicator_code"), rs.getString("emergency_response_indicator")));
    
    // The home address passes null for the start time, end time and active indicator labels, so
    // those fields stay unset; every other address field is read.
    patient.setAddress(extractAddressInformationFromResultSet(
        rs, "street_address_line_1", "street_address_line_2", "street_address_line_3", "city",
        "state_code", "state", "zip_code", 
        "zip_4", 
        null, null, "county", 
        "address_change_dt_tm", 
        "address_change_source_code", "address_change_source", 
        "address_change_site_code", "address_change_site",
        "bad_address_indicator_code", "bad_address_indicator",
        "address_change_user_code", "address_change_user", 
        null, null));
    
    // The temporary address reads start and end dates and an active indicator instead. It passes
    // null for change source, bad-address indicator and change user, so those stay unset.
    patient.setTemporaryAddress(extractAddressInformationFromResultSet(
        rs, "temporary_street_line_1", "temporary_street_line_2", "temporary_street_line_3", "temporary_city",
        "temporary_state_code", "temporary_state", "temporary_zip_code", 
        "temporary_zip_4", 
        "temporary_address_start_date", "temporary_address_end_date", "temporary_address_county", 
        "temporary_address_change_dt_tm", 
        null, null, 
        "temporary_address_change_site_code", "temporary_address_change_site",
        null, null,
        null, null, 
        "temporary_address_active_code", "temporary_address_active"));
            
    
    // Primary and secondary next of kin share one reader and differ only in the k_ and k2_ column
    // prefixes and their change-time column names.
    patient.setNextOfKin(extractNextOfKinInformationFromResultSet(
        rs, "k_name_of_primary_nok", "primary_nok_change_date_time", 
        "k_relationship_to_patient", 
        "k_address_same_as_patients_code", "k_address_same_as_patients", 
        "k_street_address_line_1", "k_street_address_line_2", 
        "k_street_address_line_3", "k_city", 
        "k_state_code", "k_state", 
        "k_zip_code",
        "k_phone_number",
        "k_work_phone_number"
        ));
    patient.setSecondaryNextOfKin(extractNextOfKinInformationFromResultSet(
        rs, "k2_name_of_secondary_nok", "secondary_nok_change_date_time", 
        "k2_relationship_to_patient", 
        "k2_address_same_as_patients_code", "k2_address_same_as_patients", 
        "k2_street_address_line_1", "k2_street_address_line_2", 
        "k2_street_address_line_3", "k2_city", 
        "k2_state_code", "k2_state", 
        "k2_zip_code",
        "k2_phone_number",
        "k2_work_phone_number"
        ));
    
    // Parent names come from single name columns wrapped in PersonName, in the same way as the
    // patient's own name.
    patient.setFathersName(new PersonName(rs.getString("fathers_name")));
    patient.setMothersName(new PersonName(rs.getString("mothers_name")));
    patient.setMothersMaidenName(new PersonName(rs.getString("mothers_maiden_name")));
    patient.setServiceConnectedPercentage(rs.getInt("service_connected_percentage"));
    
    // The employer has no name, change time, relationship or work phone on the ContactInfo side;
    // extractEmployerInformationFromResults passes those as null to the contact reader.
    patient.setEmployer(extractEmployerInformationFromResults(
        rs, "employer_name", 
        "employment_status_code", "employment_status",
        "date_of_retirement",
        "government_agency_code", "government_agency",
        "employer_street_line_1", "employer_street_line_2",
        "employer_street_line_3", "employer_city",
        "employer_state_code", "employer_state",
        "employer_zip_code",
        "employer_phone_number"
        ));
    
    // The emergency contact and designee follow the next-of-kin column layout with e_ and d_
    // prefixes. Their fourth and fifth labels feed a same-as-next-of-kin value rather than the
    // address-same-as-patient pair.
    patient.setEmergencyContact(extractEmergencyContactInformationFromResults(
        rs, "e_name", "e_contact_change_date_time", 
        "e_relationship_to_patient", 
        "e_emer_contact_same_as_nok_code", "e_emer_contact_same_as_nok", 
        "e_street_address_line_1", "e_street_address_line_2", 
        "e_street_address_line_3", "e_city", 
        "e_state_code", "e_state", 
        "e_zip_code",
        "e_phone_number",
        "e_work_phone_number"
        ));

    // The designee's change time comes from designee_change_date_time, which carries no d_ prefix.
    patient.setDesignee(extractDesigneeInformationFromResults(
        rs, "d_name_of_designee", "designee_change_date_time", 
        "d_relationship_to_patient", 
        "d_designee_same_as_nok_code", "d_designee_same_as_nok", 
        "d_street_address_line_1", "d_street_address_line_2", 
        "d_street_address_line_3", "d_city", 
        "d_state_code", "d_state", 
        "d_zip_code",
        "d_phone_number",
        "d_work_phone_number"
        ));
    
    // Insurance type, alias, race_information, enrollment_clinic, ethnicity_information,
    // icn_history, cmor_history, appointment and archived_data are read through getReferenceID and
    // getReferenceData. The other coded fields use getString for both parts.
    patient.setInsuranceType(new CodedValue(rs.getReferenceID("insurance_type_code"), rs.getReferenceData("insurance_type")));
    patient.setClaimNumber(rs.getString("claim_number"));
    patient.setClaimFolderLocation(new CodedValue(rs.getString("claim_folder_location_code"), rs.getString("claim_folder_location")));
    patient.setCoveredByHealthInsurance(new CodedValue(rs.getString("covered_by_health_insurance_code"), rs.getString("covered_by_health_insurance")));
    patient.setDateOfDeath(new OpenVistaDate(rs.getString("date_of_death")));
    patient.setDeathEnteredBy(new CodedValue(rs.getString("death_entered_by_code"), rs.getString("death_entered_by")));
    patient.setSourceOfNotification(new CodedValue(rs.getString("source_of_notification_code"), rs.getString("source_of_notification")));
    patient.setDateOfDeathLastUpdated(new OpenVistaDate(rs.getString("date_of_death_last_updated")));
    patient.setLastEditedBy(new CodedValue(rs.getString("last_edited_by_code"), rs.getString("last_edited_by")));
    patient.setEligibleForMedicaid(new CodedValue(rs.getString("eligible_for_medicaid_code"), rs.getString("eligible_for_medicaid")));
    patient.setDateMedicaidLastAsked(new OpenVistaDateTime(rs.getString("date_medicaid_last_asked")));
    patient.setMedicaidNumber(rs.getString("medicaid_number"));
    patient.setVeteranCatastrophicallyDisabled(new CodedValue(rs.getString("veteran_catastrophically_disabled_code"), rs.getString("veteran_catastrophically_disabled")));
    patient.setTestPatientIndicator(new CodedValue(rs.getString("test_patient_indicator_code"), rs.getString("test_patient_indicator")));
    patient.setAlias(new CodedValue(rs.getReferenceID("alias_code"), rs.getReferenceData("alias")));
    patient.setRaceInformation(new CodedValue(rs.getReferenceID("race_information_code"), rs.getReferenceData("race_information")));
    patient.setEnrollmentClinic(new CodedValue(rs.getReferenceID("enrollment_clinic_code"), rs.getReferenceData("enrollment_clinic")));
    patient.setEthnicityInformation(new CodedValue(rs.getReferenceID("ethnicity_information_code"), rs.getReferenceData("ethnicity_information")));
    patient.setCurrentEnrollment(new CodedValue(rs.getString("current_enrollment_code"), rs.getString("current_enrollment")));
    patient.setPreferredFacility(new CodedValue(rs.getString("preferred_facility_code"), rs.getString("preferred_facility")));
    patient.setSpinalCordInjury(new CodedValue(rs.getString("spinal_cord_injury_code"), rs.getString("spinal_cord_injury")));
    patient.setLaboratoryReference(new CodedValue(rs.getString("laboratory_reference_code"), rs.getString("laboratory_reference")));
    patient.setLaboratoryReferralReference(new CodedValue(rs.getString("lab_referral_ref_code"), rs.getString("lab_referral_ref")));
    patient.setCnhCurrent(new CodedValue(rs.getString("cnh_current_code"), rs.getString("cnh_current")));
    patient.setDentalClassification(new CodedValue(rs.getString("dental_classification_code"), rs.getString("dental_classification")));
    patient.setDentalEligibilityExpiration(new OpenVistaDateTime(rs.getString("dental_eligibility_expiration")));
    patient.setType(new CodedValue(rs.getString("type_code"), rs.getString("type")));
    patient.setCondition(new CodedValue(rs.getString("condition_code"), rs.getString("condition")));
    patient.setDateEnteredOnSIList(new OpenVistaDate(rs.getString("date_entered_on_si_list")));
    patient.setIntegrationControlNumber(rs.getInt("integration_control_number"));
    patient.setIntegrationControlNumberChecksum(rs.getString("icn_checksum"));
    patient.setCoordinatingMasterOfRecord(new CodedValue(rs.getString("coordinating_master_of_record_code"), rs.getString("coordinating_master_of_record")));
    patient.setLocallyAssignedIntegrationControlNumber(new CodedValue(rs.getString("locally_assigned_icn_code"), rs.getString("locally_assigned_icn")));
    patient.setSubscriptionControlNumber(new CodedValue(rs.getString("subscription_control_number_code"), rs.getString("subscription_control_number")));
    patient.setCmorActivityScore(rs.getInt("cmor_activity_score"));
    patient.setScoreCalculationDate(new OpenVistaDate(rs.getString("score_calculation_date")));
    patient.setIntegrationControlNumberHistory(new CodedValue(rs.getReferenceID("icn_history_code"), rs.getReferenceData("icn_history")));
    patient.setCmorHistory(new CodedValue(rs.getReferenceID("cmor_history_code"), rs.getReferenceData("cmor_history")));
    patient.setMultipleBirthIndicator(new CodedValue(rs.getString("multiple_birth_indicator_code"), rs.getString("multiple_birth_indicator")));
    patient.setFugitiveFelonFlag(new CodedValue(rs.getString("fugitive_felon_flag_code"), rs.getString("fugitive_felon_flag")));
    patient.setFugitiveFelonEnteredBy(new CodedValue(rs.getString("fff_entered_by_code"), rs.getString("fff_entered_by")));
    patient.setFugitiveFelonDateEntered(new OpenVistaDateTime(rs.getString("fff_date_entered")));
    patient.setFugitiveFelonRemovedBy(new CodedValue(rs.getString("fff_removed_by_code"), rs.getString("fff_removed_by")));
    patient.setFugitiveFelonDateRemoved(new OpenVistaDateTime(rs.getString("fff_date_removed")));
    patient.setFugitiveFelonRemovalRemarks(rs.getString("fff_removal_remarks"));
    patient.setAppointment(new CodedValue(rs.getReferenceID("appointment_code"), rs.getReferenceData("appointment")));
    patient.setArchivedData(new CodedValue(rs.getReferenceID("archived_data_code"), rs.getReferenceData("archived_data")));
    patient.setNetworkIdentifier(rs.getString("network_identifier"));
    

    return patient;
  }

  /**
   * Builds an Address from whichever labels are non-null; a null label, or a null on either half
   * of a coded pair, leaves that field at the Address default. One method can therefore serve the
   * home and temporary addresses, which select different columns, and the contact addresses, which
   * pass only street, city, state and zip.
   */
  private Address extractAddressInformationFromResultSet(OpenVistaQueryResults rs,
      String streetAddressLine1Label, String streetAddressLine2Label, String streetAddressLine3Label, String cityLabel, 
      String stateCodeLabel, String stateLabel, String zipLabel, 
      String zip4Label, 
      String startTimeLabel, String endTimeLabel, 
      String countyLabel, String addressChangeDateTimeLabel,
      String addressChangeSourceCodeLabel, String addressChangeSourceLabel,
      String addressChangeSiteCodeLabel, String addressChangeSiteLabel, 
      String badAddressIndicatorCodeLabel, String badAddressIndicatorLabel,
      String addressChangeUserCodeLabel, String addressChangeUserLabel, 
      String activeIndicatorCodeLabel, String activeIndicatorLabel ) throws OpenVistaDatabaseException, OpenVistaDomainException
  {
    // Starts from a default Address; only the fields whose labels are given below are overwritten.
    Address address = new Address();
    if (streetAddressLine1Label != null) {
      address.setStreetLine1(rs.getString(streetAddressLine1Label));
    }
    if (streetAddressLine2Label != null) {
      address.setStreetLine2(rs.getString(streetAddressLine2Label));
    }
    if (streetAddressLine3Label != null) {
      address.setStreetLine3(rs.getString(streetAddressLine3Label));
    }

    if (cityLabel != null) {
      address.setCity(rs.getString(cityLabel));
    }
    
    // Coded values need both the code label and the value label; passing only one skips the field.
    if (stateCodeLabel != null && stateLabel != null) {
      address.setState(new CodedValue(rs.getString(stateCodeLabel), rs.getString(stateLabel)));
    }
    
    if (zipLabel != null) {
      address.setZip(rs.getString(zipLabel));
    }
    
    if (zip4Label != null) {
      address.setZip4(rs.getString(zip4Label));
    }

    // In this class, start and end times are supplied only for the temporary address.
    if (startTimeLabel != null) {
      address.setStartTime(new OpenVistaDateTime(rs.getString(startTimeLabel)));
    }
    
    if (endTimeLabel != null) {
      address.setEndTime(new OpenVistaDateTime(rs.getString(endTimeLabel)));
    }
    // County is read with getInt, not as a string.
    if (countyLabel != null) {
      address.setCounty(rs.getInt(countyLabel));
    }
    if (addressChangeDateTimeLabel != null) {
      address.setChangeDateTime(new OpenVistaDateTime(rs.getString(addressChangeDateTimeLabel)));
    }
    if (addressChangeSourceCodeLabel != null && addressChangeSourceLabel != null) {
      address.setChangeSource(new CodedValue(rs.getString(addressChangeSourceCodeLabel), rs.getString(addressChangeSourceLabel)));
    }
    if (addressChangeSiteCodeLabel != null && addressChangeSiteLabel != null) {
      address.setChangeSite(new CodedValue(rs.getString(addressChangeSiteCodeLabel), rs.getString(addressChangeSiteLabel)));
    }
    if (badAddressIndicatorCodeLabel != null && badAddressIndicatorLabel != null) {
      address.setBadAddressIndicator(new CodedValue(rs.getString(badAddressIndicatorCodeLabel), rs.getString(badAddressIndicatorLabel)));
    }
    if (addressChangeUserCodeLabel != null && addressChangeUserLabel != null) {
      address.setAddressChangeUser(new CodedValue(rs.getString(addressChangeUserCodeLabel), rs.getString(addressChangeUserLabel)));
    }
    if (activeIndicatorCodeLabel != null && activeIndicatorLabel != null) {
      address.setActiveIndicator(new CodedValue(rs.getString(activeIndicatorCodeLabel), rs.getString(activeIndicatorLabel)));
    }
    return address;
  }
  
  /**
   * Fills a new NextOfKin through the shared contact reader, passing every label straight through,
   * including the address-same-as-patient pair.
   */
  private NextOfKin extractNextOfKinInformationFromResultSet(OpenVistaQueryResults rs, 
      String nameLabel, 
      String changeDateTimeLabel, 
      String relationshipToPatientLabel, 
      String addressSameAsPatientsCodeLabel, String addressSameAsPatientsLabel, 
      String streetLine1Label, String streetLine2Label, 
      String streetLine3Label, String cityLabel, 
      String stateCodeLabel, String stateLabel, 
      String zipLabel,
      String phoneNumberLabel,
      String workPhoneNumberLabel
      ) throws OpenVistaDatabaseException, OpenVistaDomainException
  {
    NextOfKin nextOfKin = new NextOfKin();
    extractContactInformationFromResultSet(rs, nextOfKin, 
        nameLabel, changeDateTimeLabel, 
        relationshipToPatientLabel, 
        addressSameAsPatientsCodeLabel, addressSameAsPatientsLabel, 
        streetLine1Label, streetLine2Label, streetLine3Label, cityLabel, 
        stateCodeLabel, stateLabel, zipLabel, 
        phoneNumberLabel, 
        workPhoneNumberLabel
        );
    return nextOfKin;
  }
  
  /**
   * The same-as-next-of-kin labels are not given to the contact reader, which receives null for
   * its address-same-as-patient pair. They are read afterwards into setSameAsNOK.
   */
  private EmergencyContact extractEmergencyContactInformationFromResults(
      OpenVistaQueryResults rs, 
      String nameLabel, 
      String changeDateTimeLabel, 
      String relationshipToPatientLabel, 
      String emergencyContactSameAsNOKCodeLabel, String emergencyContactSameAsNOKLabel, 
      String streetLine1Label, String streetLine2Label, 
      String streetLine3Label, String cityLabel, 
      String stateCodeLabel, String stateLabel,
      String zipLabel,
      String phoneNumberLabel, 
      String workPhoneNumberLabel
      ) throws OpenVistaDatabaseException, OpenVistaDomainException
  {
    EmergencyContact emergencyContact = new EmergencyContact();
    extractContactInformationFromResultSet(rs, emergencyContact, 
        nameLabel, changeDateTimeLabel, 
        relationshipToPatientLabel,
        null, null,
        streetLine1Label, streetLine2Label, streetLine3Label, cityLabel,
        stateCodeLabel, stateLabel, zipLabel,
        phoneNumberLabel, 
        workPhoneNumberLabel
        );
    
    // This read has no null check, so both same-as-next-of-kin labels are required.
    emergencyContact.setSameAsNOK(new CodedValue(rs.getString(emergencyContactSameAsNOKCodeLabel), rs.getString(emergencyContactSameAsNOKLabel)));
    return emergencyContact;
  }
  
  /**
   * Mirrors the emergency contact reader for a Designee; its same-as-next-of-kin pair is also read
   * outside the contact reader, with no null check.
   */
  private Designee extractDesigneeInformationFromResults(
      OpenVistaQueryResults rs, 
      String nameLabel, 
      String changeDateTimeLabel, 
      String relationshipToPatientLabel, 
      String designeeSameAsNOKCodeLabel, String designeeSameAsNOKLabel, 
      String streetLine1Label, String streetLine2Label, 
      String streetLine3Label, String cityLabel, 
      String stateCodeLabel, String stateLabel,
      String zipLabel,
      String phoneNumberLabel, 
      String workPhoneNumberLabel
      ) throws OpenVistaDatabaseException, OpenVistaDomainException
  {
    Designee designee = new Designee();
    extractContactInformationFromResultSet(rs, designee, 
        nameLabel, changeDateTimeLabel,
        relationshipToPatientLabel,
        null, null,
        streetLine1Label, streetLine2Label, streetLine3Label, cityLabel,
        stateCodeLabel, stateLabel, zipLabel,
        phoneNumberLabel, 
        workPhoneNumberLabel
        );

    designee.setSameAsNOK(new CodedValue(rs.getString(designeeSameAsNOKCodeLabel), rs.getString(designeeSameAsNOKLabel)));
    return designee;
  }

  /**
   * Reuses the contact reader only for the employer's street, city, state, zip and phone. The
   * employer-specific fields are then read directly without null checks, so every label of this
   * method must be non-null.
   */
  private Employer extractEmployerInformationFromResults(
      OpenVistaQueryResults rs, 
      String employerNameLabel, 
      String employmentStatusCodeLabel, String employmentStatusLabel,
      String dateOfRetirementLabel,
      String governmentAgencyCodeLabel, String governmentAgencyLabel,
      String employerStreetLine1Label, String employerStreetLine2Label,
      String employerStreetLine3Label, String employerCityLabel,
      String employerStateCodeLabel, String employerStateLabel,
      String employerZipCodeLabel,
      String employerPhoneNumberLabel
      ) throws OpenVistaDatabaseException, OpenVistaDomainException
  {
    Employer employer = new Employer();
    extractContactInformationFromResultSet(rs, employer, 
        null, null,
        null,
        null, null,
        employerStreetLine1Label, employerStreetLine2Label, employerStreetLine3Label, employerCityLabel,
        employerStateCodeLabel, employerStateLabel, employerZipCodeLabel,
        employerPhoneNumberLabel,
        null
        );
    
    employer.setEmployerName(rs.getString(employerNameLabel));
    employer.setEmploymentStatus(new CodedValue(rs.getString(employmentStatusCodeLabel), rs.getString(employmentStatusLabel)));
    employer.setDateOfRetirement(new OpenVistaDate(rs.getString(dateOfRetirementLabel)));
    employer.setGovernmentAgency(new CodedValue(rs.getString(governmentAgencyCodeLabel), rs.getString(governmentAgencyLabel)));
    
    return employer;
  }
  
  /**
   * Copies the shared contact fields onto any ContactInfo subtype, skipping each field whose label
   * is null. The address is always replaced with a new Address built from street, city, state and
   * zip only; if all of those labels are null, it is a default Address.
   */
  private void extractContactInformationFromResultSet(
      OpenVistaQueryResults rs, ContactInfo contactInfo,
      String nameLabel, String changeDateTimeLabel,
      String relationshipToPatientLabel,
      String addressSameAsPatientsCodeLabel, String addressSameAsPatientsLabel, 
      String streetLine1Label, String streetLine2Label, String streetLine3Label, String cityLabel,
      String stateCodeLabel, String stateLabel, String zipLabel,
      String phoneNumberLabel, 
      String workPhoneNumberLabel
      ) throws OpenVistaDatabaseException, OpenVistaDomainException
  {

    if (nameLabel != null) {
      contactInfo.setName(new PersonName(rs.getString(nameLabel)));
    }
    
    if (changeDateTimeLabel != null) {
      contactInfo.setChangeDateTime(new OpenVistaDateTime(rs.getString(changeDateTimeLabel)));
    }
    
    if (relationshipToPatientLabel != null) {
      contactInfo.setRelationshipToPatient(rs.getString(relationshipToPatientLabel));
    }
    
    // Only the next-of-kin reader supplies this pair; the emergency contact, designee and employer
    // readers pass null, so it is skipped for them.
    if (addressSameAsPatientsCodeLabel != null && addressSameAsPatientsLabel != null) {
      contactInfo.setAddressSameAsPatient(new CodedValue(rs.getString(addressSameAsPatientsCodeLabel), rs.getString(addressSameAsPatientsLabel)));
    }
    
    contactInfo.setAddress(extractAddressInformationFromResultSet(
        rs, streetLine1Label, streetLine2Label, streetLine3Label, cityLabel, 
        stateCodeLabel, stateLabel, zipLabel, 
        null, 
        null, null, null, 
        null, null, null, null, null, null, 
        null, null, null, null, null ));

    // The employer reader supplies a phone label but passes null for the work phone.
    if (phoneNumberLabel != null) {
      contactInfo.setPhoneNumber(rs.getString(phoneNumberLabel));
    }
    
    if (workPhoneNumberLabel != null) {
      contactInfo.setWorkPhoneNumber(rs.getString(workPhoneNumberLabel));
    }

  }
  
  /**
   * This method updates only the data members with modifications.
   * 
   * @param patient
   * @return int, the number of rows affected (should be 0 or 1).
   * @throws OpenVistaDomainException
   * @throws OpenVistaDatabaseException
   */
  public int update(Patient patient) throws OpenVistaDomainException, OpenVistaDatabaseException
  {
    // The Patient builds the SET clause from its own modified-field flags. Null means there is
    // nothing to write, so no connection is opened and 0 is returned.
    String updateSets = patient.buildSQLUpdateSetStatementsFromModifiedFields();
    // Stays 0 when there is nothing to update.
    int result = 0;
    
    if (updateSets != null) {
      
      Connection conn = null;
      Statement statement = null;
      
      try {
        // An OpenVistaDatabaseException from the broker is not caught here and propagates
        // unwrapped, as the method declares; only SQLException is caught below.
        conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
        // The key selects the same row that findPatientByPatientID loaded. No SET keyword is added
        // here, so updateSets must already begin with it.
        String sql = "update Patient " + updateSets + " where rowid = " + patient.getKey();
        logger.debug("query: " + sql);
        statement = conn.createStatement();
        
        result = statement.executeUpdate(sql);
        // Flags are cleared only after executeUpdate returns, so a failed update leaves them set
        // and the same changes are sent on the next call. They are cleared even when the result is
        // 0.
        patient.clearModifiedFields();
        patient.getAddress().clearModifiedFields();
        
        statement.close();
      } catch (SQLException e) {
        // Unlike in the finders, an error from invalidateConnection is not caught here; it
        // propagates in place of the wrapped SQLException.
        JumpsJDBCConnectionBroker.getInstance().invalidateConnection(conn);
        throw new OpenVistaDomainException(e);
      } finally {
        // Closes the statement and connection on every path, including after invalidation; a close
        // failure is wrapped in OpenVistaDomainException.
        try {
          if (statement != null ) {
            statement.close();
          }
          if (conn != null) {
            conn.close();
          }
        } catch (SQLException e) {
          throw new OpenVistaDomainException(e);
        }
      }
    }
    
    // The count of rows changed by executeUpdate, or 0 when no field was modified.
    return result;
  }
  
  /*
   * Column list for the full patient query; each '#' column is aliased as the internal code
   * next to its external value.
   */
  private final String fullPatientQuerySQL =
          "select rowid, "
          + "name, #sex as sex_code, sex as sex,"
          + "date_of_birth, "
          + "age, #marital_status as marital_status_code, marital_status,"
          + "#race as race_code, race,"
          + "occupation,"
          + "#religious_preference as religious_preference_code, religious_preference,"
          + "#duplicate_status as duplicate_status_code, duplicate_status,"
          + "#patient_merged_to as patient_merged_to_code, patient_merged_to,"
          + "#check_for_duplicate as check_for_duplicate_code, check_for_duplicate,"
          + "social_security_number, terminal_digit_of_ssn,"
          + "remarks,"
          + "place_of_birth_city,"
          + "#place_of_birth_state as place_of_birth_state_code, place_of_birth_state,"
          + "#who_entered_patient as who_entered_patient_code, who_entered_patient,"
          + "date_entered_into_file,"
          + "#how_was_patient_entered as how_was_patient_entered_code, how_was_patient_entered,"
          + "ward_location,"
          + "room_bed,"
          + "#current_movement as current_movement_code, current_movement,"
          + "#treating_specialty as treating_specialty_code, treating_specialty,"
          + "#provider as provider_code, provider,"
          + "#attending_physician as attending_physican_code, attending_physician,"
          + "#current_admission as current_admission_code, current_admission,"
          + "lodger_ward_location,"
          + "#current_room as current_room_code, current_room,"
          + "#exclude_from_facility_dir as exclude_from_facility_dir_code, exclude_from_facility_dir,"
          + "street_address_line_1, street_address_line_2, street_address_line_3, city, #state as state_code, state, zip_code, zip_4,"
          + "county, address_change_dt_tm, #address_change_source as address_change_source_code, address_change_source, #address_change_site as address_change_site_code, address_change_site,"
          + "#bad_address_indicator as bad_address_indicator_code, bad_address_indicator, #address_change_user as address_change_user_code, address_change_user,"
          + "#temporary_address_active as temporary_address_active_code, temporary_address_active,"
          + "temporary_street_line_1, temporary_street_line_2, temporary_street_line_3, temporary_city, #temporary_state as temporary_state_code, temporary_state, temporary_zip_code, temporary_zip_4, temporary_address_county,"
          + "temporary_address_change_dt_tm, temporary_address_start_date, temporary_address_end_date,"
          + "#temporary_address_change_site as temporary_address_change_site_code, temporary_address_change_site,"
          + "phone_number_residence, phone_number_work, phone_number_cellular, pager_number, temporary_phone_number, "
          + "email_address, division,"
          + "#emergency_response_indicator as emergency_response_indicator_code, emergency_response_indicator,"
          + "k_name_of_primary_nok, primary_nok_change_date_time, k_relationship_to_patient, "
          + "#k_address_same_as_patients as k_address_same_as_patients_code, k_address_same_as_patients,"
          + "k_street_address_line_1, k_street_address_line_2, k_street_address_line_3, k_city, "
          + "#k_state as k_state_code, k_state, k_zip_code,"
          + "k_phone_number, k_work_phone_number,"
          + "k2_name_of_secondary_nok, secondary_nok_change_date_time, k2_relationship_to_patient, "
          + "#k2_address_same_as_patients as k2_address_same_as_patients_code, k2_address_same_as_patients,"
          + "k2_street_address_line_1, k2_street_address_line_2, k2_street_address_line_3, k2_city, "
          + "#k2_state as k2_state_code, k2_state, k2_zip_code,"
          + "k2_phone_number, k2_work_phone_number,"
          + "fathers_name, mothers_name, mothers_maiden_name, service_connected_percentage,employer_name, "
          + "#employment_status as employment_status_code, employment_status, date_of_retirement, #government_agency as government_agency_code, government_agency,"
          + "employer_street_line_1, employer_street_line_2, employer_street_line_3, employer_city, #employer_state as employer_state_code, employer_state, employer_zip_code,"
          + "employer_phone_number,"
          + "e_contact_change_date_time, #e_emer_contact_same_as_nok as e_emer_contact_same_as_nok_code, e_emer_contact_same_as_nok, e_name, e_relationship_to_patient,"
          + "e_street_address_line_1, e_street_address_line_2, e_street_address_line_3, e_city, #e_state as e_state_code, e_state, e_zip_code,"
          + "e_phone_number,"
          + "e_work_phone_number,"
          + "designee_change_date_time, #d_designee_same_as_nok as d_designee_same_as_nok_code, d_designee_same_as_nok,d_name_of_designee, d_relationship_to_patient,"
          + "d_street_address_line_1, d_street_address_line_2, d_street_address_line_3, d_city, #d_state as d_state_code, d_state, d_zip_code,"
          + "d_phone_number,"
          + "d_work_phone_number,"
          + "#insurance_type as insurance_type_code, insurance_type,"
          + "claim_number, "
          + "#claim_folder_location as claim_folder_location_code, claim_folder_location,"
          + "#covered_by_health_insurance as covered_by_health_insurance_code, covered_by_health_insurance,"
          + "date_of_death, "
          + "#death_entered_by as death_entered_by_code, death_entered_by,"
          + "#source_of_notification as source_of_notification_code, source_of_notification, date_of_death_last_updated,"
          + "#last_edited_by as last_edited_by_code, last_edited_by,"
          + "#eligible_for_medicaid as eligible_for_medicaid_code, eligible_for_medicaid,"
          + "date_medicaid_last_asked, medicaid_number,"
          + "#veteran_catastrophically_disabled as veteran_catastrophically_disabled_code, veteran_catastrophically_disabled,"
          + "#test_patient_indicator as test_patient_indicator_code, test_patient_indicator, "
          + "#alias as alias_code, alias,"
          + "#race_information as race_information_code, race_information, "
          + "#enrollment_clinic as enrollment_clinic_code, enrollment_clinic,"
          + "#ethnicity_information as ethnicity_information_code, ethnicity_information, "
          + "#current_enrollment as current_enrollment_code, current_enrollment,"
          + "#preferred_facility as preferred_facility_code, preferred_facility, "
          + "#spinal_cord_injury as spinal_cord_injury_code, spinal_cord_injury,"
          + "#laboratory_reference as laboratory_reference_code, laboratory_reference, "
          + "#lab_referral_ref as lab_referral_ref_code, lab_referral_ref,"
          + "#cnh_current as cnh_current_code, cnh_current, "
          + "#dental_classification as dental_classification_code, dental_classification,"
          + "#dental_eligibility_expiration as dental_eligibility_expiration_code, dental_eligibility_expiration,"
          + "#type as type_code, type, "
          + "#condition as condition_code, condition, "
          + "date_entered_on_si_list,"
          + "integration_control_number, icn_checksum,"
          + "#coordinating_master_of_record as coordinating_master_of_record_code, coordinating_master_of_record,"
          + "#locally_assigned_icn as locally_assigned_icn_code, locally_assigned_icn,"
          + "#subscription_control_number as subscription_control_number_code, subscription_control_number,"
          + "cmor_activity_score, score_calculation_date,"
          + "#icn_history as icn_history_code, icn_history,"
          + "#cmor_history as cmor_history_code, cmor_history,"
          + "#multiple_birth_indicator as multiple_birth_indicator_code, multiple_birth_indicator,"
          + "#fugitive_felon_flag as fugitive_felon_flag_code, fugitive_felon_flag,"
          + "#fff_entered_by as fff_entered_by_code, fff_entered_by,"
          + "fff_date_entered,"
          + "#fff_removed_by as fff_removed_by_code, fff_removed_by,"
          + "fff_date_removed, fff_removal_remarks,"
          + "#appointment as appointment_code, appointment,"
          + "#archived_data as archived_data_code, archived_data,"
          + "network_identifier";

 
}
