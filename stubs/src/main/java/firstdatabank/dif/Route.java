/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database.
 */
package firstdatabank.dif;

public class Route {

	private final long id;
	private final String abbrev;
	private final String description;

	Route(long id, String abbrev, String description) {
		this.id = id;
		this.abbrev = abbrev;
		this.description = description;
	}

	public long getID() {
		return id;
	}

	public String getAbbrev() {
		return abbrev;
	}

	public String getDescription() {
		return description;
	}
}
