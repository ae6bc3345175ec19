package com.lanrodex.hl7toolkit.openvista.domain.model.annotations;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * One annotated field of a domain object, with its annotation and the kind of that annotation.
 * The field is accessible, so visitors may read and set it.
 */
public class AnnotationTypeInfo {

	public final OpenVistaAnnotationType annotationType;

	public final Annotation annotation;

	public final Field field;

	public AnnotationTypeInfo(OpenVistaAnnotationType annotationType,
			Annotation annotation, Field field) {
		this.annotationType = annotationType;
		this.annotation = annotation;
		this.field = field;
	}
}
