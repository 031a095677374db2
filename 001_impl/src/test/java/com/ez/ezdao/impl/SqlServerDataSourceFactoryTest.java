/*
 * Checks how SqlServerDataSourceFactory turns a DatabaseInfo into a jTDS URL and a
 * BasicDataSource. Each case starts from host "db1" with password "pw", and adds port, instance
 * and user only when they are given.
 */
package com.ez.ezdao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.api.DatabaseInfoBuilder;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.dbcp.BasicDataSource;
import org.junit.jupiter.api.Test;

class SqlServerDataSourceFactoryTest {
	private final SqlServerDataSourceFactory factory = new SqlServerDataSourceFactory(new BaseConfiguration());

	/**
	 * A null argument skips its setter, so that field stays null in the built DatabaseInfo.
	 */
	private static DatabaseInfo info(Integer port, String instance, String user) {
		DatabaseInfoBuilder b = DatabaseInfoBuilder.fromHost("sqlserver", "db1");
		if (port != null)
			b.setPort(port);
		if (instance != null)
			b.setInstance(instance);
		if (user != null)
			b.setUser(user);
		b.setPassword("pw");
		return b.build();
	}

	@Test
	void urlTakesPortAndTrimmedInstanceWhenPresent() {
		// Port 1433 with instance " SQL1 " gives ":1433;instance=SQL1", trimmed. A null port with
		// an all-blank instance gives the bare host, with neither part.
		assertEquals("jdbc:jtds:sqlserver://db1:1433;instance=SQL1", factory.buildDataSourceUrl(info(1433, " SQL1 ", null)));
		assertEquals("jdbc:jtds:sqlserver://db1", factory.buildDataSourceUrl(info(null, "  ", null)));
	}

	@Test
	void blankUserLeavesPoolWithoutCredentials() {
		// " sa " is trimmed to "sa". A user that is blank after trimming leaves both username and
		// password null, even though a password was set.
		BasicDataSource named = (BasicDataSource) factory.create(info(1433, null, " sa "));
		assertEquals("sa", named.getUsername());
		assertEquals("pw", named.getPassword());
		assertEquals(SqlServerDataSourceFactory.CONNECTION_DRIVER, named.getDriverClassName());
		BasicDataSource blank = (BasicDataSource) factory.create(info(1433, null, "  "));
		assertNull(blank.getUsername());
		assertNull(blank.getPassword());
	}
}
