/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database.
 * Obsolete drugs, private labelers, repackagers and devices are left out of a search unless
 * their switch is on.
 */
package firstdatabank.dif;

public class DrugSearchFilter {

	/** fdbPDFAll, the only kind in the data set, lets every packaged drug through. */
	FDBPackagedDrugFilter packagedDrugFilter = FDBPackagedDrugFilter.fdbPDFAll;
	boolean includeObsoleteDrugs;
	boolean includePrivateLabelers;
	boolean includeRepackagers;
	boolean includeDevices;

	public void setPackagedDrugFilter(FDBPackagedDrugFilter packagedDrugFilter) {
		this.packagedDrugFilter = packagedDrugFilter;
	}

	public void setIncludeObsoleteDrugs(boolean includeObsoleteDrugs) {
		this.includeObsoleteDrugs = includeObsoleteDrugs;
	}

	public void setIncludePrivateLabelers(boolean includePrivateLabelers) {
		this.includePrivateLabelers = includePrivateLabelers;
	}

	public void setIncludeRepackagers(boolean includeRepackagers) {
		this.includeRepackagers = includeRepackagers;
	}

	public void setIncludeDevices(boolean includeDevices) {
		this.includeDevices = includeDevices;
	}
}
