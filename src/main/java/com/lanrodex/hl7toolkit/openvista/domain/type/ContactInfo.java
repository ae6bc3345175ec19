/*
 * Base state shared by the contact kinds: a name, a change time, a relationship, an address and
 * two phone numbers. Equality and hashing are built on one array of those seven values. Subclasses
 * extend hashCode and equals by calling these first and folding in their own fields.
 */
package com.lanrodex.hl7toolkit.openvista.domain.type;

import java.util.Arrays;

/**
 * A person or party related to a patient, with an address and phone numbers. Properties that
 * were never set stay null.
 */
public abstract class ContactInfo {

	private PersonName name;
	private OpenVistaDateTime changeDateTime;
	private String relationshipToPatient;
	private CodedValue addressSameAsPatient;
	private Address address;
	private String phoneNumber;
	private String workPhoneNumber;

	public PersonName getName() {
		return name;
	}

	public void setName(PersonName name) {
		this.name = name;
	}

	public OpenVistaDateTime getChangeDateTime() {
		return changeDateTime;
	}

	public void setChangeDateTime(OpenVistaDateTime changeDateTime) {
		this.changeDateTime = changeDateTime;
	}

	public String getRelationshipToPatient() {
		return relationshipToPatient;
	}

	public void setRelationshipToPatient(String relationshipToPatient) {
		this.relationshipToPatient = relationshipToPatient;
	}

	public CodedValue getAddressSameAsPatient() {
		return addressSameAsPatient;
	}

	public void setAddressSameAsPatient(CodedValue addressSameAsPatient) {
		this.addressSameAsPatient = addressSameAsPatient;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getWorkPhoneNumber() {
		return workPhoneNumber;
	}

	public void setWorkPhoneNumber(String workPhoneNumber) {
		this.workPhoneNumber = workPhoneNumber;
	}

	/**
	 * Unlike Address, this includes the change date-time, so two contacts that differ only there
	 * are not equal. The nested Address is compared by its own equals, which ignores its marks.
	 */
	private Object[] comparedValues() {
		return new Object[] { name, changeDateTime, relationshipToPatient,
				addressSameAsPatient, address, phoneNumber, workPhoneNumber };
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(comparedValues());
	}

	/**
	 * Equal when of the same class with equal properties; subclasses add their own.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The getClass match lets subclasses cast obj to their own type once super.equals has
		// returned true.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Arrays.equals(comparedValues(), ((ContactInfo) obj).comparedValues());
	}
}
