/*
 * Turns First Databank lookups into the application's drug concept beans: packaged drugs by NDC,
 * all routes and dose forms, the AHFS classification tree, and current prices. Each database
 * method builds a fresh Navigation or PackagedDrug from FrameworkConnector's data manager, copies
 * each FDB result into a new bean, and rethrows SQL, availability and connection failures as
 * OpenVistaDatabaseException. Cases where nothing is found return null instead of throwing. The
 * two "active" methods never query FDB; they derive distinct values from the active list held by
 * PackagedDrugConceptCache.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.external.fdb.framework;

import com.lanrodex.fdb.framework.database.FrameworkConnector;
import com.lanrodex.fdb.framework.database.exception.FrameworkConnectionException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.MedicalConceptInterface;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.AHFSClassificationConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DoseFormConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DoseRouteConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DrugPriceConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DrugPriceType;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.PackagedDrugConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.PackagedDrugConceptCache;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.RouteConceptBean;

import firstdatabank.database.FDBSQLException;
import firstdatabank.dif.AHFSClassification;
import firstdatabank.dif.AHFSClassifications;
import firstdatabank.dif.DoseForms;
import firstdatabank.dif.DrugPrice;
import firstdatabank.dif.DrugSearchFilter;
import firstdatabank.dif.FDBNotAvailableException;
import firstdatabank.dif.FDBPackagedDrugFilter;
import firstdatabank.dif.FDBPricingSource;
import firstdatabank.dif.FDBUnknownIDException;
import firstdatabank.dif.Navigation;
import firstdatabank.dif.PackagedDrug;
import firstdatabank.dif.PackagedDrugs;
import firstdatabank.dif.Routes;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MedicalConceptGateway implements MedicalConceptInterface {

	private Logger logger = Logger.getLogger(MedicalConceptGateway.class);

	public MedicalConceptGateway() {

	}

	/**
	 * Exact NDC load through PackagedDrug.load, unlike searchForPackagedDrugByNDC, which runs a
	 * filtered NDCSearch and takes the first hit.
	 */
	@Override
	public PackagedDrugConceptBean findPackagedDrugByNDC(String ndc, String internalKey)
			throws OpenVistaDatabaseException {
		// Stays null only when the FDBUnknownIDException branch is taken; every other caught
		// failure throws instead.
		PackagedDrugConceptBean packagedDrugConceptBean = null;

		try {
			PackagedDrug packagedDrug = new PackagedDrug(FrameworkConnector
					.getInstance().getFDBDataManager());
			packagedDrug.load(ndc);

			packagedDrugConceptBean = new PackagedDrugConceptBean(packagedDrug, internalKey);

		} catch (FDBSQLException e) {
			throw new OpenVistaDatabaseException(e);
		} catch (FDBNotAvailableException e) {
			throw new OpenVistaDatabaseException(e);
		} catch (FDBUnknownIDException e) {
			// unknown NDC: no concept, null is returned
		} catch (FrameworkConnectionException e) {
			throw new OpenVistaDatabaseException(e);
		}  
		return packagedDrugConceptBean;
	}

	/**
	 * Searches for a packaged drug by NDC, including obsolete drugs, private
	 * labelers, repackagers and devices, and returns the first match or null.
	 */
	public PackagedDrugConceptBean searchForPackagedDrugByNDC(String ndc, String internalKey)
			throws OpenVistaDatabaseException {
		PackagedDrugConceptBean packagedDrugConceptBean = null;

		DrugSearchFilter drugSearchFilter = new DrugSearchFilter();
		drugSearchFilter.setPackagedDrugFilter(FDBPackagedDrugFilter.fdbPDFAll);
		drugSearchFilter.setIncludeObsoleteDrugs(true);
		drugSearchFilter.setIncludePrivateLabelers(true);
		drugSearchFilter.setIncludeRepackagers(true);
		drugSearchFilter.setIncludeDevices(true);

		try {
			Navigation nav = new Navigation(FrameworkConnector.getInstance()
					.getFDBDataManager());
			logger.debug("searching for " + ndc);
			PackagedDrugs pds = nav.NDCSearch(ndc, drugSearchFilter);
			// When several packages match, only item(0) becomes a bean, in whatever order
			// NDCSearch returns them; three matches still give one bean.
			if (pds.count() > 0) {
				logger.info("found packaged drug concept for ndc: " + ndc);
				packagedDrugConceptBean = new PackagedDrugConceptBean(
						pds.item(0), internalKey);
			}
		} catch (FrameworkConnectionException e) {
			throw new OpenVistaDatabaseException(e);
		} catch (FDBSQLException e) {
			throw new OpenVistaDatabaseException(e);
		} catch (FDBNotAvailableException e) {
			throw new OpenVistaDatabaseException(e);
		}

		return packagedDrugConceptBean;
	}

	/**
	 * Keeps the first occurrence of each dose form in cache order, comparing with List.contains
	 * (equals), so drugs with forms A, B, A give [A, B]. A null dose form is added once as a null
	 * entry.
	 */
	@Override
	public List<DoseFormConceptBean> getActiveDoseForms() throws OpenVistaDatabaseException {
		List<DoseFormConceptBean> doseForms = new ArrayList<DoseFormConceptBean>();
		for(PackagedDrugConceptBean packagedDrugConceptBean:PackagedDrugConceptCache.getInstance().getActiveList()){
			if(!doseForms.contains(packagedDrugConceptBean.getDoseFormConceptBean())){
				doseForms.add(packagedDrugConceptBean.getDoseFormConceptBean());
			}
		}
		return doseForms;
	}
	
	/**
	 * Flattens every active drug's route list into one list without duplicates, skipping drugs
	 * whose route list is null; dedup uses equals and keeps first-seen order.
	 */
	@Override
	public List<DoseRouteConceptBean> getActiveDoseRoutes() throws OpenVistaDatabaseException {
		List<DoseRouteConceptBean> doseRoutes = new ArrayList<DoseRouteConceptBean>();
		for(PackagedDrugConceptBean packagedDrugConceptBean:PackagedDrugConceptCache.getInstance().getActiveList()){
			if(packagedDrugConceptBean.getDoseRouteConceptBeans() != null){
				for(DoseRouteConceptBean doseRouteConceptBean:packagedDrugConceptBean.getDoseRouteConceptBeans()){
					if(!doseRoutes.contains(doseRouteConceptBean)){
						doseRoutes.add(doseRouteConceptBean);
					}
				}
			}
		}
		return doseRoutes;
	}
	

	/**
	 * Flattens the AHFS tree depth-first in pre-order, each node followed by all its descendants:
	 * top T1 with children C1 (child G1) and C2, then top T2, yields [T1, C1, G1, C2, T2].
	 */
	public List<AHFSClassificationConceptBean> getAllAHFSClassifications()
			throws OpenVistaDatabaseException {
		List<AHFSClassificationConceptBean> ahfsList = new ArrayList<AHFSClassificationConceptBean>();

		try {
			Navigation nav = new Navigation(FrameworkConnector.getInstance()
					.getFDBDataManager());
			AHFSClassifications ahfsClassifications = nav
					.AHFSClassificationsLoadTop();

			for (int i = 0; i < ahfsClassifications.count(); i++) {

				logger.debug("adding ahfs classification to list: "
						+ ahfsClassifications.item(i).getID() + " : "
						+ ahfsClassifications.item(i).getDescription() + " : "
						+ ahfsClassifications.item(i).getParentID());
				ahfsList.add(new AHFSClassificationConceptBean(ahfsClassifications.item(i)));
				addAHFSChildrenToList(ahfsList, ahfsClassifications.item(i));
			}
		} catch (FrameworkConnectionException e) {
			throw new OpenVistaDatabaseException(e);
		} catch (FDBSQLException e) {
			throw new OpenVistaDatabaseException(e);
		}

		return ahfsList;
	}

	/**
	 * Appends each child and then recurses into it, so recursion depth equals tree depth;
	 * FDBSQLException passes up to getAllAHFSClassifications, which wraps it.
	 */
	private void addAHFSChildrenToList(
			List<AHFSClassificationConceptBean> list,
			AHFSClassification input) throws FDBSQLException {
		if (input.getChildren().count() > 0) {
			for (int i = 0; i < input.getChildren().count(); i++) {
				AHFSClassification ahfsClassification = input.getChildren()
						.item(i);
				logger.debug("adding ahfs classification to list: "
						+ ahfsClassification.getID() + " : "
						+ ahfsClassification.getDescription() + " : "
						+ ahfsClassification.getParentID());
				list.add(new AHFSClassificationConceptBean(ahfsClassification));
				addAHFSChildrenToList(list, ahfsClassification);
			}
		}
	}
	
	/**
	 * One bean per route in routesLoadAll order, with no filtering or dedup; an empty result gives
	 * an empty list, not null.
	 */
	@Override
	public List<RouteConceptBean> getAllRoutes() throws OpenVistaDatabaseException{
		List<RouteConceptBean> routeConceptBeans = new ArrayList<RouteConceptBean>();
		
		try {
			Navigation nav = new Navigation(FrameworkConnector.getInstance()
					.getFDBDataManager());
			Routes routes = nav
					.routesLoadAll();

			for (int i = 0; i < routes.count(); i++) {
				routeConceptBeans.add(new RouteConceptBean(routes.item(i)));
			}
		} catch (FrameworkConnectionException e) {
			throw new OpenVistaDatabaseException(e);
		} catch (FDBSQLException e) {
			throw new OpenVistaDatabaseException(e);
		}
		return routeConceptBeans;
	}

	/**
	 * Covers every FDB dose form, not only those used by cached active drugs as getActiveDoseForms
	 * does.
	 */
	@Override
	public List<DoseFormConceptBean> getAllDoseForms() throws OpenVistaDatabaseException{
		List<DoseFormConceptBean> doseFormConceptBeans = new ArrayList<DoseFormConceptBean>();
		
		try {
			Navigation nav = new Navigation(FrameworkConnector.getInstance()
					.getFDBDataManager());

			DoseForms doseForms = nav
					.doseFormsLoadAll();

			for (int i = 0; i < doseForms.count(); i++) {
				doseFormConceptBeans.add(new DoseFormConceptBean(doseForms.item(i)));
			}
		} catch (FrameworkConnectionException e) {
			throw new OpenVistaDatabaseException(e);
		} catch (FDBSQLException e) {
			throw new OpenVistaDatabaseException(e);
		}
		
		return doseFormConceptBeans;
	}

	/**
	 * We'll get a drug price concept bean from a packaged drug; but only if fdb can find a price for the given NDC
	 * and DrugPriceType.
	 * 
	 * @throws OpenVistaDatabaseException
	 */
@Override
public DrugPriceConceptBean getDrugPriceConceptBean(
		PackagedDrug packagedDrug, DrugPriceType drugPriceType) throws OpenVistaDatabaseException {
	
	// Null is returned when FDB gives no price or reports it unavailable.
	DrugPriceConceptBean drugPriceConceptBean = null;
	try {
		// Only the FDB pricing source is consulted for the price type's value.
		DrugPrice drugPrice = packagedDrug.getCurrentPrice(drugPriceType.getPriceTypeValue(), FDBPricingSource.fdbPSFDBOnly, null);
		if(drugPrice != null){
			
			 drugPriceConceptBean = new DrugPriceConceptBean(Double.valueOf(drugPrice.getPrice()), drugPriceType,
					 drugPrice.getEffectiveDate(), drugPrice.getSource().toString(), drugPrice.getCategory());
		}
	} catch (FDBSQLException e) {
		throw new OpenVistaDatabaseException(e);
	} catch (FDBNotAvailableException e) {
		// A missing price is logged at debug rather than treated as an error, so the caller
		// receives null.
		logger.debug("no price available for drug " + packagedDrug.getNDCFormatted());
	}
	return drugPriceConceptBean;
	
}
	

}
