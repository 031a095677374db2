/*
 * Holds string constants naming two configuration groups and the property keys listed under each,
 * plus default values for two of those keys. It has no methods or instance state, only static
 * finals.
 */
package com.ibm.ad.oauth2.configuration;

public class SSOConfiguration {
	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n" + "5737-B16\n"
			+ "© Copyright Northwind Ltd. 2003, 2019.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Northwind Ltd.";

	public static final String CONFIG_GROUP_AUTH = "general.auth.metadata";
	public static final String P_CONFIG_AUTH_ENABLED_KEY = "authidentity.enabled";
	/**
	 * Boxed Boolean default that sits beside the enabled key above; it is false.
	 */
	public static final Boolean P_CONFIG_AUTH_ENABLED_DEFVAL = false;
	public static final String P_DISCOVERY_URI_KEY = "authidentity.discovery";
	public static final String P_AUTH_ISSUER_URI_KEY = "authidentity.host";

	/**
	 * The second group follows the same pattern as the first: a group name, then dotted property
	 * keys.
	 */
	public static final String CONFIG_GROUP_AUTH_CLIENT = "general.auth.client.viewer.metadata";
	public static final String P_CLIENT_ID_KEY = "authclient.id";
	public static final String P_CLIENT_SECRET_KEY = "authclient.secret";
	public static final String P_CLIENT_CALLBACK_IP_KEY = "authclient.callback";
	public static final String P_CLIENT_TIMEOUT_KEY = "authclient.timeout";
	/**
	 * Primitive long default for the timeout key above; no unit is fixed here.
	 */
	public static final long P_CCLIENT_TIMEOUT_DEFVAL = 120;

}
