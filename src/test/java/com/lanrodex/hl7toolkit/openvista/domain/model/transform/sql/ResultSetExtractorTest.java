/*
 * Checks that a ResultSetExtractor refuses a domain object whose annotated field is a Long,
 * throwing OpenVistaDatabaseException. The query results are a JDK proxy, so no database is
 * involved.
 */
package com.lanrodex.hl7toolkit.openvista.domain.model.transform.sql;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.database.OpenVistaQueryResults;
import com.lanrodex.hl7toolkit.openvista.domain.model.DomainObject;
import com.lanrodex.hl7toolkit.openvista.domain.model.annotations.OpenVistaDatabaseProperty;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.testng.annotations.Test;

public class ResultSetExtractorTest {

	/** A domain object whose one annotated field has a type the extractor does not know. */
	static class LongHolder extends DomainObject implements VisitableForSQL {

		@OpenVistaDatabaseProperty(fieldName = "count")
		private Long count;

		public boolean accept(SQLVisitor visitor) throws OpenVistaDatabaseException {
			return visitor.visit(this);
		}
	}

	/**
	 * TestNG matches the regex against the whole message, so the message must end in "type Long".
	 */
	@Test(expectedExceptions = OpenVistaDatabaseException.class, expectedExceptionsMessageRegExp = ".*type Long")
	public void unknownFieldTypeIsRefused() throws OpenVistaDatabaseException {
		// results that answer null to every call
		OpenVistaQueryResults results = (OpenVistaQueryResults) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {OpenVistaQueryResults.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Null suits object returns, but a method returning a primitive would make
						// the proxy throw NullPointerException, failing the test.
						return null;
					}
				});
		new LongHolder().accept(new ResultSetExtractor(results));
	}
}
