/*
 * Provides a process-wide cache of PackagedDrugConceptBean objects keyed by a reduced NDC string,
 * built on GenericCache. The loader reads every DRUG row whose inactive_date is null and tries to
 * resolve each row's NDC through MedicalConceptGateway. When that finds nothing, it falls back to
 * a bean built from the Drug row alone. findByNDC checks the cache first and then asks the
 * gateway, and queryValueByKey routes GenericCache re-queries through it. The active lists return
 * the cached values, optionally filtered by the Drug's inpatient or outpatient packaging flags.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.external.drug;

import com.lanrodex.common.cache.GenericCache;
import com.lanrodex.common.cache.GenericCacheException;
import com.lanrodex.common.type.NDC;
import com.lanrodex.common.util.TimeKeeperDelegate;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCConnectionBroker;
import com.lanrodex.hl7toolkit.openvista.database.jdbc.JumpsJDBCResultSet;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.fdb.framework.MedicalConceptGateway;
import com.lanrodex.hl7toolkit.openvista.domain.model.formulary.Drug;
import com.lanrodex.hl7toolkit.openvista.domain.model.formulary.DrugCache;
import com.lanrodex.hl7toolkit.openvista.domain.model.formulary.DrugRepository;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.ResultSetExtractor;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.SelectColumnGenerator;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaNDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;

public class PackagedDrugConceptCache extends GenericCache<String, PackagedDrugConceptBean>{
    private Logger logger = Logger.getLogger(PackagedDrugConceptCache.class);

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * share one instance.
     */
    private static PackagedDrugConceptCache _instance = null;

    private PackagedDrugConceptCache(){ }

    public static synchronized PackagedDrugConceptCache getInstance(){
        if (_instance == null)
            _instance = new PackagedDrugConceptCache();
        return _instance;
    }

    /**
     * Returns the current cache contents, with cache failures rethrown as
     * OpenVistaDatabaseException.
     */
    public Collection<PackagedDrugConceptBean> getActiveList() throws OpenVistaDatabaseException{
        try{
            return getCacheValues();
        }catch(GenericCacheException e){
            throw new OpenVistaDatabaseException(e);
        }
    }

    //returns the active packaged drug list filtered by packaged for inpatient or outpatient distribution
    public Collection<PackagedDrugConceptBean> getActiveInpatientAndOutpatientList() throws OpenVistaDatabaseException{
        // The timer is stopped and logged only when the loop finishes normally.
        TimeKeeperDelegate.start("getActiveInpatientAnOutpatientList");
        try{
            Collection<PackagedDrugConceptBean> results = new ArrayList<PackagedDrugConceptBean>();
            DrugRepository drugRepository = new DrugRepository();

            for (PackagedDrugConceptBean packagedDrugConceptBean : getCacheValues()){
                // Matches by internal key first and falls back to the bean's NDC. A bean with no
                // matching Drug either way is logged and left out, and a matched bean is kept if
                // either packaging flag is set.
                Drug d =  drugRepository.findDrugByIEN(packagedDrugConceptBean.getInternalKey());
                if (d == null)
                    d = drugRepository.findDrugByNDC(packagedDrugConceptBean.getNDC());

                if (d == null){
                    logger.error("unable to find DRUG using key " + packagedDrugConceptBean.getInternalKey() + " or NDC " + packagedDrugConceptBean.getNDC());
                    continue;
                }else{
                    if (d.isPackagedForInpatient() || d.isPackagedForOutpatient())
                        results.add(packagedDrugConceptBean);
                }
            }
            TimeKeeperDelegate.stopAndLog("getActiveInpatientAnOutpatientList");
            return results;
        }catch(GenericCacheException e){
            throw new OpenVistaDatabaseException(e);
        }
    }

    /**
     * ndc must be non-null. The cache is checked with ndc exactly as passed, but a new result is
     * stored under the reduced form of the bean's own NDC. A later call therefore hits the cache
     * only if it passes that reduced form.
     */
    public PackagedDrugConceptBean findByNDC(String ndc, String internalKey) throws OpenVistaDatabaseException{
        try{
            MedicalConceptGateway medicalConceptGateway = new MedicalConceptGateway();
            PackagedDrugConceptBean packagedDrugConceptBean = getByKey(ndc);

            if (packagedDrugConceptBean !=null)
                return packagedDrugConceptBean;

            //a 14-character NDC drops its leading character before the lookup
            if (ndc.length()==14) ndc = ndc.substring(1);

            // The internal key is handed to the gateway, which presumably stores it in the bean it
            // builds. A null result is logged and returned without being cached.
            packagedDrugConceptBean = medicalConceptGateway.findPackagedDrugByNDC(ndc, internalKey);

            if (packagedDrugConceptBean != null)
                addToCache(new NDC(packagedDrugConceptBean.getNDC()).getReduced(),packagedDrugConceptBean);
            else{
                logger.info("unable to find packaged drug for ndc: " + ndc);
            }
            return packagedDrugConceptBean;
        }catch(GenericCacheException e){
            throw new OpenVistaDatabaseException(e);
        }
    }


    /**
     * Supplies the Callable that fills the cache with one bean per successfully extracted active
     * DRUG row.
     */
    protected Callable getCacheLoader() {
        Callable cacheLoader =
            new Callable()
            {
                public Boolean call() throws OpenVistaDatabaseException{
                    MedicalConceptGateway medicalConceptGateway = new MedicalConceptGateway();

                    SelectColumnGenerator selectColGen = new SelectColumnGenerator();
                    Drug drug = new Drug();

                    // The Drug model visits the generator to build the select column list, and a
                    // false result means no query can be formed.
                    if (drug.accept(selectColGen) == false)
                        throw new OpenVistaDatabaseException("can't query drug table");

                    String sql = "select "+selectColGen.getSQL() +"\n"
                                 +"from DRUG where inactive_date is null";

                    logger.debug("Select statement is: " + sql);
                    Connection conn=null;
                    Statement statement = null;
                    try{

                        // On an SQLException the connection is invalidated with the broker before
                        // the finally block closes it, and the error is rethrown wrapped.
                        conn = JumpsJDBCConnectionBroker.getInstance().getConnection();
                        statement = conn.createStatement();
                        OpenVistaQueryResults rs = new JumpsJDBCResultSet(statement.executeQuery(sql));
                        ResultSetExtractor resultSetExtractor = new ResultSetExtractor(rs);

                        while(rs.next()){
                            Drug d = new Drug();

                            // Each row is read into a new Drug. Rows that fail extraction are
                            // logged and skipped.
                            if (d.accept(resultSetExtractor)){
                                logger.debug("processing result set");

                                // The reduced NDC decides the path. A null or empty value skips
                                // the gateway, and otherwise the gateway is tried first.
                                String ndc = new OpenVistaNDC(d.getNdc()).getReduced();
                                PackagedDrugConceptBean packagedDrugConceptBean = null;

                                if (ndc==null || ndc.equals("")){
                                    // no valid NDC in the drug table: build the bean from the drug table data
                                    // alone and skip the gateway lookup
                                    packagedDrugConceptBean = new PackagedDrugConceptBean(d);
                                    if (packagedDrugConceptBean != null){
                                        // The Drug-only bean's NDC comes from
                                        // PackagedDrugHelper.formatUnmappedNDC, so its key is that
                                        // formatted value reduced by OpenVistaNDC.
                                        addToCache(new OpenVistaNDC(packagedDrugConceptBean.getNDC()).getReduced(),packagedDrugConceptBean);
                                    }else{
                                        logger.info("unable to find packaged drug for :" + d.toString());
                                    }
                                }else{
                                    packagedDrugConceptBean = medicalConceptGateway.findPackagedDrugByNDC(ndc,
                                                                                                          d.getKey().toString());

                                    if (packagedDrugConceptBean != null){

                                        // Gateway results are keyed with NDC.getReduced, while
                                        // Drug-only fallbacks below are keyed with
                                        // OpenVistaNDC.getReduced.
                                        addToCache(new NDC(packagedDrugConceptBean.getNDC()).getReduced(),packagedDrugConceptBean);
                                    }else{

                                        packagedDrugConceptBean = new PackagedDrugConceptBean(d);
                                        if (packagedDrugConceptBean != null){
                                            OpenVistaNDC ndcValue = new OpenVistaNDC(packagedDrugConceptBean.getNDC());
                                            addToCache(ndcValue.getReduced(),packagedDrugConceptBean);
                                        }else{
                                            logger.info("unable to find packaged drug for ndc: " + ndc);
                                        }
                                    }
                                }
                            }else{
                                logger.info("ndc for OV key " + d.getKey() + " is blank");
                            }
                        }
                        // Closed here on success. The finally block closes the statement again
                        // together with the connection.
                        statement.close();
                        rs.close();
                    }catch(SQLException e){
                        JumpsJDBCConnectionBroker.getInstance().invalidateConnection(conn);
                        throw new OpenVistaDatabaseException(e);
                    }finally{
                        if (conn != null){
                            try{
                                if (statement != null){
                                    statement.close();
                                }
                                conn.close();
                            }catch(SQLException e){
                                throw new OpenVistaDatabaseException(e);
                            }
                        }
                    }
                    return false;
                }
            };

        return cacheLoader;
    }

    public Collection<PackagedDrugConceptBean> getValuesFromCache() throws OpenVistaDatabaseException{
        try{
            return getCacheValues();
        }catch(GenericCacheException e){
            throw new OpenVistaDatabaseException(e);
        }
    }

    /**
     * Used by GenericCache to re-query a key. The key is passed as both the NDC and the internal
     * key.
     */
    protected PackagedDrugConceptBean queryValueByKey(String key) throws GenericCacheException{
        logger.debug("Requerying for " + key);
        try{
            return findByNDC(key,key);
        }catch(OpenVistaDatabaseException e){
            throw new GenericCacheException(e);
        }
    }

    /**
     * Manual checks against a live cache and database, and setup sends log4j output to the console
     * at INFO level.
     */
    public static class TestPackagedDrugConceptCache {
        @BeforeClass
        public void setup(){
            BasicConfigurator.configure();
            Logger.getRootLogger().setLevel(Level.INFO);
        }

        /**
         * Looks up one fixed NDC, waits 15 seconds, then prints the active-list size twice.
         */
        public void pullActiveList() throws OpenVistaDatabaseException{
            Assert.assertNotNull(PackagedDrugConceptCache.getInstance().findByNDC("00074428201", "1.0"));
            try{
                Thread.sleep(15000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            System.out.println("number of values: " + PackagedDrugConceptCache.getInstance().getActiveList().size());
            System.out.println("number of values: " + PackagedDrugConceptCache.getInstance().getActiveList().size());
        }

        /**
         * Runs until stopped, flushing both this cache and DrugCache every 5 seconds and printing
         * their sizes and free memory before and after each flush.
         */
        public void flushAndReloadOverAndOver() throws OpenVistaDatabaseException{
            while (true){
                System.out.println("size of PackagedDrugCache: " + PackagedDrugConceptCache.getInstance().getActiveList().size());
                System.out.println("size of DrugCache: " + DrugCache.getInstance().getActiveDrugList().size());
                System.out.println("memory before flush: " + Runtime.getRuntime().freeMemory());
                PackagedDrugConceptCache.getInstance().flush();
                DrugCache.getInstance().flush();
                System.out.println("flushed");
                System.out.println("memory after  flush: " + Runtime.getRuntime().freeMemory());
                try{
                    System.out.println("sleeping...");
                    Thread.sleep(5000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
