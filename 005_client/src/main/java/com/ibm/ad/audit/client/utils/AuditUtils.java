/*
 * Path segments joined in this order form the events URL; the other fields hold default protocol,
 * port and host strings.
 */
package com.ibm.ad.audit.client.utils;

public class AuditUtils {
	public static final String AUDIT_BASE_PATH = "ad-audit"; //context root
	public static final String APP_PATH = "api/audit";
	public static final String EVENTS_PATH= "events";
	public static String AUDIT_DEF_PROTOCOL = "http"; //default
	public static String AUDIT_DEF_PORT = "9080"; //default
	public static String AUDIT_DEF_HOSTNAME = "localhost"; //default
}
