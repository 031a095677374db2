/*
 * Turns a generic entity into a typed object: for the type "sqldb" it builds a DatabaseInfo from
 * the entity's metadata, and for any other type it returns the entity unchanged. create dispatches
 * on the type and calls createDatabase, which reads the metadata fields by path, picks the
 * password field by format version, lets a system property replace the server type, and passes the
 * values to a DatabaseInfoBuilder.
 */
package com.ez.ezsource.connection.zkbridge.db;

import com.ez.eclient.service.EntityAdapterFactory;
import com.ez.eclient.service.IGenericEntity;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.api.DatabaseInfoBuilder;
import com.ez.json.tools.binding.Path;
import com.ibm.ad.internal.PasswordUtils;

import java.math.BigDecimal;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EntityAdapterFactory implementation for database entities.
 */
public class DBEntityAdapterFactoryImpl implements EntityAdapterFactory{
		
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5737-B16\n\u00a9 Copyright IBM Corp. 2003, 2021.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Logger L = LoggerFactory.getLogger(DBEntityAdapterFactoryImpl.class);
	
	public static final String DB_SERVER_TYPE_LEGACY = "EZ_JDBC_DRIVER";
	/**
	 * Read once when the class loads; when it is non-null it replaces every entity's
	 * metadata.type, so -DEZ_JDBC_DRIVER=X gives every DatabaseInfo built here the server type X.
	 */
	final static String FORCED_DB_SERVER_TYPE = System.getProperty(DB_SERVER_TYPE_LEGACY);		//THIS IS ONLY SUPPORTED FOR BACKWARD COMPATIBILITY USE CASES
		
	@Override
	public Object create(IGenericEntity entity, String type) {
		Object result = entity;		//case for "general" type - return the entity as-is
		switch(type){
			case "project":
			case "workspace":
				// These types are only logged, and result still holds the entity, so callers get
				// their input back rather than null.
				L.error("type unsupported! {}", type);
				break;
			case "sqldb":
				result = createDatabase(entity);
				break;
			default:	//case for "general" type - return entity
				break;
		}
		return result;
	}
	
	
	/**
	 * Creates a database entity object for an SQL database.
	 * @param entity - the entity
	 * @return - DatabaseInfo object
	 */
	protected DatabaseInfo createDatabase(IGenericEntity entity){
		Object data = entity.getData();
		
		String instance = (String) Path.getObject(data, "metadata.instance", String.class, 0);
		String host = (String) Path.getObject(data, "metadata.host", String.class, 0);
		BigDecimal port = (BigDecimal) Path.getObject(data, "metadata.port", BigDecimal.class, 0);
		String username = (String) Path.getObject(data, "metadata.username", String.class, 0);
		String serverType = (String) Path.getObject(data, "metadata.type", String.class, 0);
		String storageGroup = (String)Path.getObject(data, "metadata.storageGroup", String.class, 0);
		String nodeName = (String)Path.getObject(data, "metadata.name",String.class, 0);
		Boolean useTLS = (Boolean) Path.getObject(data, "metadata.useTLS", Boolean.class, 0);
		String password = "";
		// Version "1.0", like metadata without a formatVersion, keeps the password under
		// metadata.password; any other version, such as "2.0", keeps it under metadata.spad.
		String formatVersion = (String)Path.getObject(data, "metadata.formatVersion", String.class, 0);
		if(formatVersion == null || formatVersion.equals("1.0")) {
		password = (String) Path.getObject(data, "metadata.password", String.class, 0);
		}
		else {
		 password = (String) Path.getObject(data, "metadata.spad", String.class, 0);
		}
		
		if(serverType == null){
			L.warn("Server type not set.");
		}
		
		if(FORCED_DB_SERVER_TYPE != null){
			L.warn("Server type forced to {} by system property (overrides {})", FORCED_DB_SERVER_TYPE, serverType);
			serverType = FORCED_DB_SERVER_TYPE;
		}
		
		DatabaseInfoBuilder builder = DatabaseInfoBuilder.fromHost(serverType, host);
		// isTrue maps a missing useTLS (null) to false.
		builder.setUseTLS(BooleanUtils.isTrue(useTLS));
		builder.setNodeName(nodeName);
		if(instance != null){
			builder.setInstance(instance);
		}
		if(port != null){
			builder.setPort(port.intValue());
		}
		if(username != null){
			builder.setUser(username);
		}
		// A null or empty password is skipped, so the builder receives no password; a non-empty
		// one is decrypted before it is stored.
		if(password != null && password.length() > 0){
			builder.setPassword(PasswordUtils.decrypt(password));		//owww man - hello plaintext
		}else{
			L.debug("Password not set (empty / null).");
		}
		
		if(storageGroup != null) {
			builder.setStorageGroup(storageGroup);
		}
		
		return builder.build();
	}
}
