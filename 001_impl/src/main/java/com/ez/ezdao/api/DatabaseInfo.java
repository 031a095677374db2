/*
 * Describes one database target: server type, host, port, instance, database, schema, credentials
 * and TLS use. Built by DatabaseInfoBuilder and read by the data-source factories.
 */
package com.ez.ezdao.api;

public class DatabaseInfo {
	final String serverType;
	final String host;
	final Integer port;
	final String instance;
	final String database;
	final String schema;
	final String username;
	final String password;
	final boolean useTLS;
	final String nodeName;
	final String storageGroup;

	DatabaseInfo(DatabaseInfoBuilder b) {
		this.serverType = b.serverType;
		this.host = b.host;
		this.port = b.port;
		this.instance = b.instance;
		this.database = b.database;
		this.schema = b.schema;
		this.username = b.username;
		this.password = b.password;
		this.useTLS = b.useTLS;
		this.nodeName = b.nodeName;
		this.storageGroup = b.storageGroup;
	}

	public String getServerType() {
		return serverType;
	}

	public String getHost() {
		return host;
	}

	public Integer getPort() {
		return port;
	}

	public String getInstance() {
		return instance;
	}

	public String getDatabase() {
		return database;
	}

	public String getSchema() {
		return schema;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean useTLS() {
		return useTLS;
	}
}
