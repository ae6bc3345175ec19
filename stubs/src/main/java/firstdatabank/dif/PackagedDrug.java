/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database.
 * A packaged drug is one NDC of the data set, filled by load or by a search.
 */
package firstdatabank.dif;

import firstdatabank.database.FDBDataManager;
import firstdatabank.database.FDBSQLException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class PackagedDrug {

	/** The columns read, in order; the caller adds the WHERE clause. */
	static final String SELECT = "SELECT P.NDC, P.DESCRIPTION, P.LABELER_NAME, P.PACKAGE_SIZE,"
			+ " P.PACKAGE_DESCRIPTION, P.PACKAGE_QUANTITY, P.PACKAGE_SIZE_UNITS_CODE, U.DESCRIPTION,"
			+ " P.DOSE_FORM_ID, F.ABBREV, F.DESCRIPTION, P.ROUTE_ID, R.ABBREV, R.DESCRIPTION,"
			+ " P.DEA_CLASS_CODE FROM PACKAGED_DRUG P JOIN DOSE_FORM F ON F.ID = P.DOSE_FORM_ID"
			+ " JOIN ROUTE R ON R.ID = P.ROUTE_ID"
			+ " LEFT JOIN PACKAGE_SIZE_UNITS U ON U.CODE = P.PACKAGE_SIZE_UNITS_CODE";

	private final FDBDataManager dataManager;
	private String ndc;
	private String description;
	private String labelerName;
	private Double packageSize;
	private String packageDescription;
	private Long packageQuantity;
	private String packageSizeUnitsCode;
	private String packageSizeUnitsDescription;
	private long doseFormID;
	private String doseFormAbbrev;
	private String doseForm;
	private long routeID;
	private String routeAbbrev;
	private String route;
	private String federalDEAClassCode;
	private DoseRoutes doseRoutes;
	private AHFSClassifications ahfsClassifications;

	public PackagedDrug(FDBDataManager dataManager) {
		this.dataManager = dataManager;
	}

	/** Loads the drug by NDC; hyphens are dropped, so "00168-0035-01" loads 00168003501. */
	public void load(String ndc) throws FDBSQLException, FDBNotAvailableException,
			FDBUnknownIDException {
		try (PreparedStatement ps = dataManager.getConnection().prepareStatement(
				SELECT + " WHERE P.NDC = ?")) {
			ps.setString(1, ndc == null ? null : ndc.replace("-", ""));
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					throw new FDBUnknownIDException("unknown NDC: " + ndc);
				read(rs);
			}
		} catch (SQLException e) {
			throw new FDBSQLException(e);
		}
	}

	/** Fills this drug from the current row of a query on SELECT. */
	void read(ResultSet rs) throws SQLException {
		ndc = rs.getString(1);
		description = rs.getString(2);
		labelerName = rs.getString(3);
		packageSize = rs.getObject(4, Double.class);
		packageDescription = rs.getString(5);
		packageQuantity = rs.getObject(6, Long.class);
		packageSizeUnitsCode = rs.getString(7);
		packageSizeUnitsDescription = rs.getString(8);
		doseFormID = rs.getLong(9);
		doseFormAbbrev = rs.getString(10);
		doseForm = rs.getString(11);
		routeID = rs.getLong(12);
		routeAbbrev = rs.getString(13);
		route = rs.getString(14);
		federalDEAClassCode = rs.getString(15);
		doseRoutes = null;
		ahfsClassifications = null;
	}

	/** The drug's dose routes in their listed order, queried once and then kept. */
	public DoseRoutes getDoseRoutes() throws FDBSQLException, FDBNotAvailableException {
		if (ndc == null)
			throw new FDBNotAvailableException("no packaged drug loaded");
		if (doseRoutes == null) {
			DoseRoutes routes = new DoseRoutes();
			try (PreparedStatement ps = dataManager.getConnection().prepareStatement(
					"SELECT D.ID, D.DESCRIPTION FROM PACKAGED_DRUG_DOSE_ROUTE X"
							+ " JOIN DOSE_ROUTE D ON D.ID = X.DOSE_ROUTE_ID WHERE X.NDC = ? ORDER BY X.SEQ")) {
				ps.setString(1, ndc);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next())
						routes.add(new DoseRoute(rs.getLong(1), rs.getString(2)));
				}
			} catch (SQLException e) {
				throw new FDBSQLException(e);
			}
			doseRoutes = routes;
		}
		return doseRoutes;
	}

	/** The drug's AHFS classes in their listed order, queried once and then kept. */
	public AHFSClassifications getAHFSClassifications() throws FDBSQLException,
			FDBUnknownIDException {
		if (ndc == null)
			throw new FDBUnknownIDException("no packaged drug loaded");
		if (ahfsClassifications == null)
			ahfsClassifications = AHFSClassification.select(dataManager,
					"SELECT A.ID, A.DESCRIPTION, A.PARENT_ID FROM PACKAGED_DRUG_AHFS X"
							+ " JOIN AHFS_CLASS A ON A.ID = X.AHFS_ID WHERE X.NDC = ? ORDER BY X.SEQ", ndc);
		return ahfsClassifications;
	}

	/**
	 * The price of the given type in effect on date (null: today), i.e. the one with the latest
	 * effective date not after it; null when the drug has none. Every price of the data set is
	 * FDB's own, so the source is recorded as asked.
	 */
	public DrugPrice getCurrentPrice(String priceType, FDBPricingSource source, Date date)
			throws FDBSQLException, FDBNotAvailableException {
		if (ndc == null)
			throw new FDBNotAvailableException("no packaged drug loaded");
		try (PreparedStatement ps = dataManager.getConnection().prepareStatement(
				"SELECT D.PRICE, D.EFFECTIVE_DATE, T.CATEGORY FROM DRUG_PRICE D"
						+ " JOIN PRICE_TYPE T ON T.CODE = D.PRICE_TYPE"
						+ " WHERE D.NDC = ? AND D.PRICE_TYPE = ? AND D.EFFECTIVE_DATE <= ?"
						+ " ORDER BY D.EFFECTIVE_DATE DESC FETCH FIRST ROW ONLY")) {
			ps.setString(1, ndc);
			ps.setString(2, priceType);
			ps.setTimestamp(3, new Timestamp(date == null ? System.currentTimeMillis() : date.getTime()));
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					return null;
				return new DrugPrice(rs.getDouble(1), new Date(rs.getDate(2).getTime()), source,
						rs.getString(3));
			}
		} catch (SQLException e) {
			throw new FDBSQLException(e);
		}
	}

	public Double getPackageSize() {
		return packageSize;
	}

	public String getPackageDescription() {
		return packageDescription;
	}

	public Long getPackageQuantity() {
		return packageQuantity;
	}

	public String getPackageSizeUnitsCode() {
		return packageSizeUnitsCode;
	}

	public String getPackageSizeUnitsDescription() {
		return packageSizeUnitsDescription;
	}

	public long getDoseFormID() {
		return doseFormID;
	}

	public String getDoseFormAbbrev() {
		return doseFormAbbrev;
	}

	public String getDoseForm() {
		return doseForm;
	}

	public long getRouteID() {
		return routeID;
	}

	public String getRouteAbbrev() {
		return routeAbbrev;
	}

	public String getRoute() {
		return route;
	}

	public String getFederalDEAClassCode() {
		return federalDEAClassCode;
	}

	public String getDescription() {
		return description;
	}

	/** The 11 digits. */
	public String getNDC() {
		return ndc;
	}

	/** 5-4-2 with hyphens, e.g. 00168-0035-01; null before a load. */
	public String getNDCFormatted() {
		if (ndc == null)
			return null;
		return ndc.substring(0, 5) + "-" + ndc.substring(5, 9) + "-" + ndc.substring(9);
	}

	public String getLabelerName() {
		return labelerName;
	}
}
