/*
 * Adds four employment properties to the inherited contact fields and extends equality and hashing
 * with them.
 */
package com.lanrodex.hl7toolkit.openvista.domain.type;

import java.util.Arrays;

/**
 * A patient's employer: the contact's address and phone number, plus the employment details.
 */
public class Employer extends ContactInfo {

	private String employerName;
	private CodedValue employmentStatus;
	private OpenVistaDate dateOfRetirement;
	private CodedValue governmentAgency;

	public String getEmployerName() {
		return employerName;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	public CodedValue getEmploymentStatus() {
		return employmentStatus;
	}

	public void setEmploymentStatus(CodedValue employmentStatus) {
		this.employmentStatus = employmentStatus;
	}

	public OpenVistaDate getDateOfRetirement() {
		return dateOfRetirement;
	}

	public void setDateOfRetirement(OpenVistaDate dateOfRetirement) {
		this.dateOfRetirement = dateOfRetirement;
	}

	public CodedValue getGovernmentAgency() {
		return governmentAgency;
	}

	public void setGovernmentAgency(CodedValue governmentAgency) {
		this.governmentAgency = governmentAgency;
	}

	/**
	 * Kept apart from the inherited array, which is private to ContactInfo, so equals and hashCode
	 * combine the two.
	 */
	private Object[] employmentValues() {
		return new Object[] { employerName, employmentStatus, dateOfRetirement,
				governmentAgency };
	}

	@Override
	public int hashCode() {
		// Folds the parent's hash in with a factor of 31, as Designee and EmergencyContact do;
		// unset properties contribute 0.
		return 31 * super.hashCode() + Arrays.hashCode(employmentValues());
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals checks the exact class first, and && skips the second part when that fails,
		// so the cast to Employer cannot fail.
		return super.equals(obj)
				&& Arrays.equals(employmentValues(), ((Employer) obj).employmentValues());
	}
}
