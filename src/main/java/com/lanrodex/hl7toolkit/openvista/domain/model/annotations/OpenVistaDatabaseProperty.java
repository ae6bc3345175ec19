package com.lanrodex.hl7toolkit.openvista.domain.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a domain object field to one database column. A CodedValue field reads its code from
 * "#fieldName" and its value from "fieldName".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OpenVistaDatabaseProperty {
	String fieldName();
}
