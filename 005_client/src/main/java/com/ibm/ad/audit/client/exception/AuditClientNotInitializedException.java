/*
 * Checked exception thrown before any POST when AuditClient has not been initialized; inside
 * audit's worker thread it is caught and discarded.
 */
package com.ibm.ad.audit.client.exception;

public class AuditClientNotInitializedException extends Exception {
	/**
	 * A fixed serialization id keeps serialized instances compatible while the class stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 5737926960288635488L;

	public AuditClientNotInitializedException() {
	}

	public AuditClientNotInitializedException(String message) {
		super(message);
	}

	public AuditClientNotInitializedException(Throwable cause) {
		super(cause);
	}

	public AuditClientNotInitializedException(String message, Throwable cause) {
		super(message, cause);
	}

	public AuditClientNotInitializedException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
