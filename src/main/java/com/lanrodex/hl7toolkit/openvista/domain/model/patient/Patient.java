/*
 * Holds one patient record as fields, each setter also recording the Java name of the field it
 * changed. DomainObject later walks the annotated fields in declaration order and writes a set
 * entry for each recorded name, plus one for each property the home Address reports as modified.
 * Names stay recorded until clearModifiedFields runs, so a clause built twice without clearing
 * repeats the earlier changes. Equality and hash read every field, annotated or not, through one
 * shared array and ignore the record of changes.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.patient;

import com.lanrodex.hl7toolkit.openvista.domain.model.DomainObject;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaDatabaseAddress;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaDatabaseProperty;
import com.lanrodex.hl7toolkit.openvista.domain.type.Address;
import com.lanrodex.hl7toolkit.openvista.domain.type.CodedValue;
import com.lanrodex.hl7toolkit.openvista.domain.type.Designee;
import com.lanrodex.hl7toolkit.openvista.domain.type.EmergencyContact;
import com.lanrodex.hl7toolkit.openvista.domain.type.Employer;
import com.lanrodex.hl7toolkit.openvista.domain.type.NextOfKin;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaDate;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaDateTime;
import com.lanrodex.hl7toolkit.openvista.domain.type.PersonName;

import java.util.Arrays;

/**
 * A record of the PATIENT file, as PatientFactory reads it. Each field names its column; the home
 * address maps to the default address columns. The temporary address and the related parties
 * span many columns each and are not written back. Setters mark their field as modified, so that
 * PatientFactory.update writes only what changed.
 */
public class Patient extends DomainObject {

	/**
	 * Annotated like any column, so once setKey marks it the update clause carries rowid as well.
	 * An Integer is a Number and goes in unquoted, e.g. 42 gives rowid = 42.
	 */
	@OpenVistaDatabaseProperty(fieldName = "rowid")
	private Integer key;

	/**
	 * A PersonName is written as its original raw delimited text in quotes, with single quotes
	 * doubled, e.g. D'ANGELO,ANN becomes 'D''ANGELO,ANN'.
	 */
	@OpenVistaDatabaseProperty(fieldName = "name")
	private PersonName name;

	/**
	 * For a CodedValue only the code reaches the update, under # plus the column name; a null
	 * CodedValue gives #sex = NULL, and the value half is never written.
	 */
	@OpenVistaDatabaseProperty(fieldName = "sex")
	private CodedValue sex;

	/**
	 * A null field, or an OpenVistaDate holding a null date, is written as NULL; otherwise its
	 * toString text is quoted.
	 */
	@OpenVistaDatabaseProperty(fieldName = "date_of_birth")
	private OpenVistaDate dateOfBirth;

	/**
	 * Independent of dateOfBirth: setting either one leaves the other and its modified mark
	 * untouched.
	 */
	@OpenVistaDatabaseProperty(fieldName = "age")
	private Integer age;

	/**
	 * The Java name and the column differ, so markModified takes "maritalStatus" while the clause
	 * reads e.g. #marital_status = 'M'.
	 */
	@OpenVistaDatabaseProperty(fieldName = "marital_status")
	private CodedValue maritalStatus;

	/**
	 * Separate from raceInformation further down; each has its own setter and mark and writes to
	 * its own # column.
	 */
	@OpenVistaDatabaseProperty(fieldName = "race")
	private CodedValue race;

	/**
	 * A plain String is quoted with any single quote doubled, and an empty string is written as ''
	 * rather than NULL.
	 */
	@OpenVistaDatabaseProperty(fieldName = "occupation")
	private String occupation;

	@OpenVistaDatabaseProperty(fieldName = "religious_preference")
	private CodedValue religiousPreference;

	@OpenVistaDatabaseProperty(fieldName = "duplicate_status")
	private CodedValue duplicateStatus;

	@OpenVistaDatabaseProperty(fieldName = "patient_merged_to")
	private CodedValue patientMergedTo;

	@OpenVistaDatabaseProperty(fieldName = "check_for_duplicate")
	private CodedValue checkForDuplicate;

	/**
	 * Written as given in quotes; no format or digit check happens here.
	 */
	@OpenVistaDatabaseProperty(fieldName = "social_security_number")
	private String socialSecurityNumber;

	/**
	 * A column of its own; setSocialSecurityNumber neither derives nor marks it.
	 */
	@OpenVistaDatabaseProperty(fieldName = "terminal_digit_of_ssn")
	private String terminalDigitOfSocialSecurityNumber;

	@OpenVistaDatabaseProperty(fieldName = "remarks")
	private String remarks;

	/**
	 * The city is free text while the state beside it is a CodedValue, so an update writes
	 * place_of_birth_city = 'X' for the city but #place_of_birth_state with a code for the state.
	 */
	@OpenVistaDatabaseProperty(fieldName = "place_of_birth_city")
	private String placeOfBirthCity;

	@OpenVistaDatabaseProperty(fieldName = "place_of_birth_state")
	private CodedValue placeOfBirthState;

	@OpenVistaDatabaseProperty(fieldName = "who_entered_patient")
	private CodedValue whoEnteredPatient;

	/**
	 * Java name dateEnteredToFile, column date_entered_into_file. The two names are kept apart, so
	 * renaming the field means changing the string in its setter to match, and renaming the column
	 * means changing only the annotation.
	 */
	@OpenVistaDatabaseProperty(fieldName = "date_entered_into_file")
	private OpenVistaDateTime dateEnteredToFile;

	@OpenVistaDatabaseProperty(fieldName = "how_was_patient_entered")
	private CodedValue howWasPatientEntered;

