package com.lanrodex.hl7toolkit.openvista.domain.model.external;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DoseFormConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DoseRouteConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DrugPriceConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.DrugPriceType;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.PackagedDrugConceptBean;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.drug.RouteConceptBean;

import firstdatabank.dif.PackagedDrug;

import java.util.List;

/**
 * Drug concepts from an external drug knowledge source.
 */
public interface MedicalConceptInterface {

	/**
	 * @return the packaged drug of that NDC, or null when the source does not know the NDC.
	 */
	PackagedDrugConceptBean findPackagedDrugByNDC(String ndc, String internalKey)
			throws OpenVistaDatabaseException;

	/**
	 * The dose forms of the active packaged drugs, each once.
	 */
	List<DoseFormConceptBean> getActiveDoseForms() throws OpenVistaDatabaseException;

	/**
	 * The dose routes of the active packaged drugs, each once.
	 */
	List<DoseRouteConceptBean> getActiveDoseRoutes() throws OpenVistaDatabaseException;

	List<RouteConceptBean> getAllRoutes() throws OpenVistaDatabaseException;

	List<DoseFormConceptBean> getAllDoseForms() throws OpenVistaDatabaseException;

	/**
	 * @return the drug's current price of that type, or null when it has none.
	 */
	DrugPriceConceptBean getDrugPriceConceptBean(PackagedDrug packagedDrug,
			DrugPriceType drugPriceType) throws OpenVistaDatabaseException;
}
