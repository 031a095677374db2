/*
 * Hands the SQL controllers a JdbcTemplateWrapper for a dbname: the DataSource, schema and driver
 * that DataSourcesService holds for that project or database name.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.service.DataSourcesService;
import com.ibm.ad.service.DataSourcesService.DataSourceInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class JdbcTemplateFactory {

	@Autowired
	private DataSourcesService dataSourcesService;

	public JdbcTemplateWrapper jdbcTemplate(String dbname) {
		DataSourceInfo info = dataSourcesService.getDataSourceInfo(dbname);
		if (info == null) {
			throw new IllegalArgumentException("No data source for " + dbname);
		}
		return new JdbcTemplateWrapper(info.schema, info.driverClassName, new JdbcTemplate(info.dataSource));
	}
}
