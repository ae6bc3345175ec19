/*
 * Serializable copy of a DoseRoute's id and description; equality and hash use both, and the
 * nested comparator orders by description alone.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.external.drug;

import firstdatabank.dif.DoseRoute;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

/**
 * A dose route of a packaged drug (a dose form given by a route): its id and description.
 */
public class DoseRouteConceptBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String description;

	/**
	 * Both values are taken once here; the long and the String reference stay as read even if the
	 * DoseRoute changes later.
	 */
	public DoseRouteConceptBean(DoseRoute doseRoute) {
		this.id = doseRoute.getID();
		this.description = doseRoute.getDescription();
	}

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, description);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final DoseRouteConceptBean other = (DoseRouteConceptBean) obj;
		return id == other.id && Objects.equals(description, other.description);
	}

	/**
	 * Orders by description, a null description first.
	 */
	public static class DoseRouteConceptBeanComparator implements Comparator<DoseRouteConceptBean> {
		public int compare(DoseRouteConceptBean a, DoseRouteConceptBean b) {
			// E.g. descriptions null, "ORAL" and "INTRAVENOUS" sort as null, INTRAVENOUS, ORAL;
			// natural String order is case-sensitive, so uppercase letters come before lowercase.
			return Comparator.nullsFirst(Comparator.<String> naturalOrder())
					.compare(a.getDescription(), b.getDescription());
		}
	}
}