	/**
	 * A String here, whereas currentRoom further down is a CodedValue, so ward and room changes go
	 * to differently formed entries: ward_location = 'X' versus #current_room = 'code'.
	 */
	@OpenVistaDatabaseProperty(fieldName = "ward_location")
	private String wardLocation;

	@OpenVistaDatabaseProperty(fieldName = "room_bed")
	private String roomBed;

	@OpenVistaDatabaseProperty(fieldName = "current_movement")
	private CodedValue currentMovement;

	@OpenVistaDatabaseProperty(fieldName = "treating_specialty")
	private CodedValue treatingSpecialty;

	@OpenVistaDatabaseProperty(fieldName = "provider")
	private CodedValue provider;

	@OpenVistaDatabaseProperty(fieldName = "attending_physician")
	private CodedValue attendingPhysician;

	@OpenVistaDatabaseProperty(fieldName = "current_admission")
	private CodedValue currentAdmission;

	@OpenVistaDatabaseProperty(fieldName = "lodger_ward_location")
	private String lodgerWardLocation;

	@OpenVistaDatabaseProperty(fieldName = "current_room")
	private CodedValue currentRoom;

	@OpenVistaDatabaseProperty(fieldName = "exclude_from_facility_dir")
	private CodedValue excludeFromFacilityDir;

	/**
	 * Phone and email fields are free text; nothing here checks their form, and each is written as
	 * a quoted string.
	 */
	@OpenVistaDatabaseProperty(fieldName = "phone_number_residence")
	private String residencePhoneNumber;

	@OpenVistaDatabaseProperty(fieldName = "phone_number_work")
	private String workPhoneNumber;

	@OpenVistaDatabaseProperty(fieldName = "phone_number_cellular")
	private String cellPhoneNumber;

	@OpenVistaDatabaseProperty(fieldName = "pager_number")
	private String pagerPhoneNumber;

	@OpenVistaDatabaseProperty(fieldName = "temporary_phone_number")
	private String temporaryPhoneNumber;

	@OpenVistaDatabaseProperty(fieldName = "email_address")
	private String emailAddress;

	@OpenVistaDatabaseProperty(fieldName = "division")
	private String division;

	@OpenVistaDatabaseProperty(fieldName = "emergency_response_indicator")
	private CodedValue emergencyResponseIndicator;

	/**
	 * No element is given, so every address column takes its default name. The update inspects
	 * this field whenever it is non-null, whether or not setAddress ran, and writes only the
	 * properties the Address itself reports as modified.
	 */
	@OpenVistaDatabaseAddress
	private Address address;

	/**
	 * Not annotated, so getOpenVistaAnnotatedFields skips it and no update includes it, yet equals
	 * and hashCode still compare it.
	 */
	private Address temporaryAddress;

	/**
	 * Unannotated as well: it is stored and compared but has no column to be written to.
	 */
	private NextOfKin nextOfKin;

	private NextOfKin secondaryNextOfKin;

	/**
	 * Each parent's name is a PersonName written like the patient's own name, as its raw delimited
	 * text in quotes.
	 */
	@OpenVistaDatabaseProperty(fieldName = "fathers_name")
	private PersonName fathersName;

	/**
	 * mothersName and mothersMaidenName are separate fields with separate marks; setting one never
	 * touches the other.
	 */
	@OpenVistaDatabaseProperty(fieldName = "mothers_name")
	private PersonName mothersName;

	@OpenVistaDatabaseProperty(fieldName = "mothers_maiden_name")
	private PersonName mothersMaidenName;

	/**
	 * E.g. 50 gives service_connected_percentage = 50 unquoted; no 0 to 100 bound is checked here.
	 */
	@OpenVistaDatabaseProperty(fieldName = "service_connected_percentage")
	private Integer serviceConnectedPercentage;

	/**
	 * Unannotated: setEmployer records "employer", but the update only looks names up for
	 * annotated fields, so that mark has no effect on the clause.
	 */
	private Employer employer;

	private EmergencyContact emergencyContact;

	private Designee designee;

	@OpenVistaDatabaseProperty(fieldName = "insurance_type")
	private CodedValue insuranceType;

	/**
	 * A String, so a claim number made only of digits is still quoted, e.g. '12345678', unlike the
	 * Integer fields.
	 */
	@OpenVistaDatabaseProperty(fieldName = "claim_number")
	private String claimNumber;

	@OpenVistaDatabaseProperty(fieldName = "claim_folder_location")
	private CodedValue claimFolderLocation;

	@OpenVistaDatabaseProperty(fieldName = "covered_by_health_insurance")
	private CodedValue coveredByHealthInsurance;

	/**
	 * Kept apart from dateOfDeathLastUpdated and deathEnteredBy; setting the date marks only this
	 * field.
	 */
	@OpenVistaDatabaseProperty(fieldName = "date_of_death")
	private OpenVistaDate dateOfDeath;

	@OpenVistaDatabaseProperty(fieldName = "death_entered_by")
	private CodedValue deathEnteredBy;

	@OpenVistaDatabaseProperty(fieldName = "source_of_notification")
	private CodedValue sourceOfNotification;

	/**
	 * Has its own setter and mark; setDateOfDeath does not refresh it, so an update changes it
	 * only when it is set explicitly.
	 */
	@OpenVistaDatabaseProperty(fieldName = "date_of_death_last_updated")
	private OpenVistaDate dateOfDeathLastUpdated;

	@OpenVistaDatabaseProperty(fieldName = "last_edited_by")
	private CodedValue lastEditedBy;

	@OpenVistaDatabaseProperty(fieldName = "eligible_for_medicaid")
	private CodedValue eligibleForMedicaid;

