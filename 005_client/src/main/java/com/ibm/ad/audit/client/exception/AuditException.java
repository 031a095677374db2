package com.ibm.ad.audit.client.exception;

/**
 * Thrown by AuditClient when an event could not be posted to the audit server.
 */
public class AuditException extends Exception {

	public AuditException(String message) {
		super(message);
	}

}
