/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database.
 * Navigation searches the packaged drugs and loads the AHFS tree, routes and dose forms.
 */
package firstdatabank.dif;

import firstdatabank.database.FDBDataManager;
import firstdatabank.database.FDBSQLException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Navigation {

	private final FDBDataManager dataManager;

	public Navigation(FDBDataManager dataManager) {
		this.dataManager = dataManager;
	}

	/**
	 * The packaged drugs whose NDC starts with ndc (hyphens dropped), in NDC order. Obsolete
	 * drugs (obsolete date reached), private labelers, repackagers and devices are left out
	 * unless the filter includes them.
	 */
	public PackagedDrugs NDCSearch(String ndc, DrugSearchFilter filter) throws FDBSQLException,
			FDBNotAvailableException {
		PackagedDrugs drugs = new PackagedDrugs();
		try (PreparedStatement ps = dataManager.getConnection().prepareStatement(PackagedDrug.SELECT
				+ " WHERE LOCATE(?, P.NDC) = 1"
				+ " AND (? OR P.OBSOLETE_DATE IS NULL OR P.OBSOLETE_DATE > CURRENT_DATE)"
				+ " AND (? OR NOT P.PRIVATE_LABELER) AND (? OR NOT P.REPACKAGER) AND (? OR NOT P.DEVICE)"
				+ " ORDER BY P.NDC")) {
			ps.setString(1, ndc == null ? null : ndc.replace("-", ""));
			ps.setBoolean(2, filter.includeObsoleteDrugs);
			ps.setBoolean(3, filter.includePrivateLabelers);
			ps.setBoolean(4, filter.includeRepackagers);
			ps.setBoolean(5, filter.includeDevices);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					PackagedDrug drug = new PackagedDrug(dataManager);
					drug.read(rs);
					drugs.add(drug);
				}
			}
		} catch (SQLException e) {
			throw new FDBSQLException(e);
		}
		return drugs;
	}

	/** The top classes (no parent) in ID order; their subclasses come from getChildren. */
	public AHFSClassifications AHFSClassificationsLoadTop() throws FDBSQLException {
		return AHFSClassification.select(dataManager,
				"SELECT ID, DESCRIPTION, PARENT_ID FROM AHFS_CLASS WHERE PARENT_ID IS NULL ORDER BY ID", null);
	}

	public Routes routesLoadAll() throws FDBSQLException {
		Routes routes = new Routes();
		try (PreparedStatement ps = dataManager.getConnection().prepareStatement(
				"SELECT ID, ABBREV, DESCRIPTION FROM ROUTE ORDER BY ID");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next())
				routes.add(new Route(rs.getLong(1), rs.getString(2), rs.getString(3)));
		} catch (SQLException e) {
			throw new FDBSQLException(e);
		}
		return routes;
	}

	public DoseForms doseFormsLoadAll() throws FDBSQLException {
		DoseForms doseForms = new DoseForms();
		try (PreparedStatement ps = dataManager.getConnection().prepareStatement(
				"SELECT ID, ABBREV, DESCRIPTION FROM DOSE_FORM ORDER BY ID");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next())
				doseForms.add(new DoseForm(rs.getLong(1), rs.getString(2), rs.getString(3)));
		} catch (SQLException e) {
			throw new FDBSQLException(e);
		}
		return doseForms;
	}
}
