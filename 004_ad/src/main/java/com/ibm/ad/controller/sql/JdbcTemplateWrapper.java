/*
 * Pairs a JdbcTemplate with its driver class name and schema so callers can choose SQL per
 * dialect. isDB2 decides from the driver name, and fixFunctions rewrites CHARINDEX for DB2 before
 * a query runs.
 */
package com.ibm.ad.controller.sql;

import org.springframework.jdbc.core.JdbcTemplate;

public class JdbcTemplateWrapper {
	private static final String CHARINDEX = "CHARINDEX";
	private String schema;
	private String driverClassName;
	private JdbcTemplate template;
	/**
	 * A null schema is replaced with a driver-based default, so getSchema never returns null.
	 * driverClassName must be non-null, because isDB2 calls endsWith on it.
	 */
	JdbcTemplateWrapper(String schema, String driverClassName, JdbcTemplate template) {
		this.schema = schema;
		this.driverClassName = driverClassName;
		this.template = template;
		if(this.schema == null) {
			this.schema = isDB2() ? "EZSCH" : "DBO";
		}
	}
	
	public String getSchema() {
		return schema;
	}
	
	public JdbcTemplate getTemplate() {
		return template;
	}
	
	public boolean isDB2() {
		return driverClassName.endsWith(".DB2Driver");
	}
	
	private String charIndexFunction() {
		if(isDB2()) {
			return "LOCATE";
		} else return CHARINDEX;
	}
	
	/**
	 * Replace native database functions with DB specific variant.
	 * 
	 * @param sql the original SQL statement
	 * @return compatible SQL statement
	 */
	String fixFunctions(String sql) {
		// This is a plain text replace, so on DB2 every occurrence of CHARINDEX becomes LOCATE,
		// including inside SQL comments or longer identifiers.
		return sql.replace(CHARINDEX, charIndexFunction());
	}
}
