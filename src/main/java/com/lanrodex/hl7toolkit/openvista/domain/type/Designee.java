package com.lanrodex.hl7toolkit.openvista.domain.type;

import java.util.Objects;

/**
 * The patient's designee; sameAsNOK tells whether that is the next of kin.
 */
public class Designee extends ContactInfo {

	private CodedValue sameAsNOK;

	public CodedValue getSameAsNOK() {
		return sameAsNOK;
	}

	public void setSameAsNOK(CodedValue sameAsNOK) {
		this.sameAsNOK = sameAsNOK;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(sameAsNOK);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj)
				&& Objects.equals(sameAsNOK, ((Designee) obj).sameAsNOK);
	}
}
