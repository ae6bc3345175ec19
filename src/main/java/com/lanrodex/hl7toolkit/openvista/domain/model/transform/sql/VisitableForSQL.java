/*
 * Implemented by objects that an SQLVisitor can process through accept.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;

public interface VisitableForSQL {
	boolean accept(SQLVisitor visitor) throws OpenVistaDatabaseException;

}
