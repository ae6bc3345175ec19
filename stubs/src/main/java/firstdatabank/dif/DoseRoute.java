/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database.
 */
package firstdatabank.dif;

public class DoseRoute {

	private final long id;
	private final String description;

	DoseRoute(long id, String description) {
		this.id = id;
		this.description = description;
	}

	public long getID() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
