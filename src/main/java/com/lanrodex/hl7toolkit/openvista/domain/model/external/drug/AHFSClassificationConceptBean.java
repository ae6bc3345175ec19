package com.lanrodex.hl7toolkit.openvista.domain.model.external.drug;

import com.lanrodex.hl7toolkit.openvista.domain.model.formulary.Drug;

import firstdatabank.dif.AHFSClassification;

import java.io.Serializable;
import java.util.Objects;

/**
 * A therapeutic classification of a drug: its id, description and the id of its parent class.
 */
public class AHFSClassificationConceptBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String description;
	private String parentId;

	public AHFSClassificationConceptBean(AHFSClassification ahfsClassification) {
		this.id = ahfsClassification.getID();
		this.description = ahfsClassification.getDescription();
		this.parentId = ahfsClassification.getParentID();
	}

	/**
	 * For a drug with no external classification: the id is the drug's VA classification code
	 * (e.g. "DE350"); description and parent stay null.
	 */
	public AHFSClassificationConceptBean(Drug d) {
		this.id = d.getVaClassification();
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, description, parentId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final AHFSClassificationConceptBean other = (AHFSClassificationConceptBean) obj;
		return Objects.equals(id, other.id) && Objects.equals(description, other.description)
				&& Objects.equals(parentId, other.parentId);
	}
}
