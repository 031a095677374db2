/*
 * Checked exception that AuditClient.initialize throws when the server host is null or empty.
 */
package com.ibm.ad.audit.client.exception;

public class AuditClientInitializeException extends Exception {

	public AuditClientInitializeException() {
	}

	public AuditClientInitializeException(String message) {
		super(message);
	}

	public AuditClientInitializeException(Throwable cause) {
		super(cause);
	}

	public AuditClientInitializeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * enableSuppression and writableStackTrace are forwarded unchanged to the matching protected
	 * Exception constructor.
	 */
	public AuditClientInitializeException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
