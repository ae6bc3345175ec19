/*
 * Runs TestNG checks against the patient domain layer using one stored record, fetched through
 * PatientFactory.getInstance() either by patient ID 2 or by social security number 111112001. The
 * lookup tests pass the fetched Patient to validateTestPatient, which asserts a long list of
 * fields against fixed expected values. The equality test edits one field at a time on one fetched
 * copy and checks equals() against a second copy. The two update tests write a change through
 * update(), re-read the record, then write the original value back. Later reads of patient 2 match
 * validateTestPatient only if that restore write succeeds.
 */
package com.lanrodex.hl7toolkit.openvista.automation.harness.stories;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.OpenVistaDomainException;
import com.lanrodex.hl7toolkit.openvista.domain.model.patient.Patient;
import com.lanrodex.hl7toolkit.openvista.domain.model.patient.PatientFactory;
import com.lanrodex.hl7toolkit.openvista.domain.type.Address;
import com.lanrodex.hl7toolkit.openvista.domain.type.CodedValue;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaDate;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaDateTime;
import com.lanrodex.hl7toolkit.openvista.domain.type.PersonName;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Test class will exercise the Patient domain class, as well as test the factory
 * methods and the Address, PersonName and OpenVistaDate classes.
 * 
 */
public class ExecutePatientDomain
{
    /**
     * Shared by every test method; only the ID lookup writes to it, at debug level.
     */
    private static Logger logger 
        = Logger.getLogger ( ExecutePatientDomain.class );

	/**
	 * Looks up the record by its numeric ID and hands it to validateTestPatient, so this test
	 * fails on any field that differs from the expected record, not just on a missed lookup.
	 */
	@Test  public void GetPatientByPatientID ()  throws OpenVistaDomainException
	{
	    // Emitted before the lookup, so it appears even when the factory call throws
	    // OpenVistaDomainException.
	    logger.debug( "finding patient 2" );
		// The ID 2 here and the SSN 111112001 used elsewhere must name the same record; the
		// comparison tests below depend on that pairing.
		Patient patient = PatientFactory.getInstance().findPatientByPatientID ( 2 );
		validateTestPatient ( patient );
	}
	
	/**
	 * Runs the same full field check as the ID lookup, but reaches the record through the SSN
	 * finder, so both finder paths must fill in every field the same way.
	 */
	@Test public void getPatientBySocialSecurityNumber () throws OpenVistaDomainException
	{
		// Passed as a bare nine-digit string with no separators; validateTestPatient later expects
		// getSocialSecurityNumber to return it in exactly this form.
		Patient patient = PatientFactory.getInstance().findPatientBySocialSecurityNumber ( "111112001" );

		validateTestPatient ( patient );
	}
	
	/**
	 * Checks only presence and the SSN round trip, not the full field set, because this record is
	 * not the one validateTestPatient describes.
	 */
	@Test public void getPatientByPseudoSocialSecurityNumber () throws OpenVistaDomainException
	{
		// The search string ends in a letter, so the finder must accept SSN values that are not
		// all digits.
		Patient patient = PatientFactory.getInstance().findPatientBySocialSecurityNumber ( "756110665P" );

		Assert.assertNotNull ( patient ); 
		// The trailing letter must survive unchanged in the returned value; a finder that strips
		// or changes it fails this check.
		Assert.assertEquals ( "756110665P", patient.getSocialSecurityNumber() );
	}

	/**
	 * Both misses must come back as null rather than as an exception or an empty Patient, since
	 * assertNull accepts only a null reference.
	 */
	@Test public void patientSocialSecuritySearchCornerCases () throws OpenVistaDomainException
	{
		// A non-numeric string that matches no record.
		Patient patient = PatientFactory.getInstance().findPatientBySocialSecurityNumber ( "not there" );
		Assert.assertNull ( patient );
		
		// A single digit, much shorter than a stored SSN; the test expects no partial or prefix
		// match to be returned.
		patient = PatientFactory.getInstance().findPatientBySocialSecurityNumber ( "1" );
		Assert.assertNull ( patient );
		
	}


	/**
	 * The equality depends on Patient.equals comparing field values. Two separate finder calls
	 * give two objects, so reference identity alone cannot pass this.
	 */
	@Test public void compareTwoPatientsFoundTwoDifferentWaysAndMakeSureTheyAreTheSame () throws OpenVistaDomainException
	{
		// Fetched by ID; patient2 on the next line comes through the SSN finder.
		Patient patient1 = PatientFactory.getInstance().findPatientByPatientID ( 2 );
		Patient patient2 = PatientFactory.getInstance().findPatientBySocialSecurityNumber ( "111112001" ); 
		
		// TestNG assertEquals calls equals on the pair, so this also exercises every nested value
		// type that Patient.equals consults.
		Assert.assertEquals ( patient1, patient2 );
	}
	
