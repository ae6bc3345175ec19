package com.lanrodex.hl7toolkit.openvista.domain.type;

import java.util.Objects;

/**
 * A person's name as stored, e.g. "JONES,CHRISTOPHER" (family name, comma, given names). The
 * stored text may be null.
 */
public class PersonName {

	private String originalRawDelimitedString;

	public PersonName(String name) {
		this.originalRawDelimitedString = name;
	}

	public String getOriginalRawDelimitedString() {
		return originalRawDelimitedString;
	}

	/**
	 * The name as stored; "" when there is none.
	 */
	@Override
	public String toString() {
		return (originalRawDelimitedString == null) ? ""
				: originalRawDelimitedString;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(originalRawDelimitedString);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(originalRawDelimitedString,
				((PersonName) obj).originalRawDelimitedString);
	}
}
