/*
 * Runs TestNG checks against the drug domain, covering the formulary DrugRepository and DrugCache
 * and the external MedicalConceptGateway and PackagedDrugConceptCache. Both caches are preloaded
 * once before the class's tests run, and the tests that read the caches then work on that data.
 * The lookup tests assert exact field values, counts or expected exceptions. The concept and price
 * tests mostly print or log what they fetch, so they pass unless a call throws. The last method
 * tallies packaged drugs that lack each of three kinds of price and then exits the JVM.
 */
package com.lanrodex.hl7toolkit.openvista.automation.harness.stories;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.MedicalConceptInterface;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DoseFormConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DoseRouteConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DrugPriceConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DrugPriceType;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.PackagedDrugConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.PackagedDrugConceptCache;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.RouteConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.fdb.framework.MedicalConceptGateway;
import com.lanrodex.hl7toolkit.openvista.domain.model.formulary.Drug;
import com.lanrodex.hl7toolkit.openvista.domain.model.formulary.DrugCache;
import com.lanrodex.hl7toolkit.openvista.domain.model.formulary.DrugRepository;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaNDC;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class ExecuteDrugDomain 
{
    private Logger logger = Logger.getLogger(ExecuteDrugDomain.class);
    
    /**
     * Runs once before any test in this class, so the cache reads in loadAllDrugs, the
     * cross-reference test and getDrugPrices all come after it. An exception here makes TestNG
     * skip the class's tests.
     */
    @BeforeClass
    public void setUp()
    throws OpenVistaDatabaseException
    {
        DrugCache.getInstance().preload();
        PackagedDrugConceptCache.getInstance().preload();
    }

    /**
     * Test find drug by NDC.
     * @throws OpenVistaDatabaseException
     */
    @Test
    public void testFindByNDC() throws OpenVistaDatabaseException
    {
        Drug drug = new DrugRepository().findDrugByNDC("000168-0035-01");
        
        Assert.assertNotNull(drug);
        Assert.assertEquals("000168-0035-01", drug.getNdc());
        Assert.assertEquals("A & D OINT 60GM", drug.getGenericName());
        // assertEquals compares with equals, so the boxed types must match: the key is checked as
        // a Double and the number as an Integer, and a Double 1.0 never equals an Integer 1.
        Assert.assertEquals(new Double(1), drug.getKey());
        Assert.assertEquals(new Integer(1), drug.getNumber());
        Assert.assertEquals("60 GM", drug.getPackageSize());
        Assert.assertEquals("TUBE", drug.getPackageType());
        Assert.assertEquals("VITAMIN A/VITAMIN D OINT,TOP", drug.getVaProductName());
    }

    /**
     * Try to find a drug by an NDC that doesn't exist in the database.
     * @throws OpenVistaDatabaseException
     */
    @Test
    public void testFindingNonExistentNDC() throws OpenVistaDatabaseException
    {
        Drug drug = new DrugRepository().findDrugByNDC("999999-9999-99");
        
        // A well-formed NDC with no match yields null rather than an exception, unlike the
        // malformed input in the next test.
        Assert.assertNull(drug);
    }

    /**
     * Try to find a drug by an incorrectly formed NDC.
     * @throws OpenVistaDatabaseException
     */
    @Test(expectedExceptions = {OpenVistaDatabaseException.class})
    public void improperlyFormedNDCShouldHork() throws OpenVistaDatabaseException
    {
        // The test passes only if this call throws OpenVistaDatabaseException; returning normally,
        // even with null, fails it.
        new DrugRepository().findDrugByNDC("woo hoo");
    }

    @Test
    public void loadAllDrugs() throws OpenVistaDatabaseException
    {
        Collection<Drug> drugs = DrugCache.getInstance().getActiveDrugList();
        // This is an exact count, so any change to the active drug data makes the test fail.
        Assert.assertEquals(5481, drugs.size());
    }

    @Test
    public void crossReferenceOpenVistaDrugsAgainstFDBFrameworkPackagedDrugs()
    throws OpenVistaDatabaseException
    {
        Collection<Drug> drugs = DrugCache.getInstance().getActiveDrugList();
        MedicalConceptInterface drugGateway = new MedicalConceptGateway();
        String ndc = null;
        for(Drug d : drugs)
        {
            // Drugs without an NDC are only printed and skipped, while every other drug is looked
            // up in the external gateway.
            if(d.getNdc() == null)
                System.out.println("NULL NDC: " + d.getGenericName());
            else
            {
                ndc = d.getNdc();
                // A 14-character value such as 000168-0035-01 loses its first character, giving
                // the 13-character 00168-0035-01.
                if(ndc.length() == 14)
                {
                    ndc = ndc.substring(1);
                }
                // The gateway gets the reduced form that OpenVistaNDC builds from the drug's NDC,
                // plus the drug key as a string. The result is not checked, so the loop fails only
                // if a lookup throws.
                drugGateway.findPackagedDrugByNDC(new OpenVistaNDC(d.getNdc()).getReduced(), d.getKey().toString());
            }
        }
    }

    @Test
    public void getDoseFormConcepts() throws OpenVistaDatabaseException
    {
        List<DoseFormConceptBean> doseForms = new MedicalConceptGateway().getActiveDoseForms();
        // Collections.sort works in place, so the gateway's list must be modifiable, and the
        // printed order then follows the bean's comparator.
        Collections.sort(doseForms, new DoseFormConceptBean.DoseFormConceptBeanComparator());
        
        for (DoseFormConceptBean doseFormConceptBean : doseForms) 
        {
            System.out.println("dose form: " + doseFormConceptBean.getAbbreviation() + ":" + doseFormConceptBean.getDescription());
        }
    }

    @Test
    public void getDoseRouteConcepts() throws OpenVistaDatabaseException
    {
        List<DoseRouteConceptBean> doseRoutes = new MedicalConceptGateway().getActiveDoseRoutes();
        // The same in-place sort applies here, with the printed order set by
        // DoseRouteConceptBeanComparator.
        Collections.sort(doseRoutes, new DoseRouteConceptBean.DoseRouteConceptBeanComparator());
        
        for (DoseRouteConceptBean doseRouteConceptBean : doseRoutes) 
        {
            System.out.println("dose route: " + doseRouteConceptBean.getDescription() + " : " + doseRouteConceptBean.getId());
        }
    }

    @Test
    public void getRouteConcepts() throws OpenVistaDatabaseException
    {
        List<RouteConceptBean> routes = new MedicalConceptGateway().getAllRoutes();
        Collections.sort(routes, new RouteConceptBean.RouteConceptBeanComparator());
        
        for (RouteConceptBean routeConceptBean : routes) 
        {
            System.out.println("route: " + routeConceptBean.getAbbreviation() + " : " + routeConceptBean.getDescription() + " : " + routeConceptBean.getId());
        }
    }

    @Test
    public void getDrugPrices()
    throws OpenVistaDatabaseException
    {
        Collection<PackagedDrugConceptBean> drugs = PackagedDrugConceptCache.getInstance().getActiveList();
        DrugPriceConceptBean drugPriceConceptBean = null;
        
        // Every price type is tried for every active packaged drug. A null bean means the drug has
        // no price of that type and is skipped, and the rest are logged at debug level only.
        for(PackagedDrugConceptBean d : drugs)
        {
            for(DrugPriceType drugPriceType : DrugPriceType.getAllPriceTypes())
            {
                drugPriceConceptBean = d.getDrugPriceConceptBean(drugPriceType);
                if(drugPriceConceptBean != null)
                {
                    this.logger.debug("Got a price of " + drugPriceConceptBean.getPrice() +
                            " of type " + drugPriceType.getPriceTypeDescription() +
                            " for drug " + d.getDescription());
                }
            }
        }
    }
    
    public void findDrugsOfCertainTypes()
    throws OpenVistaDatabaseException
    {
        Collection<PackagedDrugConceptBean> drugs = PackagedDrugConceptCache.getInstance().getActiveList();
        // Each map is keyed by NDC, so drugs that share an NDC are counted once, and the later
        // description is kept.
        HashMap<String, String> noAWP = new HashMap<String, String>();
        HashMap<String, String> noWAC = new HashMap<String, String>();
        HashMap<String, String> noDirect = new HashMap<String, String>();
        
        DrugPriceConceptBean drugPriceConceptBean = null;
        for(PackagedDrugConceptBean d : drugs)
        {
            // A drug counts as having an AWP price if it has either the unit or the package price.
            // Only when both are null is it recorded in noAWP, and the WAC and direct checks below
            // follow the same unit-then-package order.
            drugPriceConceptBean = d.getDrugPriceConceptBean(DrugPriceType.BLUE_BOOK_AWP_UNIT_PRICE);
            if(drugPriceConceptBean == null)
            {
                drugPriceConceptBean = d.getDrugPriceConceptBean(DrugPriceType.BLUE_BOOK_AWP_PACKAGE_PRICE);
                if(drugPriceConceptBean == null)
                {
                    noAWP.put(d.getNDC(), d.getDescription());
                }
            }

            drugPriceConceptBean = d.getDrugPriceConceptBean(DrugPriceType.WHOLESALE_ACQUISITION_COST_UNIT_PRICE);
            if(drugPriceConceptBean == null)
            {
                drugPriceConceptBean = d.getDrugPriceConceptBean(DrugPriceType.WHOLESALE_ACQUISITION_COST_PACKAGE_PRICE);
                if(drugPriceConceptBean == null)
                {
                    noWAC.put(d.getNDC(), d.getDescription());
                }
            }

            drugPriceConceptBean = d.getDrugPriceConceptBean(DrugPriceType.DIRECT_UNIT_PRICE);
            if(drugPriceConceptBean == null)
            {
                drugPriceConceptBean = d.getDrugPriceConceptBean(DrugPriceType.DIRECT_PACKAGE_PRICE);
                if(drugPriceConceptBean == null)
                {
                    noDirect.put(d.getNDC(), d.getDescription());
                }
            }

        }
        
        System.out.println("Total number of drugs: " + 
                PackagedDrugConceptCache.getInstance().getActiveList().size());
        System.out.println("Number of drugs with no AWP: " + noAWP.size());
        System.out.println("Number of drugs with no WAC: " + noWAC.size());
        System.out.println("Number of drugs with no Direct: " + noDirect.size());
        
        // Each of the three loops adds only NDCs found in all three maps, so together they build
        // the intersection. A repeated put for the same NDC just replaces the description. For
        // example, an NDC in noAWP and noWAC but not in noDirect is left out.
        HashMap<String, String> noneAtAll = new HashMap<String, String>();
        for (String ndc : noAWP.keySet()) 
        {
            if(noWAC.containsKey(ndc) && noDirect.containsKey(ndc))
            {
                noneAtAll.put(ndc, noAWP.get(ndc));
            }
        }
        
        for (String ndc : noWAC.keySet()) 
        {
            if(noAWP.containsKey(ndc) && noDirect.containsKey(ndc))
            {
                noneAtAll.put(ndc, noWAC.get(ndc));
            }
        }
        
        for (String ndc : noDirect.keySet()) 
        {
            if(noAWP.containsKey(ndc) && noWAC.containsKey(ndc))
            {
                noneAtAll.put(ndc, noDirect.get(ndc));
            }
        }
        
        System.out.println("Number of drugs with none of the three: " + noneAtAll.size());
// System.exit ends the whole JVM with status 0, so any caller or test runner in the same process
// stops here.
System.exit(0);
    }
}