	/**
	 * Like every field here it is written only after its setter has marked it; a value that was
	 * only loaded, never set, stays out of the clause.
	 */
	@OpenVistaDatabaseProperty(fieldName = "date_medicaid_last_asked")
	private OpenVistaDateTime dateMedicaidLastAsked;

	@OpenVistaDatabaseProperty(fieldName = "medicaid_number")
	private String medicaidNumber;

	@OpenVistaDatabaseProperty(fieldName = "veteran_catastrophically_disabled")
	private CodedValue veteranCatastrophicallyDisabled;

	@OpenVistaDatabaseProperty(fieldName = "test_patient_indicator")
	private CodedValue testPatientIndicator;

	@OpenVistaDatabaseProperty(fieldName = "alias")
	private CodedValue alias;

	@OpenVistaDatabaseProperty(fieldName = "race_information")
	private CodedValue raceInformation;

	@OpenVistaDatabaseProperty(fieldName = "enrollment_clinic")
	private CodedValue enrollmentClinic;

	@OpenVistaDatabaseProperty(fieldName = "ethnicity_information")
	private CodedValue ethnicityInformation;

	@OpenVistaDatabaseProperty(fieldName = "current_enrollment")
	private CodedValue currentEnrollment;

	@OpenVistaDatabaseProperty(fieldName = "preferred_facility")
	private CodedValue preferredFacility;

	@OpenVistaDatabaseProperty(fieldName = "spinal_cord_injury")
	private CodedValue spinalCordInjury;

	@OpenVistaDatabaseProperty(fieldName = "laboratory_reference")
	private CodedValue laboratoryReference;

	@OpenVistaDatabaseProperty(fieldName = "lab_referral_ref")
	private CodedValue laboratoryReferralReference;

	@OpenVistaDatabaseProperty(fieldName = "cnh_current")
	private CodedValue cnhCurrent;

	@OpenVistaDatabaseProperty(fieldName = "dental_classification")
	private CodedValue dentalClassification;

	@OpenVistaDatabaseProperty(fieldName = "dental_eligibility_expiration")
	private OpenVistaDateTime dentalEligibilityExpiration;

	/**
	 * The column is named type, so a set code appears as #type = 'X' in the clause.
	 */
	@OpenVistaDatabaseProperty(fieldName = "type")
	private CodedValue type;

	@OpenVistaDatabaseProperty(fieldName = "condition")
	private CodedValue condition;

	/**
	 * The Java name has the capitals SI, and the setter's string repeats them exactly, as
	 * Field.getName() is case-sensitive.
	 */
	@OpenVistaDatabaseProperty(fieldName = "date_entered_on_si_list")
	private OpenVistaDate dateEnteredOnSIList;

	/**
	 * An Integer, so written unquoted, while the checksum beside it is a String and quoted, e.g.
	 * integration_control_number = 1008, icn_checksum = '4321'.
	 */
	@OpenVistaDatabaseProperty(fieldName = "integration_control_number")
	private Integer integrationControlNumber;

	@OpenVistaDatabaseProperty(fieldName = "icn_checksum")
	private String integrationControlNumberChecksum;

	@OpenVistaDatabaseProperty(fieldName = "coordinating_master_of_record")
	private CodedValue coordinatingMasterOfRecord;

	/**
	 * The long Java name is what the setter records; the clause uses the short column
	 * locally_assigned_icn.
	 */
	@OpenVistaDatabaseProperty(fieldName = "locally_assigned_icn")
	private CodedValue locallyAssignedIntegrationControlNumber;

	@OpenVistaDatabaseProperty(fieldName = "subscription_control_number")
	private CodedValue subscriptionControlNumber;

	/**
	 * An Integer score, written unquoted; scoreCalculationDate is a separate field and is not
	 * updated with it.
	 */
	@OpenVistaDatabaseProperty(fieldName = "cmor_activity_score")
	private Integer cmorActivityScore;

	@OpenVistaDatabaseProperty(fieldName = "score_calculation_date")
	private OpenVistaDate scoreCalculationDate;

	@OpenVistaDatabaseProperty(fieldName = "icn_history")
	private CodedValue integrationControlNumberHistory;

	@OpenVistaDatabaseProperty(fieldName = "cmor_history")
	private CodedValue cmorHistory;

	@OpenVistaDatabaseProperty(fieldName = "multiple_birth_indicator")
	private CodedValue multipleBirthIndicator;

	@OpenVistaDatabaseProperty(fieldName = "fugitive_felon_flag")
	private CodedValue fugitiveFelonFlag;

	@OpenVistaDatabaseProperty(fieldName = "fff_entered_by")
	private CodedValue fugitiveFelonEnteredBy;

	@OpenVistaDatabaseProperty(fieldName = "fff_date_entered")
	private OpenVistaDateTime fugitiveFelonDateEntered;

	@OpenVistaDatabaseProperty(fieldName = "fff_removed_by")
	private CodedValue fugitiveFelonRemovedBy;

	@OpenVistaDatabaseProperty(fieldName = "fff_date_removed")
	private OpenVistaDateTime fugitiveFelonDateRemoved;

	@OpenVistaDatabaseProperty(fieldName = "fff_removal_remarks")
	private String fugitiveFelonRemovalRemarks;

	@OpenVistaDatabaseProperty(fieldName = "appointment")
	private CodedValue appointment;

	@OpenVistaDatabaseProperty(fieldName = "archived_data")
	private CodedValue archivedData;

	/**
	 * The last annotated field, so when marked it comes last in the set clause, whatever order the
	 * setters ran in.
	 */
	@OpenVistaDatabaseProperty(fieldName = "network_identifier")
	private String networkIdentifier;

	public Integer getKey() {
		return key;
	}

