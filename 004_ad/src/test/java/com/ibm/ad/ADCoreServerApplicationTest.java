package com.ibm.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.ad.service.DataSourcesService;
import com.ibm.ad.service.DataSourcesService.DataSourceInfo;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/** Starts the server against an in-process ZooKeeper holding one project and its sqldb server. */
@SpringBootTest(classes = ADCoreServerApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ADCoreServerApplicationTest {
	static final String ENV = "/ez/ad/environment/environment-test";

	@Autowired
	DataSourcesService dataSources;

	@DynamicPropertySource
	static void zookeeper(DynamicPropertyRegistry registry) throws Exception {
		File dir = Files.createTempDirectory("zk").toFile();
		ServerCnxnFactory cnxn = ServerCnxnFactory.createFactory(new InetSocketAddress("localhost", 0), 10);
		cnxn.startup(new ZooKeeperServer(dir, dir, 2000));
		String connect = "localhost:" + cnxn.getLocalPort();
		ZooKeeper zk = new ZooKeeper(connect, 2000, e -> { });
		String[] nodes = { "/ez", "/ez/ad", "/ez/ad/environment", ENV, ENV + "/sqldb", ENV + "/sqldb/sqldb-local",
				ENV + "/project", ENV + "/project/1" };
		for (String node : nodes)
			create(zk, node, "");
		create(zk, ENV + "/sqldb/sqldb-local/metadata", "{\"type\":\"sqlserver\",\"host\":\"localhost\",\"port\":"
				+ System.getProperty("tds.port", "1433") + ",\"username\":\"sa\",\"formatVersion\":\"1.0\",\"password\":\"c2E=\"}");
		create(zk, ENV + "/project/1/metadata",
				"{\"name\":\"DEMO\",\"ext\":{\"sqldb\":{\"server\":\"local\",\"database\":\"DEMODB\",\"schema\":\"dbo\"}}}");
		zk.close();
		registry.add("ez.zk.host.port", () -> connect);
		registry.add("ez.env.id", () -> "test");
	}

	static void create(ZooKeeper zk, String path, String data) throws Exception {
		zk.create(path, data.getBytes(StandardCharsets.UTF_8), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
	}

	@Test
	void projectDataSourceIsBuiltFromZooKeeperMetadata() {
		DataSourceInfo byProject = dataSources.getDataSourceInfo("$demo");
		assertEquals(byProject, dataSources.getDataSourceInfo("demodb"));
		assertEquals("dbo", byProject.schema);
		assertEquals("net.sourceforge.jtds.jdbc.Driver", byProject.driverClassName);
		HikariDataSource ds = (HikariDataSource) byProject.dataSource;
		assertEquals("jdbc:jtds:sqlserver://localhost:" + System.getProperty("tds.port", "1433") + "/DEMODB;", ds.getJdbcUrl());
		assertEquals("sa", ds.getUsername());
		assertEquals("sa", ds.getPassword());
		assertNull(dataSources.getDataSourceInfo("DEMO"));
	}
}
