/*
 * Collects the parts of a DatabaseInfo, starting from a server type and host or from an existing
 * DatabaseInfo, and builds it.
 */
package com.ez.ezdao.api;

/**
 * Fields are package-private so that DatabaseInfo's constructor can read them directly; any field
 * never set stays null, or false for useTLS.
 */
public class DatabaseInfoBuilder {
	String serverType;
	String host;
	Integer port;
	String instance;
	String database;
	String schema;
	String username;
	String password;
	boolean useTLS;
	String nodeName;
	String storageGroup;

	/**
	 * Only server type and host are set here; every other part stays unset until its setter is
	 * called.
	 */
	public static DatabaseInfoBuilder fromHost(String serverType, String host) {
		DatabaseInfoBuilder b = new DatabaseInfoBuilder();
		b.serverType = serverType;
		b.host = host;
		return b;
	}

	/**
	 * Copies every field, node name and storage group included, so a caller can change one part
	 * and build a new DatabaseInfo while the original stays as it was.
	 */
	public static DatabaseInfoBuilder from(DatabaseInfo dbi) {
		DatabaseInfoBuilder b = fromHost(dbi.serverType, dbi.host);
		b.port = dbi.port;
		b.instance = dbi.instance;
		b.database = dbi.database;
		b.schema = dbi.schema;
		b.username = dbi.username;
		b.password = dbi.password;
		b.useTLS = dbi.useTLS;
		b.nodeName = dbi.nodeName;
		b.storageGroup = dbi.storageGroup;
		return b;
	}

	/**
	 * Takes an int and boxes it, so port is null only when this is never called.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setUser(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUseTLS(boolean useTLS) {
		this.useTLS = useTLS;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setStorageGroup(String storageGroup) {
		this.storageGroup = storageGroup;
	}

	/**
	 * DatabaseInfo copies each field at construction, so setter calls made afterwards affect only
	 * later builds.
	 */
	public DatabaseInfo build() {
		return new DatabaseInfo(this);
	}
}