	/**
	 * Each block changes one field on patient1, expects equals to fail, copies patient2's value
	 * back and expects equality again. Every restore must run before the next edit; otherwise a
	 * later assertFalse could pass because of an earlier, unrestored change rather than the field
	 * under test.
	 */
	@Test public void makeSureEqualsMethodIsWorkingCorrectly () throws OpenVistaDomainException
	{
		// The assertFalse checks below need patient1 and patient2 to be distinct objects; a shared
		// instance would see each edit on both sides and stay equal.
		Patient patient1 = PatientFactory.getInstance().findPatientByPatientID ( 2 );
		Patient patient2 = PatientFactory.getInstance().findPatientBySocialSecurityNumber ( "111112001" ); 
		
		// Baseline: the two copies must start equal, or none of the later false results would show
		// anything.
		Assert.assertEquals ( patient1, patient2 );
		
		/* edit a field in the first patient and make sure the equals() fails */

		patient1.setAttendingPhysician ( new CodedValue ( patient1.getAttendingPhysician().getCode(), "Gage,Phineas" ) );
		// Only the value part of the attending physician changes while the code is kept, so equals
		// must compare the CodedValue value as well as its code.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		// The restore builds a new CodedValue from patient2's parts instead of reusing patient2's
		// object, so the following equality proves value comparison, not a shared reference.
		patient1.setAttendingPhysician ( new CodedValue ( patient2.getAttendingPhysician().getCode(), patient2.getAttendingPhysician().getValue() ) );
		Assert.assertEquals ( patient1, patient2 );

		/* note - this field (race) should be an empty coded value */
		patient1.setRace ( new CodedValue ( patient1.getRace().getCode(), "FakeRace" ) );
		// validateTestPatient expects race to equal a CodedValue with empty code and empty value,
		// so here an empty value against a filled one must count as a difference.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.setRace ( new CodedValue ( patient2.getRace().getCode(), patient2.getRace().getValue() ) );
		Assert.assertEquals ( patient1, patient2 );
		
		/* an empty temporary address */
		patient1.getTemporaryAddress().setState( new CodedValue ( "?", "CONFUSION" ) );
		// validateTestPatient expects the temporary address state to have null code and null
		// value; this checks that equals reaches into the temporary address and sees a filled
		// state against that null pair.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.getTemporaryAddress().setState( new CodedValue ( patient2.getTemporaryAddress().getState().getCode(), patient2.getTemporaryAddress().getState().getValue() ) );
		Assert.assertEquals ( patient1, patient2 );
		
		/* temporary address state with a null code */
		patient1.getTemporaryAddress().setState( new CodedValue ( null, "CONFUSION" ) );
		// Both sides now have a null code and differ only in value, so equals must still compare
		// values when the codes are both null instead of treating them as matching.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.getTemporaryAddress().setState( new CodedValue ( patient2.getTemporaryAddress().getState().getCode(), patient2.getTemporaryAddress().getState().getValue() ) );
		Assert.assertEquals ( patient1, patient2 );
		
		/* check the patient date field */
		patient1.setDateOfBirth ( new OpenVistaDate ( "1900-11-23" ) );
		// A different but valid birth date in the same string format must break equality.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		// Restores by handing over patient2's own date object rather than parsing the string
		// again.
		patient1.setDateOfBirth ( patient2.getDateOfBirth() );
		Assert.assertEquals ( patient1, patient2 );
		
		/* check what happens when the patient date field is blank */
		patient1.setDateOfBirth ( null );
		// A null birth date on patient1's side must give false, not a NullPointerException, since
		// assertFalse needs equals to return normally.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.setDateOfBirth ( patient2.getDateOfBirth() );
		// After a null-date check, putting back patient2's date must make the pair equal again, so
		// equals keeps no state from the earlier call.
		Assert.assertEquals ( patient1, patient2 );

		patient1.setDateOfBirth ( new OpenVistaDate ( "" ) );
		// An OpenVistaDate built from an empty string is a third case besides a real date and
		// null; it must not equal the stored birth date either.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.setDateOfBirth ( patient2.getDateOfBirth() );
		// Last restore of the birth date; the change-date checks that follow rely on it.
		Assert.assertEquals ( patient1, patient2 );
		
		/* check the address change date */
		patient1.getAddress().setChangeDateTime ( new OpenVistaDateTime ( "1900-11-23" ) );
		/*
		 * changeDateTime is not included in the equals method, so the below should pass
		 */
		Assert.assertTrue ( patient1.equals ( patient2 ) );

		// Restoring is not needed for equals here, but it keeps patient1 identical to the fetched
		// record, so each later block changes exactly one field.
		patient1.getAddress().setChangeDateTime ( patient2.getAddress().getChangeDateTime() );
		Assert.assertEquals ( patient1, patient2 );

		// A null change date on the address must be ignored by equals as well, not cause an
		// exception.
		patient1.getAddress().setChangeDateTime ( null );
		/*
		 * changeDateTime is not included in the equals method, so the below should pass
		 */
		Assert.assertTrue ( patient1.equals ( patient2 ) );

		// Brings the change date back before the empty-string case below.
		patient1.getAddress().setChangeDateTime ( patient2.getAddress().getChangeDateTime() );
		Assert.assertEquals ( patient1, patient2 );

		// An empty-string OpenVistaDateTime is the third form tried; equals must ignore it like
		// the other two.
		patient1.getAddress().setChangeDateTime ( new OpenVistaDateTime ( "" ) );
		/*
		 * changeDateTime is not included in the equals method, so the below should pass
		 */
		Assert.assertTrue ( patient1.equals ( patient2 ) );

		// Leaves the address as fetched before the name checks start.
		patient1.getAddress().setChangeDateTime ( patient2.getAddress().getChangeDateTime() );
		Assert.assertEquals ( patient1, patient2 );
		
		/* check patient name */
		patient1.setName ( new PersonName ( "GAGE,PHINEAS,EUGENE" ) );
		// A name with one more component than the stored two-part name must not be equal.
		Assert.assertFalse ( patient1.equals ( patient2 ) );
		
		// Rebuilds the name from the raw delimited string the stored name came from, so equality
		// requires that parsing the same string twice gives equal PersonName objects.
		patient1.setName ( new PersonName ( patient2.getName().getOriginalRawDelimitedString() ) );
		Assert.assertEquals ( patient1, patient2 );
		
		patient1.setName ( new PersonName ( "" ) );
		// A PersonName parsed from an empty string must differ from a filled name.
		Assert.assertFalse ( patient1.equals ( patient2 ) );
		
		patient1.setName ( new PersonName ( patient2.getName().getOriginalRawDelimitedString() ) );
		Assert.assertEquals ( patient1, patient2 );
		
		patient1.setName ( new PersonName ( null ) );
		// A PersonName built from null must differ from a filled name. It is a real object, unlike
		// the null name set two steps later.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.setName ( new PersonName ( patient2.getName().getOriginalRawDelimitedString() ) );
		// Restores again from the raw string before the null-reference case.
		Assert.assertEquals ( patient1, patient2 );
		
		patient1.setName ( null );
		// Here the Patient holds no PersonName at all, so equals must handle a null name field on
		// the receiving side without throwing.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.setName ( new PersonName ( patient2.getName().getOriginalRawDelimitedString() ) );
		// Last name restore; patient1 must be back in step with patient2 before the address state
		// check.
		Assert.assertEquals ( patient1, patient2 );
		
		/* patient.address */
		patient1.getAddress().setState ( new CodedValue ( "?", "CONFUSION" ) );
		// The "?" code differs from the stored home state code, so equals must descend into
		// Address.state.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.getAddress().setState ( new CodedValue ( patient2.getAddress().getState().getCode(), patient2.getAddress().getState().getValue() ) );
		// Rebuilt from patient2's code and value rather than shared, as in the other restores.
		Assert.assertEquals ( patient1, patient2 );
		
		/* emergency contact information */
		patient1.getEmergencyContact().getAddress().setState ( new CodedValue ( "?", "CONFUSION" ) );
		// validateTestPatient expects the emergency contact address state to have null code and
		// value, so a filled state here must break equality through the emergency contact's nested
		// address.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.getEmergencyContact().getAddress().setState(
			new CodedValue (
			    patient2.getEmergencyContact().getAddress().getState().getCode(), 
			    patient2.getEmergencyContact().getAddress().getState().getValue()
			    )
			);
		// Restoring copies null code and null value back, so CodedValue equality must treat two
		// null pairs as equal.
		Assert.assertEquals ( patient1, patient2 );
		
