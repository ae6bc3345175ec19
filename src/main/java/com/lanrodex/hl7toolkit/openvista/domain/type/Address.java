/*
 * Holds the fields of one postal address and records, in a shared set, the name of each property
 * whose setter has run. Callers can ask isModified for a field and reset the marks with
 * clearModifiedFields. Equality and hashing both go through one array of property values. That
 * array leaves out the change date-time and the set of marks.
 */
package com.lanrodex.hl7toolkit.openvista.domain.type;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A postal address. Every setter marks its property as modified (by field name), so that only the
 * changed columns are written back; clearModifiedFields forgets the marks.
 */
public class Address {

	private String streetLine1;
	private String streetLine2;
	private String streetLine3;
	private String city;
	private CodedValue state;
	private String zip;
	private String zip4;
	private Integer county;
	private OpenVistaDateTime startTime;
	private OpenVistaDateTime endTime;
	private OpenVistaDateTime changeDateTime;
	private CodedValue changeSource;
	private CodedValue changeSite;
	private CodedValue badAddressIndicator;
	private CodedValue addressChangeUser;
	private CodedValue activeIndicator;

	/**
	 * Holds the literal strings passed by the setters, and isModified matches only those exact
	 * spellings, so a renamed field needs its string changed in both places. A mark is added even
	 * when the new value equals the old one or is null. Setting the same field twice adds nothing
	 * more, since this is a set.
	 */
	private Set<String> modifiedFields = new HashSet<String>();

	public boolean isModified(String fieldName) {
		return modifiedFields.contains(fieldName);
	}

	/**
	 * Call this after the changes have been written; without it, every later save still sees the
	 * earlier marks.
	 */
	public void clearModifiedFields() {
		modifiedFields.clear();
	}

	public String getStreetLine1() {
		return streetLine1;
	}

	/**
	 * Like every setter here, it stores the value first and then marks the field, so setting null
	 * still counts as a change.
	 */
	public void setStreetLine1(String streetLine1) {
		this.streetLine1 = streetLine1;
		modifiedFields.add("streetLine1");
	}

	public String getStreetLine2() {
		return streetLine2;
	}

	public void setStreetLine2(String streetLine2) {
		this.streetLine2 = streetLine2;
		modifiedFields.add("streetLine2");
	}

	public String getStreetLine3() {
		return streetLine3;
	}

	public void setStreetLine3(String streetLine3) {
		this.streetLine3 = streetLine3;
		modifiedFields.add("streetLine3");
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
		modifiedFields.add("city");
	}

	public CodedValue getState() {
		return state;
	}

	public void setState(CodedValue state) {
		this.state = state;
		modifiedFields.add("state");
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
		modifiedFields.add("zip");
	}

	public String getZip4() {
		return zip4;
	}

	public void setZip4(String zip4) {
		this.zip4 = zip4;
		modifiedFields.add("zip4");
	}

	public Integer getCounty() {
		return county;
	}

	public void setCounty(Integer county) {
		this.county = county;
		modifiedFields.add("county");
	}

	public OpenVistaDateTime getStartTime() {
		return startTime;
	}

	public void setStartTime(OpenVistaDateTime startTime) {
		this.startTime = startTime;
		modifiedFields.add("startTime");
	}

	public OpenVistaDateTime getEndTime() {
		return endTime;
	}

	public void setEndTime(OpenVistaDateTime endTime) {
		this.endTime = endTime;
		modifiedFields.add("endTime");
	}

	public OpenVistaDateTime getChangeDateTime() {
		return changeDateTime;
	}

	public void setChangeDateTime(OpenVistaDateTime changeDateTime) {
		this.changeDateTime = changeDateTime;
		modifiedFields.add("changeDateTime");
	}

	public CodedValue getChangeSource() {
		return changeSource;
	}

	public void setChangeSource(CodedValue changeSource) {
		this.changeSource = changeSource;
		modifiedFields.add("changeSource");
	}

	public CodedValue getChangeSite() {
		return changeSite;
	}

	public void setChangeSite(CodedValue changeSite) {
		this.changeSite = changeSite;
		modifiedFields.add("changeSite");
	}

	public CodedValue getBadAddressIndicator() {
		return badAddressIndicator;
	}

	public void setBadAddressIndicator(CodedValue badAddressIndicator) {
		this.badAddressIndicator = badAddressIndicator;
		modifiedFields.add("badAddressIndicator");
	}

	public void setAddressChangeUser(CodedValue addressChangeUser) {
		this.addressChangeUser = addressChangeUser;
		modifiedFields.add("addressChangeUser");
	}

	public CodedValue getActiveIndicator() {
		return activeIndicator;
	}

	public void setActiveIndicator(CodedValue activeIndicator) {
		this.activeIndicator = activeIndicator;
		modifiedFields.add("activeIndicator");
	}

	/*
	 * Every property but the change date-time, which only records when the address was last
	 * edited.
	 */
	private Object[] comparedValues() {
		// Since hashCode and equals share this array, two addresses that differ only in which
		// fields were marked compare equal and hash alike.
		return new Object[] { streetLine1, streetLine2, streetLine3, city,
				state, zip, zip4, county, startTime, endTime, changeSource,
				changeSite, badAddressIndicator, addressChangeUser,
				activeIndicator };
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode combines each element's hashCode, with null counting as 0, so unset
		// properties are allowed.
		return Arrays.hashCode(comparedValues());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An exact class match, not instanceof, so an instance of a subclass never equals a plain
		// Address.
		if (obj == null || getClass() != obj.getClass())
			return false;
		// Compares element by element with null-safe equals. CodedValue properties compare by both
		// code and value, so the same code with a different external text makes two addresses
		// unequal.
		return Arrays.equals(comparedValues(), ((Address) obj).comparedValues());
	}
}
