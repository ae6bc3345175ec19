/*
 * Column names for the properties of an Address field, kept at runtime so DomainObject can read
 * them by reflection. addAddressSetStatements pairs each element with one Address field, from
 * streetLine1 with line1FieldName to activeIndicator with activeIndicatorFieldName, and writes a
 * set entry for each property the Address reports as modified.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps the properties of an Address field to database columns. The defaults are the columns of
 * the patient's home address.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OpenVistaDatabaseAddress {
	String line1FieldName() default "street_address_line_1";

	String line2FieldName() default "street_address_line_2";

	String line3FieldName() default "street_address_line_3";

	String cityFieldName() default "city";

	String stateFieldName() default "state";

	String countyFieldName() default "county";

	String zipFieldName() default "zip_code";

	String zip4FieldName() default "zip_4";

	/**
	 * Overriding one element renames only that column, e.g. changeSourceFieldName = "src" writes a
	 * changed change source as src = 'X'.
	 */
	String changeSourceFieldName() default "address_change_source";

	String changeSiteFieldName() default "address_change_site";

	String badAddressIndicatorFieldName() default "bad_address_indicator";

	String startTimeFieldName() default "address_start_date";

	String endTimeFieldName() default "address_end_date";

	String activeIndicatorFieldName() default "address_active";
}
