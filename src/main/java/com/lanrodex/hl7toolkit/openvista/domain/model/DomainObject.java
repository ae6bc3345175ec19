package com.lanrodex.hl7toolkit.openvista.domain.model;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.OpenVistaDomainException;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.AnnotationTypeInfo;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaAnnotationType;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaDatabaseAddress;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaDatabaseProperty;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.SQLVisitor;
import com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql.VisitableForSQL;
import com.lanrodex.hl7toolkit.openvista.domain.type.Address;
import com.lanrodex.hl7toolkit.openvista.domain.type.CodedValue;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaDate;
import com.lanrodex.hl7toolkit.openvista.domain.type.OpenVistaDateTime;
import com.lanrodex.hl7toolkit.openvista.domain.type.PersonName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Base of the domain objects that map to database columns through OpenVistaDatabaseProperty and
 * OpenVistaDatabaseAddress annotations on their fields. Subclass setters call markModified, so
 * that an update writes only the changed columns.
 */
public abstract class DomainObject {

	private Logger logger = Logger.getLogger(DomainObject.class);

	private Set<String> modifiedFields = new HashSet<String>();

	/**
	 * The annotated fields of this object's class and its superclasses, superclass fields first,
	 * each in declaration order. The fields are made accessible.
	 */
	public List<AnnotationTypeInfo> getOpenVistaAnnotatedFields() {
		LinkedList<Class<?>> classes = new LinkedList<Class<?>>();
		for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
			classes.addFirst(c);
		}

