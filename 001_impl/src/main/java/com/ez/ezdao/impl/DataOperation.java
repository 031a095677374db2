/*
 * Joins JDBC operations and lifecycle calls with connection access and cancellation.
 */
package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseInfo;

import java.sql.Connection;

public interface DataOperation extends JdbcDataOperation, Lifecycle {
	public DatabaseInfo getDatabaseInfo();

	public Connection getConnection();

	public boolean cancel();
}
