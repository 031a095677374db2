/*
 * Creates a DataSource for a DatabaseInfo and closes one it created.
 */
package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseInfo;

import javax.sql.DataSource;

/**
 * 数据源工厂
 * 
 */
public interface DataSourceFactory {
	public DataSource create(DatabaseInfo dbi);

	public void destroy(DataSource ds);
}
