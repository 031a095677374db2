/*
 * Value key describing one database target by host, port, server type, instance, database and
 * schema, for equality checks and hash-based lookups.
 */
package com.ez.ezdao.impl;

import java.util.Arrays;

class DatabaseInstance {
	final String host;
	final int port;
	final String instance;
	final String database;
	final String schema;
	final String serverType;

	/**
	 * Only host is required; a null host is rejected so equals and hashCode can dereference it.
	 */
	public DatabaseInstance(String host, int port, String serverType,
			String instance, String database, String schema) {
		if (host == null)
			throw new IllegalArgumentException("host");

		this.host = host;
		this.port = port;
		this.serverType = serverType;
		this.instance = instance;
		this.database = database;
		this.schema = schema;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DatabaseInstance))
			return false;

		DatabaseInstance other = (DatabaseInstance) o;
		return host.equalsIgnoreCase(other.host)
				&& port == other.port
				&& ((instance != null && other.instance != null && instance
						.equalsIgnoreCase(other.instance)) || (instance == null && other.instance == null))
				&& ((serverType != null && other.serverType != null && serverType
						.equalsIgnoreCase(other.serverType)) || (serverType == null && other.serverType == null))
				&& ((database != null && other.database != null && database
						.equalsIgnoreCase(other.database)) || (database == null && other.database == null))
				&& ((schema != null && other.schema != null && schema
						.equalsIgnoreCase(other.schema)) || (schema == null && other.schema == null));
	}

	@Override
	public int hashCode() {
		// Lower-cased like host, since equals ignores the case of every name.
		return Arrays.hashCode(new Object[] { host.toLowerCase(), port,
				String.valueOf(serverType).toLowerCase(), String.valueOf(instance).toLowerCase(),
				String.valueOf(database).toLowerCase(), String.valueOf(schema).toLowerCase() });
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(" host: ");
		sb.append(host);
		sb.append("; port: ");
		sb.append(port);
		sb.append("; serverType: ");
		sb.append(serverType);
		sb.append("; instance: ");
		sb.append(instance);
		sb.append("; database: ");
		sb.append(database);
		sb.append("; schema: ");
		sb.append(schema);
		sb.append("]");
		return sb.toString();
	}
}
