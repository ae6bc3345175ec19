/*
 * Copies one row of query results into the fields of an annotated domain object. A caller builds
 * the extractor around an OpenVistaQueryResults and passes it to the object's accept method. visit
 * then walks the object's annotated fields. For each database-property field, extractField reads
 * the named column and converts it by the field's declared type. The visited object is held in a
 * field between visit and extractField, so extractField works only during a visit.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.hl7toolkit.openvista.domain.model.DomainObject;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.AnnotationTypeInfo;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaAnnotationType;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaDatabaseProperty;
import com.lanrodex.hl7toolkit.openvista.domain.type.CodedValue;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaDate;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaDateTime;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;

public class ResultSetExtractor implements SQLVisitor {

	/**
	 * When this is null, as after the private constructor or a null argument, visit returns false
	 * and leaves the object untouched.
	 */
	private OpenVistaQueryResults results = null;

	private Logger logger = Logger.getLogger(ResultSetExtractor.class);

	@SuppressWarnings("unused")
	private ResultSetExtractor() {
	};

	public ResultSetExtractor(OpenVistaQueryResults rs)
			throws OpenVistaDatabaseException {
		this.results = rs;
	}

	private DomainObject domainObject = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.
	 * SQLVisitor#visit(com.lanrodex.hl7toolkit.openvista.domain.model.transform
	 * . sql.VisitableForSQL)
	 */
	public boolean visit(VisitableForSQL visitedObject)
			throws OpenVistaDatabaseException {
		// This is set before the null check, so the object is remembered even when nothing is
		// read. A visited object that is not a DomainObject fails here with a ClassCastException.
		this.domainObject = (DomainObject) visitedObject;

		// short out if there is no result set to read from
		if (results == null) {
			return false;
		}

		logger.debug("visiting " + domainObject);

		for (AnnotationTypeInfo annotationInfo : domainObject
				.getOpenVistaAnnotatedFields()) {
			if (annotationInfo.annotationType == OpenVistaAnnotationType.OPEN_VISTA_DATABASE_PROPERTY) {
				OpenVistaDatabaseProperty prop = (OpenVistaDatabaseProperty) annotationInfo.annotation;
				extractField(annotationInfo.field, prop.fieldName());
			} else if (annotationInfo.annotationType == OpenVistaAnnotationType.OPEN_VISTA_DATABASE_ADDRESS) {
			}
		}

		return true;
	}

	/*
	 * Sets the given field of the visited domain object from the result set
	 * column, converting the value according to the field's type.
	 */
	private void extractField(Field field, String fieldName)
			throws OpenVistaDatabaseException {
		try {
			// Types are matched by simple class name only, so the type's package plays no part in
			// choosing the conversion.
			String simpleTypeName = field.getType().getSimpleName();

			if ("String".equals(simpleTypeName)) {
				field.set(this.domainObject, results.getString(fieldName));
			} else if ("Integer".equals(simpleTypeName)) {
				field.set(this.domainObject, results.getInt(fieldName));
			} else if ("CodedValue".equals(simpleTypeName)) {
				// A coded value comes from two columns: the code under fieldName plus "_code" and
				// the text under fieldName. This is the pair SelectColumnGenerator selects as "#x
				// as x_code" and "x".
				field.set(this.domainObject, new CodedValue(results
						.getString(fieldName + "_code"), results
						.getString(fieldName)));
			} else if ("Double".equals(simpleTypeName)) {
				field.set(this.domainObject, results.getDouble(fieldName));
			} else if ("OpenVistaDate".equals(simpleTypeName)) {

				field.set(this.domainObject, new OpenVistaDate(results
						.getDate(fieldName)));
			} else if ("OpenVistaDateTime".equals(simpleTypeName)) {
				field.set(this.domainObject, new OpenVistaDateTime(results
						.getDate(fieldName)));
			} else {
				// Any other field type stops the whole visit with an exception, and fields
				// extracted earlier in the loop keep their new values.
				throw new OpenVistaDatabaseException(
						"Don't know how to extract field of type "
								+ simpleTypeName);
			}
		} catch (IllegalArgumentException e) {
			// Reflection failures, such as a value the field cannot hold or a field that cannot be
			// accessed, are wrapped so visit declares a single checked exception.
			throw new OpenVistaDatabaseException(e);
		} catch (IllegalAccessException e) {
			throw new OpenVistaDatabaseException(e);
		}
	}

}