	/**
	 * The old value is not compared, so setting the same key again still marks it and puts it in
	 * the next update.
	 */
	public void setKey(Integer key) {
		this.key = key;
		// The string must equal the Java field name exactly; the update matches it against
		// Field.getName(), and a name that matches no field leaves that column out of the clause.
		markModified("key");
	}

	public PersonName getName() {
		return name;
	}

	/**
	 * Passing null is allowed and marks the field, so the next update writes name = NULL.
	 */
	public void setName(PersonName name) {
		this.name = name;
		markModified("name");
	}

	public CodedValue getSex() {
		return sex;
	}

	public void setSex(CodedValue sex) {
		this.sex = sex;
		// Setting sex and then name still yields name before #sex, as the clause follows field
		// declaration order, not call order.
		markModified("sex");
	}

	public OpenVistaDate getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(OpenVistaDate dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
		markModified("dateOfBirth");
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
		markModified("age");
	}

	public void setMaritalStatus(CodedValue maritalStatus) {
		this.maritalStatus = maritalStatus;
		markModified("maritalStatus");
	}

	public CodedValue getRace() {
		return race;
	}

	public void setRace(CodedValue race) {
		this.race = race;
		markModified("race");
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		// The marks are kept in a set, so calling this twice before an update leaves one entry and
		// one set entry holding the latest value.
		this.occupation = occupation;
		markModified("occupation");
	}

	public CodedValue getReligiousPreference() {
		return religiousPreference;
	}

	public void setReligiousPreference(CodedValue religiousPreference) {
		this.religiousPreference = religiousPreference;
		markModified("religiousPreference");
	}

	public CodedValue getDuplicateStatus() {
		return duplicateStatus;
	}

	public void setDuplicateStatus(CodedValue duplicateStatus) {
		this.duplicateStatus = duplicateStatus;
		markModified("duplicateStatus");
	}

	public CodedValue getPatientMergedTo() {
		return patientMergedTo;
	}

	public void setPatientMergedTo(CodedValue patientMergedTo) {
		this.patientMergedTo = patientMergedTo;
		markModified("patientMergedTo");
	}

	public CodedValue getCheckForDuplicate() {
		return checkForDuplicate;
	}

	public void setCheckForDuplicate(CodedValue checkForDuplicate) {
		this.checkForDuplicate = checkForDuplicate;
		markModified("checkForDuplicate");
	}

	public String getSocialSecurityNumber() {
		return socialSecurityNumber;
	}

	public void setSocialSecurityNumber(String socialSecurityNumber) {
		this.socialSecurityNumber = socialSecurityNumber;
		markModified("socialSecurityNumber");
	}

	public String getTerminalDigitOfSocialSecurityNumber() {
		return terminalDigitOfSocialSecurityNumber;
	}

	public void setTerminalDigitOfSocialSecurityNumber(String terminalDigitOfSocialSecurityNumber) {
		this.terminalDigitOfSocialSecurityNumber = terminalDigitOfSocialSecurityNumber;
		markModified("terminalDigitOfSocialSecurityNumber");
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
		markModified("remarks");
	}

	public String getPlaceOfBirthCity() {
		return placeOfBirthCity;
	}

	public void setPlaceOfBirthCity(String placeOfBirthCity) {
		this.placeOfBirthCity = placeOfBirthCity;
		markModified("placeOfBirthCity");
	}

	public CodedValue getPlaceOfBirthState() {
		return placeOfBirthState;
	}

	public void setPlaceOfBirthState(CodedValue placeOfBirthState) {
		this.placeOfBirthState = placeOfBirthState;
		markModified("placeOfBirthState");
	}

	public CodedValue getWhoEnteredPatient() {
		return whoEnteredPatient;
	}

	public void setWhoEnteredPatient(CodedValue whoEnteredPatient) {
		this.whoEnteredPatient = whoEnteredPatient;
		markModified("whoEnteredPatient");
	}

	public OpenVistaDateTime getDateEnteredToFile() {
		return dateEnteredToFile;
	}

	public void setDateEnteredToFile(OpenVistaDateTime dateEnteredToFile) {
		this.dateEnteredToFile = dateEnteredToFile;
		markModified("dateEnteredToFile");
	}

	public CodedValue getHowWasPatientEntered() {
		return howWasPatientEntered;
	}

	public void setHowWasPatientEntered(CodedValue howWasPatientEntered) {
		this.howWasPatientEntered = howWasPatientEntered;
		markModified("howWasPatientEntered");
	}

	public String getWardLocation() {
		return wardLocation;
	}

	public void setWardLocation(String wardLocation) {
		this.wardLocation = wardLocation;
		markModified("wardLocation");
	}

	public String getRoomBed() {
		return roomBed;
	}

	public void setRoomBed(String roomBed) {
		this.roomBed = roomBed;
		markModified("roomBed");
	}

	public CodedValue getCurrentMovement() {
		return currentMovement;
	}

	public void setCurrentMovement(CodedValue currentMovement) {
		this.currentMovement = currentMovement;
		markModified("currentMovement");
	}

	public CodedValue getTreatingSpecialty() {
		return treatingSpecialty;
	}

	public void setTreatingSpecialty(CodedValue treatingSpecialty) {
		this.treatingSpecialty = treatingSpecialty;
		markModified("treatingSpecialty");
	}

	public CodedValue getProvider() {
		return provider;
	}

	public void setProvider(CodedValue provider) {
		this.provider = provider;
		markModified("provider");
	}

	public CodedValue getAttendingPhysician() {
		return attendingPhysician;
	}

	public void setAttendingPhysician(CodedValue attendingPhysician) {
		this.attendingPhysician = attendingPhysician;
		markModified("attendingPhysician");
	}