		/* emergency contact - sameAsNOK */
		patient1.getEmergencyContact().setSameAsNOK( new CodedValue ( "?", "NOT SURE" ) );
		// sameAsNOK is a field of the emergency contact itself, not of its address, so this checks
		// a second comparison path inside the same sub-record.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.getEmergencyContact().setSameAsNOK(
			new CodedValue (
				patient2.getEmergencyContact().getSameAsNOK().getCode(), 
				patient2.getEmergencyContact().getSameAsNOK().getValue()
				)
			);
		// Restores sameAsNOK from patient2's null code and null value.
		Assert.assertEquals ( patient1, patient2 );
		
		/* patient.nextOfKin.address.state */
		patient1.getNextOfKin().getAddress().setState ( new CodedValue ( "?", "CONFUSION" ) );
		// The next of kin has a real stored address (state code 39), so here one filled state is
		// compared with a different filled state.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.getNextOfKin().getAddress().setState(
				new CodedValue (
					patient2.getNextOfKin().getAddress().getState().getCode(), 
					patient2.getNextOfKin().getAddress().getState().getValue()
					)
				);
		// Copies the stored state back through the next-of-kin address.
		Assert.assertEquals ( patient1, patient2 );
		
		/* patient.secondaryNextOfKin.address.state */
		patient1.getSecondaryNextOfKin().getAddress().setState ( new CodedValue ( "?", "CONFUSION" ) );
		// The secondary next of kin is stored empty, like the emergency contact, so this is
		// another filled-against-null state comparison.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.getSecondaryNextOfKin().getAddress().setState(
				new CodedValue (
					patient2.getSecondaryNextOfKin().getAddress().getState().getCode(), 
					patient2.getSecondaryNextOfKin().getAddress().getState().getValue()
					)
				);
		// Restores the secondary next-of-kin state from patient2's null parts.
		Assert.assertEquals ( patient1, patient2 );
		
		/* patient.employer.address.state */
		patient1.getEmployer().getAddress().setState ( new CodedValue ( "?", "CONFUSION" ) );
		// The employer address state is expected to be a blank, not null, CodedValue, so this
		// compares a filled state with empty strings.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.getEmployer().getAddress().setState(
				new CodedValue (
					patient2.getEmployer().getAddress().getState().getCode(), 
					patient2.getEmployer().getAddress().getState().getValue()
					)
				);
		// Copies the blank employer state back.
		Assert.assertEquals ( patient1, patient2 );
		
		/* patient.employer.employerName */
		patient1.getEmployer().setEmployerName( "CORPORATION, INC." );
		// The stored employer name is an empty string, so any non-empty name must break equality.
		Assert.assertFalse ( patient1.equals ( patient2 ) );
		
		// new String forces a distinct String instance, so the following equality holds only if
		// employer names are compared with String.equals and not by reference.
		patient1.getEmployer().setEmployerName( new String( patient2.getEmployer().getEmployerName() ) );
		Assert.assertEquals ( patient1, patient2 );
		
		/* patient.designee.address.state */
		patient1.getDesignee().getAddress().setState ( new CodedValue ( "?", "CONFUSION" ) );
		// Designee address state, stored empty like the emergency contact; same
		// filled-against-null check through another nested sub-record.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.getDesignee().getAddress().setState(
				new CodedValue (
					patient2.getDesignee().getAddress().getState().getCode(), 
					patient2.getDesignee().getAddress().getState().getValue()
					)
				);
		// Restores the designee state from patient2's null parts.
		Assert.assertEquals ( patient1, patient2 );
		
		/* patient.designee.sameAsNOK */
		patient1.getDesignee().setSameAsNOK( new CodedValue ( "?", "NOT SURE" ) );
		// Designee sameAsNOK, the last field checked; like the emergency contact's, it is stored
		// as a null pair.
		Assert.assertFalse ( patient1.equals ( patient2 ) );

		patient1.getDesignee().setSameAsNOK(
			new CodedValue (
				patient2.getDesignee().getSameAsNOK().getCode(), 
				patient2.getDesignee().getSameAsNOK().getValue()
				)
			);
		// Ends with patient1 equal to patient2, so nothing in this test depends on the edits being
		// undone elsewhere.
		Assert.assertEquals ( patient1, patient2 );
	}
	
	
	/**
	 * validateTestPatient expects the name JONES,CHRISTOPHER, so the restoring update must run
	 * before any other test reads patient 2.
	 */
	@Test public void executeSimpleUpdate () throws OpenVistaDomainException, OpenVistaDatabaseException
	{
		/*
		 * This test will retrieve the patient with DFN 2, make a modification, then write that back,
		 * re-query and make sure all is well.  Then, we set the modifications back to what they were
		 * and write the patient again.
		 */
		
		Patient patient1 = PatientFactory.getInstance().findPatientByPatientID ( 2 );
		// patient2 is never updated or re-read, so it keeps the values from before the write and
		// serves as the reference for the final check.
		Patient patient2 = PatientFactory.getInstance().findPatientBySocialSecurityNumber ( "111112001" ); 
		
		// Both copies must match before anything is written, so a later mismatch points to the
		// update rather than the lookups.
		Assert.assertEquals ( patient1, patient2 );

		/*
		 * a relatively simple update
		 */

		PersonName saveName = patient1.getName();
		// The replacement has two components, the same shape as the stored name.
		patient1.setName ( new PersonName ( "GAGE,PHINEAS" ) );
		
		// The test expects update to return exactly 1 for a single record; any other count fails
		// before the re-read.
		Assert.assertEquals ( 1, PatientFactory.getInstance().update ( patient1 ) );
		
		// A fresh lookup by ID builds a new Patient from storage, so the next equality shows that
		// the name was actually written, not just changed in memory.
		Patient patient3 = PatientFactory.getInstance().findPatientByPatientID ( 2 );
		// patient3 must equal the modified patient1 on every compared field, so the write must not
		// disturb any other field of the record.
		Assert.assertEquals ( patient1, patient3 );

		// Puts back the original PersonName object saved before the edit, not a reparsed copy.
		patient1.setName ( saveName );

		// The second update writes the original name back to storage; it is the step that leaves
		// the record as validateTestPatient expects.
		Assert.assertEquals ( 1, PatientFactory.getInstance().update ( patient1 ) );

		// Compares with the copy fetched before any write; it checks patient1's in-memory values,
		// not a fresh read of storage.
		Assert.assertEquals ( patient1, patient2 );
	}

	/**
	 * The same write, re-read and restore cycle as executeSimpleUpdate, but the changed field sits
	 * in the nested home Address, so update must carry nested changes to storage.
	 */
	@Test public void executeAddressUpdate () throws OpenVistaDomainException, OpenVistaDatabaseException
	{
		/*
		 * Here we will focus on Patient.address: change street line 1, write it back,
		 * re-query, then restore the original value.
		 */
		
		Patient patient1 = PatientFactory.getInstance().findPatientByPatientID ( 2 );
		// As in executeSimpleUpdate, patient2 is the untouched copy from before the write.
		Patient patient2 = PatientFactory.getInstance().findPatientBySocialSecurityNumber ( "111112001" ); 
		
		// Baseline equality before any write.
		Assert.assertEquals ( patient1, patient2 );

		/*
		 * a relatively simple update
		 */

		Address saveAddress = new Address();
		saveAddress.setStreetLine1 ( patient1.getAddress().getStreetLine1() );

		// The new value has no relation to the stored street; any non-empty change is enough to
		// cause a write.
		patient1.getAddress().setStreetLine1("changed value");
		
		// The test expects a count of 1 for a change that exists only inside the nested address.
		Assert.assertEquals ( 1, PatientFactory.getInstance().update ( patient1 ) );
		
		// A fresh lookup, so the comparison below reflects stored data.
		Patient patient3 = PatientFactory.getInstance().findPatientByPatientID ( 2 );
		// Shows the changed street line was stored and read back unchanged.
		Assert.assertEquals ( patient1, patient3 );

		// Copies the saved street line back into patient1's address.
		patient1.getAddress().setStreetLine1 ( saveAddress.getStreetLine1() );

		// This second write returns the stored street line to its earlier value, 50 MAIN STREET
		// per validateTestPatient.
		Assert.assertEquals ( 1, PatientFactory.getInstance().update ( patient1 ) );

		// Compares with the copy fetched before the write, not with storage.
		Assert.assertEquals ( patient1, patient2 );
		
		// Prints to standard output instead of the logger whatever set statements patient1 builds
		// from the fields it has marked as modified after the two edits.
		System.out.println ( patient1.buildSQLUpdateSetStatementsFromModifiedFields() );

	}

	
	/**
	 * Holds the expected values for the record reached by ID 2 and SSN 111112001; both lookup
	 * tests call it, so a change to the stored data needs a matching change here.
	 */
	private void validateTestPatient ( Patient patient ) throws OpenVistaDomainException
	{
		// The empty-strings pair is kept apart from the null pair declared further down; fields
		// stored as blank compare equal only to this one, and unset fields only to the null one.
		CodedValue blankCodedValue = new CodedValue ( "", "" );
		
		/*
		 * name
		 */
		Assert.assertEquals ( "JONES,CHRISTOPHER", patient.getName().toString() );

		/*
		 * date of birth
		 */
		Calendar cal = new GregorianCalendar();
		// A new GregorianCalendar starts at the current time; clear() drops that, so getTime gives
		// midnight of the date set next and can equal a date-only value.
		cal.clear();
		// Calendar months count from zero, so (1950, 10, 23) is 23 November 1950. The expected age
		// on a later line is a fixed 56 and is not derived from this date.
		cal.set ( 1950, 10, 23 );

		// Date.equals compares milliseconds, so getDate must return midnight in the default time
		// zone for this to pass.
		Assert.assertEquals ( cal.getTime(), patient.getDateOfBirth().getDate() );


		/*
		 * age
		 */
		Assert.assertEquals ( new Integer ( 56 ), patient.getAge() );

		/*
		 * Sex
		 */
		Assert.assertEquals ( new CodedValue ( "M", "MALE" ), patient.getSex() );

		/*
		 * race
		 */
		Assert.assertEquals ( blankCodedValue, patient.getRace() );

		/*
		 * Occupation
		 */
		Assert.assertEquals ( "STOCKBROKER", patient.getOccupation() );

		/*
		 * religious preferences
		 */
		Assert.assertEquals ( new CodedValue ( "24", "PROTESTANT, OTHER" ), patient.getReligiousPreference() );

		/*
		 * duplicate status 
		 */
		Assert.assertEquals ( blankCodedValue, patient.getDuplicateStatus() );


		/*
		 * patient merged to 
		 */
		Assert.assertEquals ( blankCodedValue, patient.getPatientMergedTo() );

		/*
		 * check for duplicate 
		 */
		Assert.assertEquals ( new CodedValue ( "1", "YES" ), patient.getCheckForDuplicate() );

		/*
		 * SSN 
		 */
		Assert.assertEquals ( "111112001", patient.getSocialSecurityNumber() );

		/*
		 * Terminal digit of SSN 
		 */
		Assert.assertEquals ( "", patient.getTerminalDigitOfSocialSecurityNumber() );

		/*
		 * remarks
		 */
		Assert.assertEquals ( "", patient.getRemarks() );

		/*
		 * place of birth city 
		 */
		Assert.assertEquals ( "CLEVELAND", patient.getPlaceOfBirthCity() );

		/*
		 * place of birth state
		 */
		Assert.assertEquals ( new CodedValue ( "39", "OHIO" ), patient.getPlaceOfBirthState() );

		/*
		 * who entered patient
		 */
		Assert.assertEquals ( new CodedValue ( "11", "MANAGER,SYSTEM" ), patient.getWhoEnteredPatient() );
		
		/*
		 * date entered to file
		 */
		cal.clear();
		// Month 11 counts from zero, so this is 20 December 2005; clear() on the line above resets
		// the time fields again.
		cal.set ( 2005, 11, 20 );
		// Uses the same midnight comparison as the birth date.
		Assert.assertEquals ( cal.getTime(), patient.getDateEnteredToFile().getDate() );

		/*
		 * how was patient entered
		 */
		Assert.assertEquals ( blankCodedValue, patient.getHowWasPatientEntered() );

		/*
		 * ward location
		 */
		Assert.assertEquals ( "3 SOUTH - TELEMETRY", patient.getWardLocation() );
		
		/*
		 * room bed
		 */
		Assert.assertEquals ( "3S302-1", patient.getRoomBed() );
		
		/*
		 * current movement
		 */
		Assert.assertEquals ( new CodedValue ( "22", "2006-07-14" ), patient.getCurrentMovement() );
		
		/*
		 * treating specialty
		 */
		Assert.assertEquals ( new CodedValue ( "1", "MEDICAL OBSERVATION" ), patient.getTreatingSpecialty() );
		
		/*
		 * provider
		 */
		Assert.assertEquals ( new CodedValue ( "24", "MURPHY,JESSICA" ), patient.getProvider() );
		
		/*
		 * attending physician
		 */
		Assert.assertEquals ( new CodedValue ( "24", "MURPHY,JESSICA" ), patient.getAttendingPhysician() );
		
		/*
		 * current admission pointer
		 */
		Assert.assertEquals ( new CodedValue ( "22", "2006-07-14" ), patient.getCurrentAdmission() );
		
		/*
		 * lodger ward location
		 */
		Assert.assertNull ( patient.getLodgerWardLocation() );
		
		/*
		 * current room bed
		 */
		Assert.assertEquals ( new CodedValue ( "17", "3S302-1" ), patient.getCurrentRoom() );
		
		/*
		 * exclude from facility directory 
		 */
		Assert.assertEquals ( new CodedValue ( "1", "YES" ), patient.getExcludeFromFacilityDir() );
		
		/*
		 * home address street line 1
		 */
		Assert.assertEquals ( "50 MAIN STREET", patient.getAddress().getStreetLine1() );
		
		/*
		 * home address street line 2
		 */
		Assert.assertEquals ( "", patient.getAddress().getStreetLine2() );
		
		/*
		 * home address street line 3
		 */
		Assert.assertEquals ( "", patient.getAddress().getStreetLine3() );
		
		/*
		 * home address city
		 */
		Assert.assertEquals ( "CLEVELAND", patient.getAddress().getCity() );
		
		/*
		 * home address state
		 */
		Assert.assertEquals ( new CodedValue ( "39", "OHIO" ), patient.getAddress().getState() );
		
		/*
		 * home address zip
		 */
		Assert.assertEquals ( "44101", patient.getAddress().getZip() );
		
		/*
		 * home address zip4
		 */
		Assert.assertEquals ( "44101", patient.getAddress().getZip4() );
		
		/*
		 * home address county
		 */
		Assert.assertEquals ( new Integer  ( 35 ), patient.getAddress().getCounty() );
		
		/*
		 * home address address change-date time is not checked
		 */
		cal.clear();
		// The home-address change date is not asserted, but the calendar set here, 20 December
		// 2005, is read again by the next-of-kin change-date check.
		cal.set ( 2005, 11, 20 );
		
		/*
		 * home address address change-source
		 */
		Assert.assertEquals ( new CodedValue ( "VAMC", "VAMC" ), patient.getAddress().getChangeSource() );
		
		/*
		 * home address address change-site
		 */
		Assert.assertEquals ( new CodedValue ( "055", "ROSEBURG HCS (653)" ), patient.getAddress().getChangeSite() );
		
		/*
		 * home address - bad address indicator
		 */
		Assert.assertEquals ( blankCodedValue, patient.getAddress().getBadAddressIndicator() );
		
		/*
		 * temporary address street line 1 
		 */
		CodedValue nullCodedValue = new CodedValue ( null, null );
		
		// The nullCodedValue built just above, with both parts null, is the expected form of unset
		// coded fields from here on. The temporary address and the empty contacts return null
		// strings, not the empty strings seen on the home address.
		Assert.assertEquals ( null, patient.getTemporaryAddress().getStreetLine1() );
		
		/*
		 * temporary address street line 2 
		 */
		Assert.assertEquals ( null, patient.getTemporaryAddress().getStreetLine2() );
		
		/*
		 * temporary address address line 3 
		 */
		Assert.assertEquals ( null, patient.getTemporaryAddress().getStreetLine3() );
		
		/*
		 * temporary address city
		 */
		Assert.assertEquals ( null, patient.getTemporaryAddress().getCity() );
		
		/*
		 * temporary address state
		 */
		Assert.assertEquals ( nullCodedValue, patient.getTemporaryAddress().getState() );
		
		/*
		 * temporary address zip
		 */
		Assert.assertEquals ( null, patient.getTemporaryAddress().getZip() );
		
		/*
		 * temporary address zip4
		 */
		Assert.assertEquals ( null, patient.getTemporaryAddress().getZip4() );
		
		/*
		 * temporary address county
		 */
		Assert.assertEquals ( new Integer ( 0 ), patient.getTemporaryAddress().getCounty() );
		
		/*
		 * temporary address address change date
		 */
		Assert.assertEquals ( null, patient.getTemporaryAddress().getChangeDateTime().getDate() );
		
		/*
		 * temporary address change source
		 */
		Assert.assertEquals ( null, patient.getTemporaryAddress().getChangeSource() );
		
		/*
		 * temporary address start-time
		 */
		Assert.assertEquals ( null, patient.getTemporaryAddress().getStartTime().getDate() );
		
		/*
		 * temporary address end-time
		 */
		Assert.assertEquals ( null, patient.getTemporaryAddress().getEndTime().getDate() );
		
		/*
		 * temporary address active 
		 */
		Assert.assertEquals ( nullCodedValue, patient.getTemporaryAddress().getActiveIndicator() );
		
		/*
		 * resident phone number
		 */
		Assert.assertEquals ( "216-111-1234", patient.getResidencePhoneNumber() );
		
		/* work phone number */
		Assert.assertEquals ( "216-111-5678", patient.getWorkPhoneNumber() );
		
		/*
		 * cell phone number
		 */
		Assert.assertEquals ( null, patient.getCellPhoneNumber() );
		
		/* pager phone number */
		Assert.assertEquals ( null, patient.getPagerPhoneNumber() );		
		
		/*
		 * temporary phone number
		 */
		Assert.assertEquals ( null, patient.getTemporaryPhoneNumber() );		
		
		/*
		 * email address
		 */
		Assert.assertEquals ( null, patient.getEmailAddress() );		
		
		/*
		 * division
		 */
		Assert.assertEquals ( "LANRODEX HOSPITAL", patient.getDivision() );	
		
		/*
		 * emergency response indicator
		 */
		Assert.assertEquals ( nullCodedValue, patient.getEmergencyResponseIndicator() );

		/*
		 * getNextOfKin().name
		 */
		Assert.assertEquals ( new PersonName ( "SMITH,JENNIFER" ), patient.getNextOfKin().getName() );
		// Compares with the 20 December 2005 midnight set on the calendar earlier.
		Assert.assertEquals ( cal.getTime(), patient.getNextOfKin().getChangeDateTime().getDate() );
		Assert.assertEquals ( "WIFE", patient.getNextOfKin().getRelationshipToPatient() );
		// This yes field uses code "Y", while check-for-duplicate and exclude-from-directory use
		// code "1" for YES.
		Assert.assertEquals ( new CodedValue ( "Y", "YES" ), patient.getNextOfKin().getAddressSameAsPatient() );
		// The next-of-kin address lines repeat the home address asserted above, in line with
		// addressSameAsPatient being Y.
		Assert.assertEquals ( "50 MAIN STREET", patient.getNextOfKin().getAddress().getStreetLine1() );
		Assert.assertEquals ( "", patient.getNextOfKin().getAddress().getStreetLine2() );
		Assert.assertEquals ( "", patient.getNextOfKin().getAddress().getStreetLine3() );
		Assert.assertEquals ( "CLEVELAND", patient.getNextOfKin().getAddress().getCity() );
		Assert.assertEquals ( new CodedValue ( "39", "OHIO" ), patient.getNextOfKin().getAddress().getState() );
		Assert.assertEquals ( "44101", patient.getNextOfKin().getAddress().getZip() );
		// The next-of-kin home phone equals the patient's residence phone; only the work phone
		// differs.
		Assert.assertEquals ( "216-111-1234", patient.getNextOfKin().getPhoneNumber() );
		Assert.assertEquals ( "216-333-1234", patient.getNextOfKin().getWorkPhoneNumber() );

		/*
		 * getSecondaryNextOfKin().name
		 */
		Assert.assertEquals ( new PersonName ( null), patient.getSecondaryNextOfKin().getName() );
		// getChangeDateTime returns an object whose date is null. The employer's getChangeDateTime
		// is itself expected to be null, so the two empty forms are not the same.
		Assert.assertEquals ( null, patient.getSecondaryNextOfKin().getChangeDateTime().getDate() );
		Assert.assertEquals ( null, patient.getSecondaryNextOfKin().getRelationshipToPatient() );
		// Coded fields of an empty contact come back as a null pair, while its plain strings below
		// come back as null.
		Assert.assertEquals ( nullCodedValue, patient.getSecondaryNextOfKin().getAddressSameAsPatient() );
		Assert.assertEquals ( null, patient.getSecondaryNextOfKin().getAddress().getStreetLine1() );
		Assert.assertEquals ( null, patient.getSecondaryNextOfKin().getAddress().getStreetLine2() );
		Assert.assertEquals ( null, patient.getSecondaryNextOfKin().getAddress().getStreetLine3() );
		Assert.assertEquals ( null, patient.getSecondaryNextOfKin().getAddress().getCity() );
		Assert.assertEquals ( nullCodedValue, patient.getSecondaryNextOfKin().getAddress().getState() );
		Assert.assertEquals ( null, patient.getSecondaryNextOfKin().getAddress().getZip() );
		Assert.assertEquals ( null, patient.getSecondaryNextOfKin().getPhoneNumber() );
		Assert.assertEquals ( null, patient.getSecondaryNextOfKin().getWorkPhoneNumber() );

		/*
		 * father's name
		 */
		Assert.assertEquals ( new PersonName ( "SMITH,JAMES" ), patient.getFathersName() );		

		/*
		 * mother's name
		 */
		Assert.assertEquals ( new PersonName ( "SMITH,MARY" ), patient.getMothersName() );		

		/*
		 * mother's maiden name
		 */
		Assert.assertEquals ( new PersonName ( "DAVIS," ), patient.getMothersMaidenName() );		

		/*
		 * service connected percentage
		 */
		Assert.assertEquals ( new Integer ( 0 ), patient.getServiceConnectedPercentage() );		

		/*
		 * employer.employerName
		 */
		Assert.assertEquals ( "", patient.getEmployer().getEmployerName() );		
		// The employer record mixes forms: street lines, city, zip and phone are empty strings and
		// state is the blank pair, while name, relationship and work phone are null.
		Assert.assertEquals ( new CodedValue ( "1", "EMPLOYED FULL TIME" ), patient.getEmployer().getEmploymentStatus() );		
		// An empty-string OpenVistaDate must equal another built the same way; the equality test
		// treated the same form as unequal to a real date.
		Assert.assertEquals ( new OpenVistaDate ( ""), patient.getEmployer().getDateOfRetirement() );		
		Assert.assertEquals ( blankCodedValue, patient.getEmployer().getGovernmentAgency() );		
		Assert.assertEquals ( null, patient.getEmployer().getName() );		
		// A null reference here, so calling getDate on it, as the other contacts do, would throw.
		Assert.assertEquals ( null, patient.getEmployer().getChangeDateTime() );		
		Assert.assertEquals ( null, patient.getEmployer().getRelationshipToPatient() );		
		Assert.assertEquals ( null, patient.getEmployer().getAddressSameAsPatient() );		
		Assert.assertEquals ( "", patient.getEmployer().getAddress().getStreetLine1() );
		Assert.assertEquals ( "", patient.getEmployer().getAddress().getStreetLine2() );
		Assert.assertEquals ( "", patient.getEmployer().getAddress().getStreetLine3() );
		Assert.assertEquals ( "", patient.getEmployer().getAddress().getCity() );
		Assert.assertEquals ( blankCodedValue, patient.getEmployer().getAddress().getState() );
		Assert.assertEquals ( "", patient.getEmployer().getAddress().getZip() );
		// The employer phone is an empty string, but the work phone on the next line is expected
		// to be null.
		Assert.assertEquals ( "", patient.getEmployer().getPhoneNumber() );
		Assert.assertEquals ( null, patient.getEmployer().getWorkPhoneNumber() );
		
		/*
		 * emergencyContact.name
		 */
		Assert.assertEquals ( new PersonName ( null), patient.getEmergencyContact().getName() );
		// The emergency contact is stored empty: change date object present with a null date, and
		// null strings throughout.
		Assert.assertEquals ( null, patient.getEmergencyContact().getChangeDateTime().getDate() );
		Assert.assertEquals ( null, patient.getEmergencyContact().getRelationshipToPatient() );
		// sameAsNOK is a null pair; the equality test edits this field and restores it to this
		// value.
		Assert.assertEquals ( nullCodedValue, patient.getEmergencyContact().getSameAsNOK() );
		// addressSameAsPatient here is a plain null, whereas the secondary next of kin returns a
		// null pair for the same getter.
		Assert.assertEquals ( null, patient.getEmergencyContact().getAddressSameAsPatient() );
		Assert.assertEquals ( null, patient.getEmergencyContact().getAddress().getStreetLine1() );
		Assert.assertEquals ( null, patient.getEmergencyContact().getAddress().getStreetLine2() );
		Assert.assertEquals ( null, patient.getEmergencyContact().getAddress().getStreetLine3() );
		Assert.assertEquals ( null, patient.getEmergencyContact().getAddress().getCity() );
		Assert.assertEquals ( nullCodedValue, patient.getEmergencyContact().getAddress().getState() );
		Assert.assertEquals ( null, patient.getEmergencyContact().getAddress().getZip() );
		Assert.assertEquals ( null, patient.getEmergencyContact().getPhoneNumber() );
		Assert.assertEquals ( null, patient.getEmergencyContact().getWorkPhoneNumber() );

		/*
		 * designee.name
		 */
		Assert.assertEquals ( new PersonName ( null), patient.getDesignee().getName() );
		// The designee repeats the emergency contact's empty pattern field for field.
		Assert.assertEquals ( null, patient.getDesignee().getChangeDateTime().getDate() );
		Assert.assertEquals ( null, patient.getDesignee().getRelationshipToPatient() );
		Assert.assertEquals ( nullCodedValue, patient.getDesignee().getSameAsNOK() );
		// Plain null again for addressSameAsPatient, matching the emergency contact and unlike the
		// secondary next of kin.
		Assert.assertEquals ( null, patient.getDesignee().getAddressSameAsPatient() );
		Assert.assertEquals ( null, patient.getDesignee().getAddress().getStreetLine1() );
		Assert.assertEquals ( null, patient.getDesignee().getAddress().getStreetLine2() );
		Assert.assertEquals ( null, patient.getDesignee().getAddress().getStreetLine3() );
		Assert.assertEquals ( null, patient.getDesignee().getAddress().getCity() );
		Assert.assertEquals ( nullCodedValue, patient.getDesignee().getAddress().getState() );
		Assert.assertEquals ( null, patient.getDesignee().getAddress().getZip() );
		Assert.assertEquals ( null, patient.getDesignee().getPhoneNumber() );
		Assert.assertEquals ( null, patient.getDesignee().getWorkPhoneNumber() );
		
		/*
		 * insurance type
		 */
		Assert.assertEquals ( nullCodedValue, patient.getInsuranceType() );

		/*
		 * claim number
		 */
		Assert.assertEquals ( null, patient.getClaimNumber() );

		/*
		 * Claim Folder
		 */
		Assert.assertEquals ( nullCodedValue, patient.getClaimFolderLocation() );

		/*
		 * Covered by Health insurance
		 */
		Assert.assertEquals ( nullCodedValue, patient.getCoveredByHealthInsurance() );
	
		/*
		 * DATE OF DEATH
		 */
		Assert.assertEquals ( null, patient.getDateOfDeath().getDate() );
		
		/*
		 * Death entered by
		 */
		Assert.assertEquals ( nullCodedValue, patient.getDeathEnteredBy() );
		
		/*
		 * Source of notification 
		 */
		Assert.assertEquals ( nullCodedValue, patient.getSourceOfNotification() );
		
		/*
		 * Date last updated
		 */
		Assert.assertEquals ( null, patient.getDateOfDeathLastUpdated().getDate() );
		
		/*
		 * Last Edited By
		 */
		Assert.assertEquals ( nullCodedValue, patient.getLastEditedBy() );
		
		/*
		 * Eligible for Medicaid 
		 */
		Assert.assertEquals ( nullCodedValue, patient.getEligibleForMedicaid() );
		
		/*
		 * Last Asked 
		 */
		Assert.assertEquals ( null, patient.getDateMedicaidLastAsked().getDate() );
		
		/*
		 * Medicaid Number 
		 */
		Assert.assertEquals ( null, patient.getMedicaidNumber() );
		
		/*
		 * Veteran Catastrophically Disabled
		 */
		Assert.assertEquals ( nullCodedValue, patient.getVeteranCatastrophicallyDisabled() );
		
		/*
		 * Test Patient
		 */
		Assert.assertEquals ( nullCodedValue, patient.getTestPatientIndicator() );
		
		/*
		 * Alias
		 */
		Assert.assertEquals ( nullCodedValue, patient.getAlias() );
		 
		/*
		 * Race Information
		 */
		Assert.assertEquals ( 
				new CodedValue ( "9", "race_information=9{rowid=9,race_information=BLACK OR AFRICAN AMERICAN,"
						+ "method_of_collection=SELF IDENTIFICATION}" ), 
				patient.getRaceInformation() );
		 
		/*
		 * Enrollment Clinic
		 */
		Assert.assertEquals ( nullCodedValue, patient.getEnrollmentClinic() );
		 
		/*
		 * Ethnicity Information
		 */
		Assert.assertEquals ( 
				new CodedValue ( "2", "ethnicity_information=2{rowid=2,ethnicity_information=NOT HISPANIC OR LATINO,"
						+ "method_of_collection=SELF IDENTIFICATION}" ), 
				patient.getEthnicityInformation() );
		
		/*
		 * Current Enrollment
		 */
		Assert.assertEquals ( nullCodedValue, patient.getCurrentEnrollment() );
		 
		/*
		 * Preferred Facility
		 */
		Assert.assertEquals ( nullCodedValue, patient.getPreferredFacility() );
		 
		/*
		 * Spinal Cord Injury
		 */
		Assert.assertEquals ( 
				new CodedValue ( "X", "NOT APPLICABLE" ), 
				patient.getSpinalCordInjury() );
		
		/*
		 * Laboratory Reference
		 */
		Assert.assertEquals ( 
				new CodedValue ( "1", "1" ), 
				patient.getLaboratoryReference() );

		/*
		 * Laboratory Referral
		 */
		Assert.assertEquals ( nullCodedValue, patient.getLaboratoryReferralReference() );
		 
		/*
		 * CNH Current
		 */
		Assert.assertEquals ( nullCodedValue, patient.getCnhCurrent() );
		
		/*
		 * Dental Classification
		 */
		Assert.assertEquals ( nullCodedValue, patient.getDentalClassification() );
		
		/*
		 * Dental Eligibility Expiration
		 */
		Assert.assertEquals ( null, patient.getDentalEligibilityExpiration().getDate() );
		 
		/*
		 * Type
		 */
		Assert.assertEquals ( 
				new CodedValue ( "13", "NON-VETERAN (OTHER)" ), 
				patient.getType()
				);
		
		/*
		 * Condition
		 */
		Assert.assertEquals ( nullCodedValue, patient.getCondition() );
		
		/*
		 * Date Entered on SI List
		 */
		Assert.assertEquals ( null, patient.getDateEnteredOnSIList().getDate() );
		 
		/*
		 * Integration Control Number
		 */
		Assert.assertEquals ( new Integer ( 550000000 ), patient.getIntegrationControlNumber() );
		
		/*
		 * Integration Control Number Checksum
		 */
		Assert.assertEquals ( "656648" , patient.getIntegrationControlNumberChecksum() );
		 
		/*
		 * Coordinating Master of Record 
		 */
		Assert.assertEquals ( 
				new CodedValue ( "1", "LANRODEX INSTITUTION" ), 
				patient.getCoordinatingMasterOfRecord() 
				);
		
		/*
		 * Locally Assigned ICN
		 */
		Assert.assertEquals ( 
				new CodedValue ( "1", "YES" ), 
				patient.getLocallyAssignedIntegrationControlNumber() 
				);
		
		/*
		 * Subscription Control Number
		 */
		Assert.assertEquals ( nullCodedValue, patient.getSubscriptionControlNumber() );
		
		/*
		 * Activity Score
		 */
		Assert.assertEquals ( new Integer ( 0 ), patient.getCmorActivityScore() );
		
		/*
		 * Score Calculation Date
		 */
		Assert.assertEquals ( null, patient.getScoreCalculationDate().getDate() );
		 
		/*
		 * Integration Control Number History
		 */
		Assert.assertEquals ( nullCodedValue, patient.getIntegrationControlNumberHistory() );
		
		/*
		 * CMOR History 
		 */
		Assert.assertEquals ( nullCodedValue, patient.getCmorHistory() );
		
		/*
		 * Multiple Birth
		 */
		Assert.assertEquals ( new CodedValue ( "N", "NO" ), patient.getMultipleBirthIndicator() );
		 
		/*
		 * Fugitive Felon Flag
		 */
		Assert.assertEquals ( nullCodedValue, patient.getFugitiveFelonFlag() );
	
		/*
		 * Fugitive Felon Entered By
		 */
		Assert.assertEquals ( nullCodedValue, patient.getFugitiveFelonEnteredBy() );
		 
		/*
		 * Fugitive Felon DT Entered
		 */
		Assert.assertEquals ( null, patient.getFugitiveFelonDateEntered().getDate() );
		
		/*
		 * Fugitive Felon Removed By
		 */
		Assert.assertEquals ( nullCodedValue, patient.getFugitiveFelonRemovedBy() );
		 
		/*
		 * Fugitive Felon DT Removed
		 */
		Assert.assertEquals ( null, patient.getFugitiveFelonDateRemoved().getDate() );
		
		/*
		 * Fugitive Felon Removal Remarks
		 */
		Assert.assertEquals ( null, patient.getFugitiveFelonRemovalRemarks() );
		 
		/*
		 * Appointment - the sub-file data is compared as a plain string
		 */
		
		Assert.assertEquals ( 
				new CodedValue (  "3050706.09", 
						"appointment=3050706.09{rowid=3050706.09,appointment_date_time=JUL 06,2005,clinic=CARDIOLOGY OFFICE,telephone_of_clinic=,status=,real_appointment=1,lab_date_time=,x_ray_date_time=,ekg_date_time=,routing_slip_printed=,routing_slip_print_date=,purpose_of_visit=SCHEDULED VISIT,appointment_type=REGULAR,special_survey_disposition=,number_of_collateral_seen=,auto_rebooked_appt_date_time=,collateral_visit=,no_show_cancelled_by=,no_show_cancel_date_time=,cancellation_reason=,,appt_cancelled=,data_entry_clerk=,date_appt_made=JAN 06,2006,outpatient_encounter=JUL 06,2005,encounter_forms_printed=,encounter_forms_as_add_ons=,encounter_conversion_status=,,scheduling_request_type=,next_ava_appt_indicator=NOT INDICATED TO BE A 'NEXT AVA.' APPT.,desired_date_of_appointment=JAN 06,2006,follow_up_visit=NO,current_status=NON-COUNT/CHECKED OUT}"),
						patient.getAppointment()
		);
		
		/*
		 * Archived Data
		 */
		Assert.assertEquals ( nullCodedValue, patient.getArchivedData() );
		
		/*
		 * Network Identifier
		 */
		Assert.assertEquals ( null, patient.getNetworkIdentifier() );

		
	}
	
}
