/*
 * Serializable copy of one route of administration, built from raw values or from a library Route.
 * equals and hashCode use id, abbreviation and description together, while the nested comparator
 * orders by description alone.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.external.drug;

import firstdatabank.dif.Route;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

/**
 * A route of administration (e.g. oral, topical): its id, abbreviation and description.
 */
public class RouteConceptBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String abbreviation;
	private String description;

	public RouteConceptBean(long id, String abbreviation, String description) {
		this.id = id;
		this.abbreviation = abbreviation;
		this.description = description;
	}

	/**
	 * Delegates to the value constructor, so both ways of building fill the same three fields.
	 */
	public RouteConceptBean(Route route) {
		this(route.getID(), route.getAbbrev(), route.getDescription());
	}

	public long getId() {
		return id;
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
		final RouteConceptBean other = (RouteConceptBean) obj;
		// Ids compare with == as primitive longs; abbreviation and description go through
		// Objects.equals, so two null abbreviations match.
		return id == other.id && Objects.equals(abbreviation, other.abbreviation)
				&& Objects.equals(description, other.description);
	}

	/**
	 * Orders by description, a null description first.
	 */
	public static class RouteConceptBeanComparator implements Comparator<RouteConceptBean> {
		public int compare(RouteConceptBean a, RouteConceptBean b) {
			// Null descriptions sort first, e.g. null, "ORAL", "TOPICAL"; id and abbreviation play
			// no part in the order.
			return Comparator.nullsFirst(Comparator.<String> naturalOrder())
					.compare(a.getDescription(), b.getDescription());
		}
	}
}
