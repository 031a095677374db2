/*
 * Builds DBCP pools for DB2 servers, in the distributed or z/OS form chosen at construction.
 * create subclasses BasicDataSource to load and check the driver itself, fills in URL, credentials
 * and the configured batch size, and leaves the pool size unbounded; destroy closes a pool it was
 * given. buildDataSourceUrl turns a DatabaseInfo into the JDBC URL that create sets.
 */
package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseInfo;

import java.sql.Driver;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverConnectionFactory;
import org.slf4j.Logger;

public class Db2ServerDataSourceFactory implements DataSourceFactory {
	private static final Logger L = org.slf4j.LoggerFactory
			.getLogger(Db2ServerDataSourceFactory.class);
	public static final String CONNECTION_DRIVER = "com.ibm.db2.jcc.DB2Driver";
	private Configuration conf;
	private boolean zos;

	public Db2ServerDataSourceFactory(Configuration conf, boolean zos) {
		if (conf == null)
			throw new IllegalArgumentException("conf");

		this.zos = zos;
		this.conf = conf;
	}

	@Override
	public DataSource create(DatabaseInfo dbi) {
		L.debug("Data source creating...");
		BasicDataSource ds = new BasicDataSource() {
			// Loads the driver through the class loader set in create, so the DB2 driver must be
			// visible there; a URL the driver rejects fails with SQLState 08001.
			protected ConnectionFactory createConnectionFactory()
					throws SQLException {
				// Load the JDBC driver class
				Driver driver = null;
				Class clazz = null;
				try {
					clazz = driverClassLoader.loadClass(driverClassName);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException("Cannot load JDBC driver class '"
							+ driverClassName + "'", e);
				}
				try {
					driver = (Driver) clazz.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Cannot instantiate JDBC driver class '"
									+ driverClassName + "'", e);
				}

				// Validate the JDBC connection properties
				if (!driver.acceptsURL(this.url)) {
					throw new SQLException("No suitable driver", "08001");
				}

				// Set up the driver connection factory we will use
				if (validationQuery == null) {
					setTestOnBorrow(false);
					setTestOnReturn(false);
					setTestWhileIdle(false);
				}
				// Credentials travel as the user and password connection properties handed to
				// DriverConnectionFactory.
				String user = username;
				if (user != null) {
					connectionProperties.put("user", user);
				} else {
					log("DBCP DataSource configured without a 'username'");
				}

				String pwd = password;
				if (pwd != null) {
					connectionProperties.put("password", pwd);
				} else {
					log("DBCP DataSource configured without a 'password'");
				}

				return new DriverConnectionFactory(driver, this.url, connectionProperties);
			}
		};
		String url = buildDataSourceUrl(dbi);
		String user = dbi.getUsername();
		String password = dbi.getPassword();
		L.debug("JDBC connection url: " + url);
		ds.setDriverClassLoader(getClass().getClassLoader());
		ds.setDriverClassName(CONNECTION_DRIVER);
		// The jdbc.batch_size setting, default 1000, reaches the driver as the batchSize
		// connection property.
		int batchSize = conf
				.getInt("jdbc.batch_size", 1000);
		L.debug("Batch size: {}", batchSize);
		ds.addConnectionProperty("batchSize", String.valueOf(batchSize));
		// A username that is null or blank after trimming sets no credentials at all, and the
		// password is then ignored.
		if (user != null)
			user = user.trim();
		if ((user == null) || (user.length() <= 0)) {
			// 如果 user 为空就认为是 windows 集成验证
			L.debug("No username configured, using windows authentication.");
		} else {
			L.debug("JDBC user: " + user);
			ds.setUsername(user);
			if (password != null)
				ds.setPassword(password);
		}
		// A negative maxActive means DBCP puts no cap on open connections.
		ds.setMaxActive(-1);
		ds.setUrl(url);
		L.debug("Data source initialized.");
		return ds;
	}

	@Override
	public void destroy(DataSource ds) {
		if (!(ds instanceof BasicDataSource))
			throw new IllegalArgumentException("ds not a "
					+ BasicDataSource.class);

		try {
			((BasicDataSource) ds).close();
		} catch (SQLException ex) {
			ExUtils.throwEx(ex);
		}
	}

	String buildDataSourceUrl(DatabaseInfo dbi) {
		StringBuilder sb = new StringBuilder();
		Integer port = dbi.getPort();
		String database = dbi.getDatabase();
		String host = dbi.getHost();
		String schema = dbi.getSchema();
		String location = dbi.getInstance();
		if (schema == null) {
			L.warn("Schema not provided, for to DBO");
			schema = "DBO";
		}
		if (host == null) {
			throw new IllegalArgumentException("No host.");
		}
		if (database == null) {
			throw new IllegalArgumentException("No database.");
		}

		sb.append("jdbc:db2://");
		sb.append(host);
		if (port != null) {
			sb.append(":");
			sb.append(port);
		}
		sb.append("/");
		sb.append(zos ? location : database);
		sb.append(":currentPath=");
		sb.append(schema);
		sb.append(";currentSchema=");
		sb.append(schema);
		sb.append(";");
		sb.append("currentFunctionPath=");
		sb.append(schema);

		// TLS is requested only in the distributed form; for z/OS useTLS is not consulted.
		if (!zos) {
			if (dbi.useTLS()) {
				sb.append(";sslConnection=");
				sb.append(true);
			}
		}
		return sb.toString();
	}
}
