/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database.
 */
package firstdatabank.dif;

public class FDBNotAvailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public FDBNotAvailableException(String message) {
		super(message);
	}
}
