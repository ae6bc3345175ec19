/*
 * Reads one CHARGE_MASTER row in the constructor into a read-only object through annotation-driven
 * visitors. SelectColumnGenerator builds the column list from the @OpenVistaDatabaseProperty
 * fields, the query picks rows whose #drug equals the given rowid, and ResultSetExtractor fills
 * those fields from the first row returned. A database failure leaves fallback values instead of
 * propagating.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.formulary;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCResultSet;
import com.lanrodex.hl7toolkit.openvista.domain.model.DomainObject;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaDatabaseProperty;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.ResultSetExtractor;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.SQLVisitor;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.SelectColumnGenerator;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.VisitableForSQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Primary access to an underlying Charge Master record. 
 * <p>
 * This object has no methods to update or delete a charge master record. If
 * the record cannot be read, the description is empty and the service item
 * number is -1.
 */

public class ChargeMaster extends DomainObject implements VisitableForSQL {

	@OpenVistaDatabaseProperty(fieldName = "description")
	private String description;

	@OpenVistaDatabaseProperty(fieldName = "service_item_number")
	private Integer serviceItemNumber;

	/**
	 * The rowid goes through Double.valueOf then intValue, so "12.0" and "12.9" both select
	 * #drug=12; a non-numeric string raises NumberFormatException, which the catch below does not
	 * handle.
	 */
	public ChargeMaster(String rowid) {
		super();

		SelectColumnGenerator selectColGen = new SelectColumnGenerator();
		try {
			// If the generator's visit returns false, no query runs and both fields stay null.
			if (accept(selectColGen)) {
				String sql = "select " + selectColGen.getSQL()
						+ "\nfrom CHARGE_MASTER where rowid>0 "
						+ "and #drug=" + Double.valueOf(rowid).intValue();
				JumpsJDBCConnectionBroker jdbc = JumpsJDBCConnectionBroker
						.getInstance();
				Statement statement = null;
				OpenVistaQueryResults rs;

				Connection conn = null;
				try {
					conn = jdbc.getConnection();
					statement = conn.createStatement();
					rs = new JumpsJDBCResultSet(
							statement.executeQuery(sql));
					ResultSetExtractor resultSetExtractor = new ResultSetExtractor(
							rs);
					// Only the first row is read; when no row matches, the fields stay null rather
					// than taking the fallback values.
					if (rs.next()) {
						accept(resultSetExtractor);
					}
					statement.close();
					rs.close();
				} catch (SQLException e) {
					// The connection is invalidated before the rethrow, and the finally block
					// still closes it.
					jdbc.invalidateConnection(conn);
					throw new OpenVistaDatabaseException(e);
				} finally {
					if (conn != null) {
						try {
							if (statement != null) {
								statement.close();
							}
							conn.close();
						} catch (SQLException e) {
							throw new OpenVistaDatabaseException(e);
						}
					}
				}
			}
		} catch (OpenVistaDatabaseException e) {
			// Fallback for any OpenVistaDatabaseException from the query, the extraction or the
			// close calls.
			description = "";
			serviceItemNumber = -1;
		}
	}

	/**
	 * Double dispatch: the visitor's visit(this) decides what happens and what is returned.
	 */
	@Override
	public boolean accept(SQLVisitor visitor) throws OpenVistaDatabaseException {
		return (visitor.visit(this));
	}

	public String getDescription() {
		return description;
	}

	public Integer getServiceItemNumber() {
		return serviceItemNumber;
	}

}
