package com.lanrodex.hl7toolkit.openvista.domain.model.annotations;

/**
 * The kinds of database annotation a domain object field can carry.
 */
public enum OpenVistaAnnotationType {
	OPEN_VISTA_DATABASE_PROPERTY, OPEN_VISTA_DATABASE_ADDRESS
}
