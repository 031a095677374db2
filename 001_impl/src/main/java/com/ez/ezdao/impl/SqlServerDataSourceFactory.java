/*
 * Builds DBCP pools for SQL Server through the jTDS driver. create uses a BasicDataSource subclass
 * that loads and checks the driver itself, then sets the configured batch size, optional
 * credentials, an unbounded pool and an ssl connection property. destroy closes a pool it created,
 * and buildDataSourceUrl forms the jTDS URL from host, port and instance.
 */
package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseInfo;

import java.sql.SQLException;

import javax.sql.DataSource;

import net.sourceforge.jtds.jdbc.Driver;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverConnectionFactory;
import org.slf4j.Logger;

public class SqlServerDataSourceFactory implements DataSourceFactory {
	private static final Logger L = org.slf4j.LoggerFactory
			.getLogger(SqlServerDataSourceFactory.class);
	public static final String CONNECTION_DRIVER = Driver.class.getName();
	/**
	 * Name of a JVM system property that, when set, overrides the ssl property sent to jTDS.
	 */
	public static final String SP_SSL = "EZ_JTDS_SSL";
	private Configuration conf;

	public SqlServerDataSourceFactory(Configuration conf) {
		if (conf == null)
			throw new IllegalArgumentException("conf");

		this.conf = conf;
	}

	public DataSource create(DatabaseInfo dbi) {
		L.debug("Data source creating...");
		BasicDataSource ds = new BasicDataSource() {
			// The driver class is loaded by name through driverClassLoader, which create sets to
			// the loader of the jTDS Driver class; a URL it rejects fails with SQLState 08001.
			protected ConnectionFactory createConnectionFactory()
					throws SQLException {
				// Load the JDBC driver class
				java.sql.Driver driver = null;
				Class clazz = null;
				try {
					clazz = driverClassLoader.loadClass(driverClassName);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException("Cannot load JDBC driver class '"
							+ driverClassName + "'", e);
				}
				try {
					driver = (java.sql.Driver) clazz.newInstance();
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
		// Using the loader that loaded jTDS ensures the class named by CONNECTION_DRIVER can be
		// found.
		ds.setDriverClassLoader(Driver.class.getClassLoader());
		ds.setDriverClassName(CONNECTION_DRIVER);
		int batchSize = conf
				.getInt("jdbc.batch_size", 1000);
		L.debug("Batch size: {}", batchSize);
		ds.addConnectionProperty("batchSize", String.valueOf(batchSize));
		if (user != null)
			user = user.trim();
		// Blank or null usernames after trimming leave the pool without credentials; the password
		// is then not set even if present.
		if ((user == null) || (user.length() <= 0)) {
			// 如果 user 为空就认为是 windows 集成验证
			L.debug("No username configured, using windows authentication.");
		} else {
			L.debug("JDBC user: " + user);
			ds.setUsername(user);
			if (password != null)
				ds.setPassword(password);
		}
		// Negative maxActive removes DBCP's cap on open connections.
		ds.setMaxActive(-1);
		ds.setUrl(url);

		// Any set value of the system property is passed through unchanged; otherwise ssl is
		// request.
		String sslValue = System.getProperty(SP_SSL);
		if (sslValue != null) {
			L.debug("ssl JTDS parameter forced to: {}", sslValue);
			ds.addConnectionProperty("ssl", sslValue);
		} else {
			L.debug("ssl JTDS parameter set to: request");
			ds.addConnectionProperty("ssl", "request");
		}
		L.debug("Data source initialized.");
		return ds;
	}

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

		sb.append("jdbc:jtds:sqlserver://");
		sb.append(dbi.getHost());
		if (port != null) {
			sb.append(":");
			sb.append(dbi.getPort());
		}
		String instance = dbi.getInstance();
		if (instance != null) {
			instance = instance.trim();
			if (instance.length() > 0) {
				sb.append(";instance=");
				sb.append(instance);
			}
		}
		return sb.toString();
	}
}
