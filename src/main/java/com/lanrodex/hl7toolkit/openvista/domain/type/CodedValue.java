package com.lanrodex.hl7toolkit.openvista.domain.type;

import java.util.Objects;

/**
 * A coded field: its internal code (a pointer id or a set-of-codes code) and its external value.
 * Either may be null.
 */
public class CodedValue {

	private String code;

	private String value;

	public CodedValue(String code, String value) {
		this.code = code;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return Objects.hash(code, value);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final CodedValue other = (CodedValue) obj;
		return Objects.equals(code, other.code)
				&& Objects.equals(value, other.value);
	}
}