	public CodedValue getCurrentAdmission() {
		return currentAdmission;
	}

	public void setCurrentAdmission(CodedValue currentAdmission) {
		this.currentAdmission = currentAdmission;
		markModified("currentAdmission");
	}

	public String getLodgerWardLocation() {
		return lodgerWardLocation;
	}

	public void setLodgerWardLocation(String lodgerWardLocation) {
		this.lodgerWardLocation = lodgerWardLocation;
		markModified("lodgerWardLocation");
	}

	public CodedValue getCurrentRoom() {
		return currentRoom;
	}

	public void setCurrentRoom(CodedValue currentRoom) {
		this.currentRoom = currentRoom;
		// A CodedValue, so the clause writes #current_room with the code; setRoomBed's String goes
		// to room_bed in quotes instead.
		markModified("currentRoom");
	}

	public CodedValue getExcludeFromFacilityDir() {
		return excludeFromFacilityDir;
	}

	public void setExcludeFromFacilityDir(CodedValue excludeFromFacilityDir) {
		this.excludeFromFacilityDir = excludeFromFacilityDir;
		markModified("excludeFromFacilityDir");
	}

	public String getResidencePhoneNumber() {
		return residencePhoneNumber;
	}

	public void setResidencePhoneNumber(String residencePhoneNumber) {
		this.residencePhoneNumber = residencePhoneNumber;
		markModified("residencePhoneNumber");
	}

	public String getWorkPhoneNumber() {
		return workPhoneNumber;
	}

	public void setWorkPhoneNumber(String workPhoneNumber) {
		this.workPhoneNumber = workPhoneNumber;
		markModified("workPhoneNumber");
	}

	public String getCellPhoneNumber() {
		return cellPhoneNumber;
	}

	public void setCellPhoneNumber(String cellPhoneNumber) {
		this.cellPhoneNumber = cellPhoneNumber;
		markModified("cellPhoneNumber");
	}

	public String getPagerPhoneNumber() {
		return pagerPhoneNumber;
	}

	public void setPagerPhoneNumber(String pagerPhoneNumber) {
		this.pagerPhoneNumber = pagerPhoneNumber;
		markModified("pagerPhoneNumber");
	}

	public String getTemporaryPhoneNumber() {
		return temporaryPhoneNumber;
	}

	public void setTemporaryPhoneNumber(String temporaryPhoneNumber) {
		this.temporaryPhoneNumber = temporaryPhoneNumber;
		markModified("temporaryPhoneNumber");
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
		markModified("emailAddress");
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
		markModified("division");
	}

	public CodedValue getEmergencyResponseIndicator() {
		return emergencyResponseIndicator;
	}

	public void setEmergencyResponseIndicator(CodedValue emergencyResponseIndicator) {
		this.emergencyResponseIndicator = emergencyResponseIndicator;
		markModified("emergencyResponseIndicator");
	}

	public Address getAddress() {
		return address;
	}

	/**
	 * Marks "address", but the address branch of the update never looks up that name; it asks the
	 * new Address about each property with isModified, so a fresh Address adds only what it itself
	 * reports as changed.
	 */
	public void setAddress(Address address) {
		this.address = address;
		markModified("address");
	}

	public Address getTemporaryAddress() {
		return temporaryAddress;
	}

	/**
	 * Records a name the update never checks, since temporaryAddress carries no annotation; the
	 * change still affects equals and hashCode.
	 */
	public void setTemporaryAddress(Address temporaryAddress) {
		this.temporaryAddress = temporaryAddress;
		markModified("temporaryAddress");
	}

	public NextOfKin getNextOfKin() {
		return nextOfKin;
	}

	/**
	 * As with the other unannotated setters, the mark is kept but produces no set entry.
	 */
	public void setNextOfKin(NextOfKin nextOfKin) {
		this.nextOfKin = nextOfKin;
		markModified("nextOfKin");
	}

	public NextOfKin getSecondaryNextOfKin() {
		return secondaryNextOfKin;
	}

	public void setSecondaryNextOfKin(NextOfKin secondaryNextOfKin) {
		this.secondaryNextOfKin = secondaryNextOfKin;
		markModified("secondaryNextOfKin");
	}

	public PersonName getFathersName() {
		return fathersName;
	}

	public void setFathersName(PersonName fathersName) {
		// Written as the father's raw delimited name text; a null name gives fathers_name = NULL.
		this.fathersName = fathersName;
		markModified("fathersName");
	}

	public PersonName getMothersName() {
		return mothersName;
	}

	public void setMothersName(PersonName mothersName) {
		this.mothersName = mothersName;
		markModified("mothersName");
	}

	public PersonName getMothersMaidenName() {
		return mothersMaidenName;
	}

	public void setMothersMaidenName(PersonName mothersMaidenName) {
		this.mothersMaidenName = mothersMaidenName;
		markModified("mothersMaidenName");
	}

	public Integer getServiceConnectedPercentage() {
		return serviceConnectedPercentage;
	}

	public void setServiceConnectedPercentage(Integer serviceConnectedPercentage) {
		this.serviceConnectedPercentage = serviceConnectedPercentage;
		markModified("serviceConnectedPercentage");
	}

	public Employer getEmployer() {
		return employer;
	}

	public void setEmployer(Employer employer) {
		this.employer = employer;
		markModified("employer");
	}

	public EmergencyContact getEmergencyContact() {
		return emergencyContact;
	}

	public void setEmergencyContact(EmergencyContact emergencyContact) {
		this.emergencyContact = emergencyContact;
		markModified("emergencyContact");
	}

	public Designee getDesignee() {
		return designee;
	}

