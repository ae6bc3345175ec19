package com.lanrodex.hl7toolkit.openvista.domain.model.formulary;

import com.lanrodex.common.cache.GenericCache;
import com.lanrodex.common.cache.GenericCacheException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCResultSet;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.ResultSetExtractor;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.SelectColumnGenerator;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Process-wide cache of the active drugs (those with no inactive date), keyed by the drug's key as
 * text, e.g. "1.0". A key missing from the cache is looked up through DrugRepository.
 */
public class DrugCache extends GenericCache<String, Drug> {
	private Logger logger = Logger.getLogger(DrugCache.class);

	private static DrugCache _instance = null;

	private DrugCache() {
	}

	/**
	 * Creates the single instance on first call.
	 */
	public static synchronized DrugCache getInstance() {
		if (_instance == null)
			_instance = new DrugCache();
		return _instance;
	}

	public Collection<Drug> getActiveDrugList() throws OpenVistaDatabaseException {
		try {
			return getCacheValues();
		} catch (GenericCacheException e) {
			throw new OpenVistaDatabaseException(e);
		}
	}

	/**
	 * @return the drug of that key, from the cache or else from the DRUG file; null when there is
	 *         none.
	 */
	public Drug getDrugByIEN(String ien) throws OpenVistaDatabaseException {
		try {
			return getByKeyOrQuery(ien);
		} catch (GenericCacheException e) {
			throw new OpenVistaDatabaseException(e);
		}
	}

	/**
	 * Loader for GenericCache: caches every DRUG row with a null inactive_date.
	 */
	protected Callable getCacheLoader() {
		return new Callable() {
			public Boolean call() throws OpenVistaDatabaseException {
				SelectColumnGenerator selectColGen = new SelectColumnGenerator();
				new Drug().accept(selectColGen);

				String sql = "select " + selectColGen.getSQL() + "\n"
						+ "from DRUG where inactive_date is null";
				logger.debug("Select statement is: " + sql);

				Connection conn = null;
				Statement statement = null;
				try {
					conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
					statement = conn.createStatement();
					OpenVistaQueryResults rs = new JumpsJDBCResultSet(statement.executeQuery(sql));
					ResultSetExtractor resultSetExtractor = new ResultSetExtractor(rs);

					while (rs.next()) {
						Drug d = new Drug();
						d.accept(resultSetExtractor);
						addToCache(d.getKey().toString(), d);
					}
					statement.close();
					rs.close();
				} catch (SQLException e) {
					JumpsJDBCConnectionBroker.getInstance().invalidateConnection(conn);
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
				// reports the load as no longer in progress
				return false;
			}
		};
	}

	/**
	 * Called by GenericCache on a miss.
	 */
	protected Drug queryValueByKey(String key) throws GenericCacheException {
		logger.debug("Requerying for " + key);
		try {
			return new DrugRepository().findDrugByIEN(key);
		} catch (OpenVistaDatabaseException e) {
			throw new GenericCacheException(e);
		}
	}
}
