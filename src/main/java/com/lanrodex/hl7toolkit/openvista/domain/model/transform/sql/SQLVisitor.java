/*
 * Lets a pass over a domain object report success, with database errors thrown as checked
 * exceptions.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;

public interface SQLVisitor {
	boolean visit(VisitableForSQL visitedObject)
			throws OpenVistaDatabaseException;
}