	public void setDesignee(Designee designee) {
		// Designee is unannotated, so this mark never reaches an update.
		this.designee = designee;
		markModified("designee");
	}

	public CodedValue getInsuranceType() {
		return insuranceType;
	}

	public void setInsuranceType(CodedValue insuranceType) {
		this.insuranceType = insuranceType;
		markModified("insuranceType");
	}

	public String getClaimNumber() {
		return claimNumber;
	}

	public void setClaimNumber(String claimNumber) {
		this.claimNumber = claimNumber;
		markModified("claimNumber");
	}

	public CodedValue getClaimFolderLocation() {
		return claimFolderLocation;
	}

	public void setClaimFolderLocation(CodedValue claimFolderLocation) {
		this.claimFolderLocation = claimFolderLocation;
		markModified("claimFolderLocation");
	}

	public CodedValue getCoveredByHealthInsurance() {
		return coveredByHealthInsurance;
	}

	public void setCoveredByHealthInsurance(CodedValue coveredByHealthInsurance) {
		this.coveredByHealthInsurance = coveredByHealthInsurance;
		markModified("coveredByHealthInsurance");
	}

	public OpenVistaDate getDateOfDeath() {
		return dateOfDeath;
	}

	/**
	 * A date of death whose inner date is null clears the column to NULL, just as a null argument
	 * does.
	 */
	public void setDateOfDeath(OpenVistaDate dateOfDeath) {
		this.dateOfDeath = dateOfDeath;
		markModified("dateOfDeath");
	}

	public CodedValue getDeathEnteredBy() {
		return deathEnteredBy;
	}

	public void setDeathEnteredBy(CodedValue deathEnteredBy) {
		this.deathEnteredBy = deathEnteredBy;
		markModified("deathEnteredBy");
	}

	public CodedValue getSourceOfNotification() {
		return sourceOfNotification;
	}

	public void setSourceOfNotification(CodedValue sourceOfNotification) {
		this.sourceOfNotification = sourceOfNotification;
		markModified("sourceOfNotification");
	}

	public OpenVistaDate getDateOfDeathLastUpdated() {
		return dateOfDeathLastUpdated;
	}

	public void setDateOfDeathLastUpdated(OpenVistaDate dateOfDeathLastUpdated) {
		this.dateOfDeathLastUpdated = dateOfDeathLastUpdated;
		markModified("dateOfDeathLastUpdated");
	}

	public CodedValue getLastEditedBy() {
		return lastEditedBy;
	}

	public void setLastEditedBy(CodedValue lastEditedBy) {
		this.lastEditedBy = lastEditedBy;
		markModified("lastEditedBy");
	}

	public CodedValue getEligibleForMedicaid() {
		return eligibleForMedicaid;
	}

	public void setEligibleForMedicaid(CodedValue eligibleForMedicaid) {
		this.eligibleForMedicaid = eligibleForMedicaid;
		markModified("eligibleForMedicaid");
	}

	public OpenVistaDateTime getDateMedicaidLastAsked() {
		return dateMedicaidLastAsked;
	}

	public void setDateMedicaidLastAsked(OpenVistaDateTime dateMedicaidLastAsked) {
		this.dateMedicaidLastAsked = dateMedicaidLastAsked;
		markModified("dateMedicaidLastAsked");
	}

	public String getMedicaidNumber() {
		return medicaidNumber;
	}

	public void setMedicaidNumber(String medicaidNumber) {
		this.medicaidNumber = medicaidNumber;
		markModified("medicaidNumber");
	}

	public CodedValue getVeteranCatastrophicallyDisabled() {
		return veteranCatastrophicallyDisabled;
	}

	public void setVeteranCatastrophicallyDisabled(CodedValue veteranCatastrophicallyDisabled) {
		this.veteranCatastrophicallyDisabled = veteranCatastrophicallyDisabled;
		markModified("veteranCatastrophicallyDisabled");
	}

	public CodedValue getTestPatientIndicator() {
		return testPatientIndicator;
	}

	public void setTestPatientIndicator(CodedValue testPatientIndicator) {
		this.testPatientIndicator = testPatientIndicator;
		markModified("testPatientIndicator");
	}

	public CodedValue getAlias() {
		return alias;
	}

	public void setAlias(CodedValue alias) {
		this.alias = alias;
		markModified("alias");
	}

	public CodedValue getRaceInformation() {
		return raceInformation;
	}

	public void setRaceInformation(CodedValue raceInformation) {
		this.raceInformation = raceInformation;
		markModified("raceInformation");
	}

	public CodedValue getEnrollmentClinic() {
		return enrollmentClinic;
	}

	public void setEnrollmentClinic(CodedValue enrollmentClinic) {
		this.enrollmentClinic = enrollmentClinic;
		markModified("enrollmentClinic");
	}

	public CodedValue getEthnicityInformation() {
		return ethnicityInformation;
	}

	public void setEthnicityInformation(CodedValue ethnicityInformation) {
		this.ethnicityInformation = ethnicityInformation;
		markModified("ethnicityInformation");
	}

	public CodedValue getCurrentEnrollment() {
		return currentEnrollment;
	}

	public void setCurrentEnrollment(CodedValue currentEnrollment) {
		this.currentEnrollment = currentEnrollment;
		markModified("currentEnrollment");
	}

	public CodedValue getPreferredFacility() {
		return preferredFacility;
	}

	public void setPreferredFacility(CodedValue preferredFacility) {
		this.preferredFacility = preferredFacility;
		markModified("preferredFacility");
	}

	public CodedValue getSpinalCordInjury() {
		return spinalCordInjury;
	}

	public void setSpinalCordInjury(CodedValue spinalCordInjury) {
		this.spinalCordInjury = spinalCordInjury;
		markModified("spinalCordInjury");
	}

