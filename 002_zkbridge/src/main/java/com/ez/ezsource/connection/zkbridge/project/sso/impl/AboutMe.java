/*
 * Pairs a user name with a domain; both fields are public and can be changed after construction.
 */
package com.ez.ezsource.connection.zkbridge.project.sso.impl;

public class AboutMe {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5737-B16\n\u00a9 Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public String name;
	public String domain;
	
	public AboutMe(String name, String domain) {
		this.name = name;
		this.domain = domain;
	}
	
}
