/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database.
 */
package firstdatabank.dif;

import firstdatabank.database.FDBDataManager;
import firstdatabank.database.FDBSQLException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AHFSClassification {

	private final FDBDataManager dataManager;
	private final String id;
	private final String description;
	private final String parentID;
	private AHFSClassifications children;

	AHFSClassification(FDBDataManager dataManager, String id, String description, String parentID) {
		this.dataManager = dataManager;
		this.id = id;
		this.description = description;
		this.parentID = parentID;
	}

	public String getID() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/** Null for a top class. */
	public String getParentID() {
		return parentID;
	}

	/** The direct subclasses in ID order, queried once and then kept. */
	public AHFSClassifications getChildren() throws FDBSQLException {
		if (children == null)
			children = select(dataManager,
					"SELECT ID, DESCRIPTION, PARENT_ID FROM AHFS_CLASS WHERE PARENT_ID = ? ORDER BY ID", id);
		return children;
	}

	/**
	 * Runs sql, which selects id, description and parent id, with key as its one parameter (none
	 * when key is null).
	 */
	static AHFSClassifications select(FDBDataManager dataManager, String sql, String key)
			throws FDBSQLException {
		AHFSClassifications classifications = new AHFSClassifications();
		try (PreparedStatement ps = dataManager.getConnection().prepareStatement(sql)) {
			if (key != null)
				ps.setString(1, key);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					classifications.add(new AHFSClassification(dataManager, rs.getString(1),
							rs.getString(2), rs.getString(3)));
			}
		} catch (SQLException e) {
			throw new FDBSQLException(e);
		}
		return classifications;
	}
}