		List<AnnotationTypeInfo> annotatedFields = new ArrayList<AnnotationTypeInfo>();
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				OpenVistaDatabaseProperty property = field
						.getAnnotation(OpenVistaDatabaseProperty.class);
				OpenVistaDatabaseAddress address = field
						.getAnnotation(OpenVistaDatabaseAddress.class);
				if (property != null) {
					field.setAccessible(true);
					annotatedFields.add(new AnnotationTypeInfo(
							OpenVistaAnnotationType.OPEN_VISTA_DATABASE_PROPERTY,
							property, field));
				} else if (address != null) {
					field.setAccessible(true);
					annotatedFields.add(new AnnotationTypeInfo(
							OpenVistaAnnotationType.OPEN_VISTA_DATABASE_ADDRESS,
							address, field));
				}
			}
		}
		return annotatedFields;
	}

	/**
	 * Marks the field of the given (Java) name as changed since the last clearModifiedFields.
	 */
	protected void markModified(String fieldName) {
		modifiedFields.add(fieldName);
	}

	public void clearModifiedFields() {
		modifiedFields.clear();
	}

	/**
	 * Builds the SET clause of an update from the modified annotated fields of this object and
	 * the modified properties of its annotated address, e.g.
	 * "set name = 'O''BRIEN,PAT', #sex = 'M'". A coded value is written as its code to the "#"
	 * column, a name as its stored text, a date as its printed form, a null as NULL. Values are
	 * literals here because the clause is handed on as text.
	 * 
	 * @return the clause, or null when nothing was modified.
	 */
	public String buildSQLUpdateSetStatementsFromModifiedFields()
			throws OpenVistaDomainException {
		StringBuffer sets = new StringBuffer();

		try {
			for (AnnotationTypeInfo annotationInfo : getOpenVistaAnnotatedFields()) {
				Field field = annotationInfo.field;
				if (annotationInfo.annotationType == OpenVistaAnnotationType.OPEN_VISTA_DATABASE_PROPERTY) {
					if (modifiedFields.contains(field.getName())) {
						addSetStatement(sets,
								((OpenVistaDatabaseProperty) annotationInfo.annotation).fieldName(),
								field.getType(), field.get(this));
					}
				} else if (field.get(this) != null) {
					addAddressSetStatements(sets,
							(OpenVistaDatabaseAddress) annotationInfo.annotation,
							(Address) field.get(this));
				}
			}
		} catch (IllegalAccessException e) {
			throw new OpenVistaDomainException(e);
		} catch (NoSuchFieldException e) {
			throw new OpenVistaDomainException(e);
		}

		logger.debug("update set statements: " + sets);
		return (sets.length() == 0) ? null : sets.toString();
	}

	private void addAddressSetStatements(StringBuffer sets,
			OpenVistaDatabaseAddress annotation, Address address)
			throws IllegalAccessException, NoSuchFieldException {
		// Address field name -> column name, in the order SelectColumnGenerator selects them.
		String[][] columns = { { "streetLine1", annotation.line1FieldName() },
				{ "streetLine2", annotation.line2FieldName() },
				{ "streetLine3", annotation.line3FieldName() },
				{ "city", annotation.cityFieldName() },
				{ "state", annotation.stateFieldName() },
				{ "county", annotation.countyFieldName() },
				{ "zip", annotation.zipFieldName() },
				{ "zip4", annotation.zip4FieldName() },
				{ "changeSource", annotation.changeSourceFieldName() },
				{ "changeSite", annotation.changeSiteFieldName() },
				{ "badAddressIndicator", annotation.badAddressIndicatorFieldName() },
				{ "startTime", annotation.startTimeFieldName() },
				{ "endTime", annotation.endTimeFieldName() },
				{ "activeIndicator", annotation.activeIndicatorFieldName() } };

		for (String[] column : columns) {
			if (address.isModified(column[0])) {
				Field field = Address.class.getDeclaredField(column[0]);
				field.setAccessible(true);
				addSetStatement(sets, column[1], field.getType(), field.get(address));
			}
		}
	}

	private void addSetStatement(StringBuffer sets, String columnName,
			Class<?> type, Object value) {
		sets.append((sets.length() == 0) ? "set " : ", ");

		if (CodedValue.class.equals(type)) {
			sets.append("#");
			value = (value == null) ? null : ((CodedValue) value).getCode();
		} else if (value instanceof PersonName) {
			value = ((PersonName) value).getOriginalRawDelimitedString();
		} else if (value instanceof OpenVistaDate) {
			// OpenVistaDateTime prints its time as well
			value = (((OpenVistaDate) value).getDate() == null) ? null : value.toString();
		}
		sets.append(columnName);
		sets.append(" = ");

		if (value == null) {
			sets.append("NULL");
		} else if (value instanceof Number) {
			sets.append(value);
		} else {
			sets.append("'").append(value.toString().replace("'", "''")).append("'");
		}
	}

	/**
	 * Holds the mock domain object that SelectColumnGenerator's test visits.
	 */
	public static class TestDomainObject {

		/**
		 * One annotated field of each supported type, and an address with the default columns.
		 * It has no setters, so none of its fields is ever marked as modified.
		 */
		public class MockDomainImpl extends DomainObject implements VisitableForSQL {

			@OpenVistaDatabaseProperty(fieldName = "test_field_1")
			private String testField1;

			@OpenVistaDatabaseProperty(fieldName = "test_field_2")
			private String testField2;

			@OpenVistaDatabaseProperty(fieldName = "fieldThatIsNotToBeMarkedAsModified")
			private String fieldThatIsNotToBeMarkedAsModified;

			@OpenVistaDatabaseProperty(fieldName = "sex")
			private CodedValue sex;

			@OpenVistaDatabaseProperty(fieldName = "name")
			private String name;

			@OpenVistaDatabaseProperty(fieldName = "intValue")
			private Integer intValue;

			@OpenVistaDatabaseProperty(fieldName = "doubleValue")
			private Double doubleValue;

			@OpenVistaDatabaseProperty(fieldName = "dateValue")
			private OpenVistaDate dateValue;

			@OpenVistaDatabaseProperty(fieldName = "dateTimeValue")
			private OpenVistaDateTime dateTimeValue;

			@OpenVistaDatabaseAddress
			private Address address;

			@Override
			public boolean accept(SQLVisitor visitor)
					throws OpenVistaDatabaseException {
				return visitor.visit(this);
			}
		}
	}
}
