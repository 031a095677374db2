/*
 * Hands out JDBC connections wrapped as DataOperation proxies and takes them back. The constructor
 * maps server type keys to data source factories held by a ConnectionRegistry. create gets a
 * DataSource for a DatabaseInfo, opens a connection, selects the catalog, initializes a
 * DataConnection and wraps it in a proxy that switches it between working and idle around calls.
 * destroy undoes this and releases the registry entry, so each create should be matched by one
 * destroy.
 */
package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.proxy.Proxies;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.configuration.Configuration;
import org.slf4j.Logger;

public class DataConnectionFactory {
	private static final Logger L = org.slf4j.LoggerFactory
			.getLogger(DataConnectionFactory.class);
	private ConnectionRegistry dsRegistry;

	public DataConnectionFactory(Configuration conf) {
		if (conf == null)
			throw new IllegalArgumentException("conf");

		// Keys are server type names; db2 and db2z share one factory class, and the flag selects
		// the z/OS form of the URL.
		HashMap<String, DataSourceFactory> factories = new HashMap<String, DataSourceFactory>();
		factories.put("db2", new Db2ServerDataSourceFactory(conf,
				false));
		factories.put("db2z", new Db2ServerDataSourceFactory(conf,
				true));
		factories.put("sqlserver", new SqlServerDataSourceFactory(conf));
		dsRegistry = new ConnectionRegistry(factories);
	}

	/**
	 * A null database keeps the login's default catalog. If anything fails before the
	 * DataConnection exists, the opened connection is closed and, once a DataSource was obtained,
	 * the registry entry is released before the exception goes to ExUtils.throwEx; a failing
	 * initialize closes the connection and releases the entry as well.
	 */
	public DataOperation create(String database, DatabaseInfo dbi) {
		Connection connImpl = null;
		DataSource ds = null;
		try {
			ds = dsRegistry.get(dbi);
			connImpl = ds.getConnection();
			if (database == null)
				L.debug("Database not set, user default will be used.");
			else {
				L.debug("Set database: " + database);
				connImpl.setCatalog(database);
			}
			connImpl.setAutoCommit(true);
		} catch (Exception ex) {
			if (connImpl != null) {
				try {
					connImpl.close();
				} catch (SQLException e) {
					L.error("Can't close connection.", e);
				}
			}

			if (ds != null) {
				try {
					dsRegistry.release(dbi);
				} catch (Exception e) {
					L.error("Can't release datasource.", e);
				}
			}
			ExUtils.throwEx(ex);
		}
		
		DataConnection conn = new DataConnection(dbi, connImpl);
		try {
			conn.initialize();
		} catch (Exception ex) {
			if (connImpl != null) {
				try {
					connImpl.close();
				} catch (SQLException e) {
					L.error("Can't close connection.", e);
				}
			}
			try {
				dsRegistry.release(dbi);
			} catch (Exception e) {
				L.error("Can't release datasource.", e);
			}
			// Any failure from initialize, checked or not, is wrapped in a RuntimeException.
			throw new RuntimeException(ex);
		}

		return createProxy(conn);
	}

	/**
	 * Each cleanup step logs its own failure so the later steps still run, and the registry
	 * release comes last.
	 */
	public void destroy(DataOperation op) {
		Connection connImpl = op.getConnection();
		try {
			op.uninitialize();
		} catch (Exception ex) {
			L.error("Unexpected exception.", ex);
		}

		try {
			// Clearing the catalog undoes the setCatalog done in create.
			connImpl.setCatalog(null);
		} catch (Exception ex) {
			if (L.isDebugEnabled()) {
				L.debug("Can't reset catalog.", ex);
			}
		}

		try {
			connImpl.close();
		} catch (SQLException ex) {
			L.error("Can't close connection.", ex);
		}

		dsRegistry.release(op.getDatabaseInfo());
	}

	private static DataOperation createProxy(DataConnection conn) {
		if (conn == null)
			throw new IllegalArgumentException("conn is null");

		// Callers reach the DataConnection only through ConnectionInvocationHandler.
		return (DataOperation) Proxy.newProxyInstance(conn.getClass()
				.getClassLoader(), new Class[] { DataOperation.class,
				Lifecycle.class }, new ConnectionInvocationHandler(conn));
	}

	private static class ConnectionInvocationHandler implements
			InvocationHandler {
		DataConnection conn;

		public ConnectionInvocationHandler(DataConnection conn) {
			this.conn = conn;
		}

		@SuppressWarnings("serial")
		static final Set<String> SKIPPED = new HashSet<String>() {
			{
				add("getAvailableData");
				add("finished");
				add("beginTransaction");
				add("endTransaction");
				add("voteCommitTransaction");
				add("voteRollbackTransaction");
			}
		};

		/**
		 * Only methods whose declaring class is exactly JdbcDataOperation are bracketed; methods
		 * from DataOperation, Lifecycle or Object pass straight through. end and listed names skip
		 * enterWorking. Afterwards listed names skip enterIdle, a successful call whose name
		 * starts with begin stays working, and every other call returns to idle even when it
		 * threw; end, for example, skips enterWorking but still calls enterIdle.
		 */
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			// Enter working state if the method is user method.
			if (method.getDeclaringClass().equals(JdbcDataOperation.class)) {

				String name = method.getName();
				Object result = null;
				boolean skip = SKIPPED.contains(name);

				if (!name.equals("end") && !skip)
					conn.enterWorking();
				else {
					if (L.isTraceEnabled())
						L.trace(String
								.format("Method %s skipped by enterWorking().",
										name));
				}

				if (L.isTraceEnabled())
					L.trace("in " + name + "()");

				boolean success = false;
				try {
					result = Proxies.invoke(conn, method, args);
					if (L.isTraceEnabled())
						L.trace("out " + name + "()");

					success = true;
				} finally {
					// Leave working state if the method is user method.
					if (skip) {
						if (L.isTraceEnabled())
							L.trace(String
									.format("Method %s skipped by enterIdle().",
											name));
					} else if (name.startsWith("begin") && success) {
						// stay in working state after a successful begin call.
					} else {
						try {
							conn.enterIdle();
						} catch (Exception ex) {
							// Throw only when the call itself succeeded, so an
							// exception already in flight is not replaced.
							if (success)
								throw new RuntimeException(
										"Unexpected error.", ex);
							else
								L.error("Unexpected error.", ex);
						}
					}
				}

				return result;
			} else {
				return Proxies.invoke(conn, method, args);
			}
		}
	}
}
