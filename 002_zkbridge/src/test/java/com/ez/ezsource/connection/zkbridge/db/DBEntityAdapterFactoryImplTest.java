/*
 * Checks what DBEntityAdapterFactoryImpl makes of a generic entity. An entity of type "sqldb"
 * whose data holds parsed metadata becomes a DatabaseInfo, and an entity of any other type comes
 * back as itself. The stored password field reads as "sa" under formatVersion "1.0" or with no
 * formatVersion, but as "x" under "2.0" when an spad field is present.
 */
package com.ez.ezsource.connection.zkbridge.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ez.eclient.service.IGenericEntity;
import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.json.tools.binding.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class DBEntityAdapterFactoryImplTest {
	/**
	 * Wraps the parsed JSON under the "metadata" key of the entity data; getAdapter then calls the
	 * factory with the entity's type on each call.
	 */
	private static Object adapt(String type, String metadata) {
		Object json = JsonParser.parseJson(metadata.getBytes(StandardCharsets.UTF_8));
		IGenericEntity entity = new GenericEntityImpl(UUID.randomUUID(), Collections.singletonMap("metadata", json), type,
				new DBEntityAdapterFactoryImpl());
		return entity.getAdapter();
	}

	@Test
	void sqldbMetadataBecomesDatabaseInfo() {
		DatabaseInfo v1 = (DatabaseInfo) adapt("sqldb", "{\"type\":\"sqlserver\",\"host\":\"h\",\"port\":1433,\"username\":\"sa\","
				+ "\"formatVersion\":\"1.0\",\"password\":\"c2E=\",\"spad\":\"eA==\",\"useTLS\":true}");
		assertEquals("sqlserver", v1.getServerType());
		assertEquals("h", v1.getHost());
		assertEquals(1433, v1.getPort());
		assertEquals("sa", v1.getUsername());
		assertEquals("sa", v1.getPassword());
		assertTrue(v1.useTLS());
		// With no port in the metadata, getPort is null rather than zero.
		DatabaseInfo v2 = (DatabaseInfo) adapt("sqldb", "{\"type\":\"db2\",\"host\":\"h\",\"formatVersion\":\"2.0\",\"password\":\"c2E=\",\"spad\":\"eA==\"}");
		assertEquals("x", v2.getPassword());
		assertNull(v2.getPort());
	}

	@Test
	void otherTypesReturnTheEntityAndMissingFormatVersionReadsThePassword() {
		// The data is a plain string and is never read, since a non-sqldb type returns this very
		// entity.
		IGenericEntity entity = new GenericEntityImpl(UUID.randomUUID(), "{}", "project", new DBEntityAdapterFactoryImpl());
		assertSame(entity, entity.getAdapter());
		DatabaseInfo unversioned = (DatabaseInfo) adapt("sqldb", "{\"type\":\"sqlserver\",\"host\":\"h\",\"password\":\"c2E=\"}");
		assertEquals("sa", unversioned.getPassword());
	}
}