	public CodedValue getLaboratoryReference() {
		return laboratoryReference;
	}

	public void setLaboratoryReference(CodedValue laboratoryReference) {
		this.laboratoryReference = laboratoryReference;
		markModified("laboratoryReference");
	}

	public CodedValue getLaboratoryReferralReference() {
		return laboratoryReferralReference;
	}

	public void setLaboratoryReferralReference(CodedValue laboratoryReferralReference) {
		this.laboratoryReferralReference = laboratoryReferralReference;
		markModified("laboratoryReferralReference");
	}

	public CodedValue getCnhCurrent() {
		return cnhCurrent;
	}

	public void setCnhCurrent(CodedValue cnhCurrent) {
		this.cnhCurrent = cnhCurrent;
		markModified("cnhCurrent");
	}

	public CodedValue getDentalClassification() {
		return dentalClassification;
	}

	public void setDentalClassification(CodedValue dentalClassification) {
		this.dentalClassification = dentalClassification;
		markModified("dentalClassification");
	}

	public OpenVistaDateTime getDentalEligibilityExpiration() {
		return dentalEligibilityExpiration;
	}

	public void setDentalEligibilityExpiration(OpenVistaDateTime dentalEligibilityExpiration) {
		this.dentalEligibilityExpiration = dentalEligibilityExpiration;
		markModified("dentalEligibilityExpiration");
	}

	public CodedValue getType() {
		return type;
	}

	public void setType(CodedValue type) {
		this.type = type;
		markModified("type");
	}

	public CodedValue getCondition() {
		return condition;
	}

	public void setCondition(CodedValue condition) {
		this.condition = condition;
		markModified("condition");
	}

	public OpenVistaDate getDateEnteredOnSIList() {
		return dateEnteredOnSIList;
	}

	public void setDateEnteredOnSIList(OpenVistaDate dateEnteredOnSIList) {
		this.dateEnteredOnSIList = dateEnteredOnSIList;
		markModified("dateEnteredOnSIList");
	}

	public Integer getIntegrationControlNumber() {
		return integrationControlNumber;
	}

	/**
	 * A null Integer writes integration_control_number = NULL; any other value is written unquoted
	 * as a number.
	 */
	public void setIntegrationControlNumber(Integer integrationControlNumber) {
		this.integrationControlNumber = integrationControlNumber;
		markModified("integrationControlNumber");
	}

	public String getIntegrationControlNumberChecksum() {
		return integrationControlNumberChecksum;
	}

	/**
	 * The checksum is quoted even when it holds only digits, since the field is a String, e.g.
	 * '123' and not 123.
	 */
	public void setIntegrationControlNumberChecksum(String integrationControlNumberChecksum) {
		this.integrationControlNumberChecksum = integrationControlNumberChecksum;
		markModified("integrationControlNumberChecksum");
	}

	public CodedValue getCoordinatingMasterOfRecord() {
		return coordinatingMasterOfRecord;
	}

	public void setCoordinatingMasterOfRecord(CodedValue coordinatingMasterOfRecord) {
		this.coordinatingMasterOfRecord = coordinatingMasterOfRecord;
		markModified("coordinatingMasterOfRecord");
	}

	public CodedValue getLocallyAssignedIntegrationControlNumber() {
		return locallyAssignedIntegrationControlNumber;
	}

	public void setLocallyAssignedIntegrationControlNumber(CodedValue locallyAssignedIntegrationControlNumber) {
		this.locallyAssignedIntegrationControlNumber = locallyAssignedIntegrationControlNumber;
		// The string here is the Java name, far longer than the column locally_assigned_icn it
		// maps to; the two must not be swapped.
		markModified("locallyAssignedIntegrationControlNumber");
	}

	public CodedValue getSubscriptionControlNumber() {
		return subscriptionControlNumber;
	}

	public void setSubscriptionControlNumber(CodedValue subscriptionControlNumber) {
		this.subscriptionControlNumber = subscriptionControlNumber;
		markModified("subscriptionControlNumber");
	}

	public Integer getCmorActivityScore() {
		return cmorActivityScore;
	}

	public void setCmorActivityScore(Integer cmorActivityScore) {
		this.cmorActivityScore = cmorActivityScore;
		markModified("cmorActivityScore");
	}

	public OpenVistaDate getScoreCalculationDate() {
		return scoreCalculationDate;
	}

	public void setScoreCalculationDate(OpenVistaDate scoreCalculationDate) {
		this.scoreCalculationDate = scoreCalculationDate;
		markModified("scoreCalculationDate");
	}

	public CodedValue getIntegrationControlNumberHistory() {
		return integrationControlNumberHistory;
	}

	public void setIntegrationControlNumberHistory(CodedValue integrationControlNumberHistory) {
		this.integrationControlNumberHistory = integrationControlNumberHistory;
		markModified("integrationControlNumberHistory");
	}

	public CodedValue getCmorHistory() {
		return cmorHistory;
	}

	public void setCmorHistory(CodedValue cmorHistory) {
		this.cmorHistory = cmorHistory;
		markModified("cmorHistory");
	}

	public CodedValue getMultipleBirthIndicator() {
		return multipleBirthIndicator;
	}

	public void setMultipleBirthIndicator(CodedValue multipleBirthIndicator) {
		this.multipleBirthIndicator = multipleBirthIndicator;
		markModified("multipleBirthIndicator");
	}

	public CodedValue getFugitiveFelonFlag() {
		return fugitiveFelonFlag;
	}

	public void setFugitiveFelonFlag(CodedValue fugitiveFelonFlag) {
		this.fugitiveFelonFlag = fugitiveFelonFlag;
		markModified("fugitiveFelonFlag");
	}

