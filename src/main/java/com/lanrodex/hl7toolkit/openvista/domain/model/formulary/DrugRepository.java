package com.lanrodex.hl7toolkit.openvista.domain.model.formulary;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCResultSet;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.ResultSetExtractor;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.SelectColumnGenerator;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaNDC;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Reads single drugs from the DRUG file, by NDC or by internal entry number (the record number).
 */
public class DrugRepository {

	private Logger logger = Logger.getLogger(DrugRepository.class);

	/**
	 * The NDC is matched as stored, e.g. "000168-0035-01".
	 * 
	 * @return the drug, or null when no drug has this NDC.
	 * @throws OpenVistaDatabaseException when the text is not an NDC, or the query fails.
	 */
	public Drug findDrugByNDC(String ndc) throws OpenVistaDatabaseException {
		if (ndc == null || new OpenVistaNDC(ndc).getRawReducedNDC() == null) {
			throw new OpenVistaDatabaseException("not a well formed NDC: [" + ndc + "]");
		}
		return findDrug("ndc", ndc);
	}

	/**
	 * @param ien the drug's record number, e.g. "1.0" as given by d.getKey().toString().
	 * @return the drug, or null when there is no such record.
	 */
	public Drug findDrugByIEN(String ien) throws OpenVistaDatabaseException {
		return findDrug("rowid", ien);
	}

	/*
	 * Reads the first DRUG record whose column equals the value.
	 */
	private Drug findDrug(String columnName, String value)
			throws OpenVistaDatabaseException {
		Drug drug = new Drug();
		SelectColumnGenerator selectColGen = new SelectColumnGenerator();
		drug.accept(selectColGen);

		String sql = "select " + selectColGen.getSQL() + "\nfrom DRUG where "
				+ columnName + " = ?";
		logger.debug("query: " + sql + " [" + value + "]");

		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, value);
			OpenVistaQueryResults rs = new JumpsJDBCResultSet(ps.executeQuery());

			if (rs.next()) {
				drug.accept(new ResultSetExtractor(rs));
			} else {
				drug = null;
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			JumpsJDBCConnectionBroker.getInstance().invalidateConnection(conn);
			throw new OpenVistaDatabaseException(e);
		} finally {
			if (conn != null) {
				try {
					if (ps != null) {
						ps.close();
					}
					conn.close();
				} catch (SQLException e) {
					throw new OpenVistaDatabaseException(e);
				}
			}
		}
		return drug;
	}
}
