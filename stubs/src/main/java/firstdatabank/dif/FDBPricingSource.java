/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database.
 */
package firstdatabank.dif;

public enum FDBPricingSource {
	fdbPSFDBOnly
}
