/*
 * Serializable copy of one dose form, built either from raw values or from a DoseForm of the drug
 * library. equals and hashCode use id, abbreviation and description together, while the nested
 * comparator orders by description alone.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.external.drug;

import firstdatabank.dif.DoseForm;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

/**
 * A dose form (e.g. tablet, ointment): its id, abbreviation and description.
 */
public class DoseFormConceptBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so it is never null and equals compares it with ==.
	 */
	private long id;
	private String abbreviation;
	private String description;

	public DoseFormConceptBean(long id, String abbreviation, String description) {
		this.id = id;
		this.abbreviation = abbreviation;
		this.description = description;
	}

	public DoseFormConceptBean(DoseForm doseForm) {
		this(doseForm.getID(), doseForm.getAbbrev(), doseForm.getDescription());
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, abbreviation, description);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final DoseFormConceptBean other = (DoseFormConceptBean) obj;
		return id == other.id && Objects.equals(abbreviation, other.abbreviation)
				&& Objects.equals(description, other.description);
	}

	/**
	 * Orders by description, a null description first.
	 */
	public static class DoseFormConceptBeanComparator implements Comparator<DoseFormConceptBean> {
		public int compare(DoseFormConceptBean a, DoseFormConceptBean b) {
			// Only descriptions are compared, so two beans with the same description and different
			// ids compare as 0. The beans themselves must be non-null, since getDescription is
			// called on each.
			return Comparator.nullsFirst(Comparator.<String> naturalOrder())
					.compare(a.getDescription(), b.getDescription());
		}
	}
}