	public CodedValue getFugitiveFelonEnteredBy() {
		return fugitiveFelonEnteredBy;
	}

	public void setFugitiveFelonEnteredBy(CodedValue fugitiveFelonEnteredBy) {
		this.fugitiveFelonEnteredBy = fugitiveFelonEnteredBy;
		markModified("fugitiveFelonEnteredBy");
	}

	public OpenVistaDateTime getFugitiveFelonDateEntered() {
		return fugitiveFelonDateEntered;
	}

	public void setFugitiveFelonDateEntered(OpenVistaDateTime fugitiveFelonDateEntered) {
		this.fugitiveFelonDateEntered = fugitiveFelonDateEntered;
		markModified("fugitiveFelonDateEntered");
	}

	public CodedValue getFugitiveFelonRemovedBy() {
		return fugitiveFelonRemovedBy;
	}

	public void setFugitiveFelonRemovedBy(CodedValue fugitiveFelonRemovedBy) {
		this.fugitiveFelonRemovedBy = fugitiveFelonRemovedBy;
		markModified("fugitiveFelonRemovedBy");
	}

	public OpenVistaDateTime getFugitiveFelonDateRemoved() {
		return fugitiveFelonDateRemoved;
	}

	public void setFugitiveFelonDateRemoved(OpenVistaDateTime fugitiveFelonDateRemoved) {
		this.fugitiveFelonDateRemoved = fugitiveFelonDateRemoved;
		markModified("fugitiveFelonDateRemoved");
	}

	public String getFugitiveFelonRemovalRemarks() {
		return fugitiveFelonRemovalRemarks;
	}

	public void setFugitiveFelonRemovalRemarks(String fugitiveFelonRemovalRemarks) {
		this.fugitiveFelonRemovalRemarks = fugitiveFelonRemovalRemarks;
		markModified("fugitiveFelonRemovalRemarks");
	}

	public CodedValue getAppointment() {
		return appointment;
	}

	public void setAppointment(CodedValue appointment) {
		this.appointment = appointment;
		markModified("appointment");
	}

	public CodedValue getArchivedData() {
		return archivedData;
	}

	public void setArchivedData(CodedValue archivedData) {
		this.archivedData = archivedData;
		markModified("archivedData");
	}

	public String getNetworkIdentifier() {
		return networkIdentifier;
	}

	/**
	 * Like the other setters it returns nothing and leaves clearing the marks to
	 * clearModifiedFields.
	 */
	public void setNetworkIdentifier(String networkIdentifier) {
		this.networkIdentifier = networkIdentifier;
		markModified("networkIdentifier");
	}

	/**
	 * A fixed field order shared by equals and hashCode; it lists the unannotated fields too and
	 * leaves out the modified-field set and logger of DomainObject. A new field left out of this
	 * array is ignored by both.
	 */
	private Object[] comparedValues() {
		return new Object[] { key, name, sex, dateOfBirth, age, maritalStatus, race,
				occupation, religiousPreference, duplicateStatus, patientMergedTo,
				checkForDuplicate, socialSecurityNumber, terminalDigitOfSocialSecurityNumber,
				remarks, placeOfBirthCity, placeOfBirthState, whoEnteredPatient,
				dateEnteredToFile, howWasPatientEntered, wardLocation, roomBed,
				currentMovement, treatingSpecialty, provider, attendingPhysician,
				currentAdmission, lodgerWardLocation, currentRoom, excludeFromFacilityDir,
				residencePhoneNumber, workPhoneNumber, cellPhoneNumber, pagerPhoneNumber,
				temporaryPhoneNumber, emailAddress, division, emergencyResponseIndicator,
				address, temporaryAddress, nextOfKin, secondaryNextOfKin, fathersName,
				mothersName, mothersMaidenName, serviceConnectedPercentage, employer,
				emergencyContact, designee, insuranceType, claimNumber, claimFolderLocation,
				coveredByHealthInsurance, dateOfDeath, deathEnteredBy, sourceOfNotification,
				dateOfDeathLastUpdated, lastEditedBy, eligibleForMedicaid,
				dateMedicaidLastAsked, medicaidNumber, veteranCatastrophicallyDisabled,
				testPatientIndicator, alias, raceInformation, enrollmentClinic,
				ethnicityInformation, currentEnrollment, preferredFacility, spinalCordInjury,
				laboratoryReference, laboratoryReferralReference, cnhCurrent,
				dentalClassification, dentalEligibilityExpiration, type, condition,
				dateEnteredOnSIList, integrationControlNumber,
				integrationControlNumberChecksum, coordinatingMasterOfRecord,
				locallyAssignedIntegrationControlNumber, subscriptionControlNumber,
				cmorActivityScore, scoreCalculationDate, integrationControlNumberHistory,
				cmorHistory, multipleBirthIndicator, fugitiveFelonFlag, fugitiveFelonEnteredBy,
				fugitiveFelonDateEntered, fugitiveFelonRemovedBy, fugitiveFelonDateRemoved,
				fugitiveFelonRemovalRemarks, appointment, archivedData, networkIdentifier };
	}

	@Override
	public int hashCode() {
		// Built from the same array as equals, so equal patients hash alike; null elements count
		// as 0 and element order changes the result.
		return Arrays.hashCode(comparedValues());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Requires the exact same class, so an instance of a Patient subclass never equals a plain
		// Patient even with identical values.
		if (obj == null || getClass() != obj.getClass())
			return false;
		// Compares element by element with each value's equals, nulls matching only nulls; two
		// patients with the same values but different pending changes are equal.
		return Arrays.equals(comparedValues(), ((Patient) obj).comparedValues());
	}
}
