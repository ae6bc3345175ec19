/*
 * Checked exception for domain-layer failures, carrying either a message or a wrapped cause.
 */
package com.lanrodex.hl7toolkit.openvista.domain;

public class OpenVistaDomainException extends Exception {
	private static final long serialVersionUID = 1L;

	public OpenVistaDomainException(String msg) {
		super(msg);
	}

	public OpenVistaDomainException(Throwable reason) {
		super(reason);
	}


}
