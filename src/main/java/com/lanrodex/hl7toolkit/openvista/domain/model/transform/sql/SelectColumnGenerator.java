/*
 * Builds the column list of a SQL select from a domain object's annotated fields. visit clears the
 * buffer and walks the fields in the order they are returned. It appends one column for each plain
 * property, two for each coded value and nineteen for each address annotation, and getSQL returns
 * the text. Each visit replaces the earlier result. Calling getSQL before any visit meets a null
 * buffer and throws a NullPointerException. The class also carries its own TestNG test, which runs
 * the generator on a mock domain object.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.OpenVistaDomainException;
import com.lanrodex.hl7toolkit.openvista.domain.model.DomainObject;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.AnnotationTypeInfo;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaAnnotationType;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaDatabaseAddress;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaDatabaseProperty;

import org.apache.log4j.Logger;
import org.testng.Assert;
import org.testng.annotations.Test;

public class SelectColumnGenerator implements SQLVisitor {

	private Logger logger = Logger.getLogger(SelectColumnGenerator.class);

	private StringBuffer sql = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.SQLVisitor#visit(com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.VisitableForSQL)
	 */
	public boolean visit(VisitableForSQL visitedObject) {
		DomainObject domainObject = (DomainObject) visitedObject;

		logger.debug("visiting " + domainObject);

		// A fresh buffer per visit keeps columns from an earlier object out of the new list, and
		// it lets newSelectField treat an empty buffer as the first column.
		sql = new StringBuffer();

		for (AnnotationTypeInfo annotationInfo : domainObject
				.getOpenVistaAnnotatedFields()) {
			if (annotationInfo.annotationType == OpenVistaAnnotationType.OPEN_VISTA_DATABASE_PROPERTY) {
				OpenVistaDatabaseProperty prop = (OpenVistaDatabaseProperty) annotationInfo.annotation;
				try {
					String simpleTypeName = annotationInfo.field.getType()
							.getSimpleName();

					// Coded values need both their code and their text, which ResultSetExtractor
					// reads back as fieldName plus "_code" and as fieldName.
					if ("CodedValue".equals(simpleTypeName)) {
						addSelectCodedValueField(sql, prop.fieldName());
					} else {
						addSelectField(sql, prop.fieldName());
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			} else if (annotationInfo.annotationType == OpenVistaAnnotationType.OPEN_VISTA_DATABASE_ADDRESS) {
				addSelectAddressField(sql,
						(OpenVistaDatabaseAddress) annotationInfo.annotation);
			}
		}

		return true;
	}

	/**
	 * Writes the separator before a column: a tab for the first column, otherwise a comma, a
	 * newline and a tab. Fields a then b give "\ta,\n\tb", with no trailing comma.
	 */
	private void newSelectField(StringBuffer sql) {
		if (sql.length() == 0) {
			sql.append("\t");
		} else {
			sql.append(",\n\t");
		}
	}

	private void addSelectField(StringBuffer sql, String fieldName) {
		newSelectField(sql);

		sql.append(fieldName);
	}

	/**
	 * Emits two columns; for fieldName sex these are "#sex as sex_code" then "sex", and the second
	 * separator comes from addSelectField.
	 */
	private void addSelectCodedValueField(StringBuffer sql, String fieldName) {
		newSelectField(sql);

		sql.append("#");
		sql.append(fieldName);
		sql.append(" as ");
		sql.append(fieldName);
		sql.append("_code");

		addSelectField(sql, fieldName);
	}

	/**
	 * Fourteen address parts, five of them coded, yield nineteen columns in this fixed order,
	 * which the expected string in the test below mirrors.
	 */
	private void addSelectAddressField(StringBuffer sql,
			OpenVistaDatabaseAddress annotation) {
		addSelectField(sql, annotation.line1FieldName());
		addSelectField(sql, annotation.line2FieldName());
		addSelectField(sql, annotation.line3FieldName());
		addSelectField(sql, annotation.cityFieldName());
		addSelectCodedValueField(sql, annotation.stateFieldName());
		addSelectField(sql, annotation.countyFieldName());
		addSelectField(sql, annotation.zipFieldName());
		addSelectField(sql, annotation.zip4FieldName());
		addSelectCodedValueField(sql, annotation.changeSourceFieldName());
		addSelectCodedValueField(sql, annotation.changeSiteFieldName());
		addSelectCodedValueField(sql, annotation.badAddressIndicatorFieldName());
		addSelectField(sql, annotation.startTimeFieldName());
		addSelectField(sql, annotation.endTimeFieldName());
		addSelectCodedValueField(sql, annotation.activeIndicatorFieldName());

	}

	public String getSQL() {
		return sql.toString();
	}

	@Test
	public void generateSelectColumns() throws OpenVistaDomainException,
			InstantiationException, IllegalAccessException,
			OpenVistaDatabaseException {

		DomainObject.TestDomainObject testDomain = new DomainObject.TestDomainObject();

		// MockDomainImpl is an inner class, so it is created through a TestDomainObject instance.
		DomainObject.TestDomainObject.MockDomainImpl mockDomain = testDomain.new MockDomainImpl();

		Assert.assertNotNull(mockDomain);

		mockDomain.accept(this);

		System.out.println(sql);

		// whitespace is normalized before comparing, so the line breaks
		// below only serve readability.

		String expectedSQL = "    test_field_1,\n    test_field_2,\n    fieldThatIsNotToBeMarkedAsModified"
				+ ",\n    #sex as sex_code,\n    sex,\n    name,\n    intValue,\n    doubleValue,\n    dateValue"
				+ ",\n    dateTimeValue,\n    street_address_line_1,\n    street_address_line_2"
				+ ",\n    street_address_line_3,\n    city,\n    #state as state_code,\n    state,\n    county"
				+ ",\n    zip_code,\n    zip_4,\n    #address_change_source as address_change_source_code,\n    address_change_source,\n    "
				+ "#address_change_site as address_change_site_code,\n    address_change_site,\n    "
				+ "#bad_address_indicator as bad_address_indicator_code,\n    bad_address_indicator,"
				+ "\n    address_start_date,\n    address_end_date,\n    #address_active as address_active_code,\n    address_active";

		Assert.assertEquals(expectedSQL.replaceAll("\\s+", " "), sql.toString()
				.replaceAll("\\s+", " "));

	}
}
