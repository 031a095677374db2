/*
 * Runs the whole server end to end. A static property source starts a TdsServer and an in-process
 * ZooKeeper before the Spring context exists, seeds the sqldb and project nodes, and points the
 * server at them. A per-class BeforeAll then loads the schema and data through the pool that
 * DataSourcesService built. The tests call the REST endpoints through TestRestTemplate and compare
 * sets of node ids, follow the service as ZooKeeper changes, and run the catalog command in a
 * child JVM. The database and ZooKeeper are shared by every test, so rows and nodes a test writes
 * stay for the tests after it.
 */
package com.ibm.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ad.service.DataSourcesService;
import com.ibm.ad.service.DataSourcesService.DataSourceInfo;
import com.zaxxer.hikari.HikariDataSource;

import stubs.tds.TdsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.Op;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Starts the server against an in-process ZooKeeper holding one project, whose sqldb server is the
 * TDS stand-in with the repository schema and a small hand-made repository loaded.
 */
@SpringBootTest(classes = ADCoreServerApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ADCoreServerApplicationTest {
	/**
	 * The node path ends in the same "test" id that is registered as ez.env.id; the sqldb and
	 * project nodes sit below it.
	 */
	static final String ENV = "/ez/ad/environment/environment-test";

	static TdsServer tds;

	/**
	 * Static so that the static property method can set them before the context starts; the reload
	 * test and the child JVM read connect later.
	 */
	static String connect;

	@Autowired
	DataSourcesService dataSources;

	@Autowired
	TestRestTemplate rest;

	/**
	 * Runs before the context is built, so the nodes already exist when the server first reads
	 * ZooKeeper. Port 0 lets the OS choose free ports; the real ones are read back through
	 * getLocalPort and tds.getPort.
	 */
	@DynamicPropertySource
	static void zookeeper(DynamicPropertyRegistry registry) throws Exception {
		tds = new TdsServer(0, Files.createTempDirectory("tds").toString());
		File dir = Files.createTempDirectory("zk").toFile();
		ServerCnxnFactory cnxn = ServerCnxnFactory.createFactory(new InetSocketAddress("localhost", 0), 10);
		cnxn.startup(new ZooKeeperServer(dir, dir, 2000));
		connect = "localhost:" + cnxn.getLocalPort();
		ZooKeeper zk = new ZooKeeper(connect, 2000, e -> { });
		// Parents come before children, because ZooKeeper refuses to create a node whose parent is
		// missing.
		String[] nodes = { "/ez", "/ez/ad", "/ez/ad/environment", ENV, ENV + "/sqldb", ENV + "/sqldb/sqldb-local",
				ENV + "/project", ENV + "/project/1" };
		for (String node : nodes)
			create(zk, node, "");
		// The project below names server "local", and the URL asserted later shows it resolving to
		// this sqldb-local node on the TdsServer port.
		create(zk, ENV + "/sqldb/sqldb-local/metadata", "{\"type\":\"sqlserver\",\"host\":\"localhost\",\"port\":"
				+ tds.getPort() + ",\"username\":\"sa\",\"formatVersion\":\"1.0\",\"password\":\"c2E=\"}");
		// The tests look this data source up as "$demo" or "demodb". A lookup by the bare name
		// "DEMO" gives null.
		create(zk, ENV + "/project/1/metadata",
				"{\"name\":\"DEMO\",\"ext\":{\"sqldb\":{\"server\":\"local\",\"database\":\"DEMODB\",\"schema\":\"dbo\"}}}");
		zk.close();
		// Suppliers are read when the context resolves the properties, which is after connect has
		// been set above.
		registry.add("ez.zk.host.port", () -> connect);
		registry.add("ez.env.id", () -> "test");
	}

	/**
	 * PER_CLASS lets this be an instance method that uses the autowired service. The schema script
	 * runs before the data script, once, before any test.
	 */
	@BeforeAll
	void load() {
		new ResourceDatabasePopulator(new ClassPathResource("sql/repository.sql"), new ClassPathResource("repository-data.sql"))
				.execute(dataSources.getDataSourceInfo("DEMODB").dataSource);
	}

	/**
	 * Persistent nodes with an open ACL outlive the client session that is closed at the end of
	 * setup.
	 */
	static void create(ZooKeeper zk, String path, String data) throws Exception {
		zk.create(path, data.getBytes(StandardCharsets.UTF_8), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
	}

	@Test
	void projectDataSourceIsBuiltFromZooKeeperMetadata() {
		// A project name with a "$" prefix and the database name, in either case, give the same
		// info. The URL carries the database as a path with a trailing semicolon.
		DataSourceInfo byProject = dataSources.getDataSourceInfo("$demo");
		assertEquals(byProject, dataSources.getDataSourceInfo("demodb"));
		assertEquals("dbo", byProject.schema);
		assertEquals("net.sourceforge.jtds.jdbc.Driver", byProject.driverClassName);
		HikariDataSource ds = (HikariDataSource) byProject.dataSource;
		assertEquals("jdbc:jtds:sqlserver://localhost:" + tds.getPort() + "/DEMODB;", ds.getJdbcUrl());
		assertEquals("sa", ds.getUsername());
		assertEquals("sa", ds.getPassword());
		assertNull(dataSources.getDataSourceInfo("DEMO"));
	}

	@Test
	void projectReloadClosesThePoolsItReplacesOrDrops() throws Exception {
		DataSourceInfo before = dataSources.getDataSourceInfo("DEMODB");
		ZooKeeper zk = new ZooKeeper(connect, 2000, e -> { });
		// multi creates the project and its metadata together, so a watcher never sees project/2
		// without metadata.
		zk.multi(List.of(Op.create(ENV + "/project/2", new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT),
				Op.create(ENV + "/project/2/metadata", "{\"name\":\"OTHER\",\"ext\":{\"sqldb\":{\"server\":\"local\"}}}"
						.getBytes(StandardCharsets.UTF_8), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT)));
		// Polls for up to 100 times 100 ms, about ten seconds, and fails nothing itself; the lines
		// after it catch a timeout.
		for (int i = 0; i < 100 && dataSources.getDataSourceInfo("$OTHER") == null; i++)
			Thread.sleep(100);
		DataSourceInfo other = dataSources.getDataSourceInfo("$OTHER");
		// The pool taken before the change is closed even though DEMODB's metadata stayed the
		// same, so a caller must not keep a DataSourceInfo across a reload.
		assertTrue(((HikariDataSource) before.dataSource).isClosed());
		// The child is deleted before its parent, since ZooKeeper will not delete a node that has
		// children; version -1 matches any version.
		zk.multi(List.of(Op.delete(ENV + "/project/2/metadata", -1), Op.delete(ENV + "/project/2", -1)));
		zk.close();
		for (int i = 0; i < 100 && dataSources.getDataSourceInfo("$OTHER") != null; i++)
			Thread.sleep(100);
		assertTrue(((HikariDataSource) other.dataSource).isClosed());
		// Shows that DEMODB still answers, through a new pool, once the old pools are closed.
		assertTrue(nodes("closure/table?dbname=DEMODB&table=ACCOUNT").contains("Table:ACCOUNT"));
	}

	/** The unique ids of a graph's nodes, or of a control-flow graph's node ids. */
	Set<String> nodes(String path) {
		return nodes(rest.getForObject("/api/v1/analysis/" + path, Map.class));
	}

	@SuppressWarnings("unchecked")
	Set<String> nodes(Map<String, Object> graph) {
		Set<String> ids = new TreeSet<>();
		// Closure graph nodes carry uniqueId and control-flow nodes carry id; the set equality
		// checks do not depend on order.
		for (Map<String, Object> node : (List<Map<String, Object>>) graph.get("nodes"))
			ids.add((String) (node.containsKey("uniqueId") ? node.get("uniqueId") : node.get("id")));
		return ids;
	}

	@Test
	void transactionClosureReachesCalledProgramsAndTheirResources() {
		Set<String> closure = nodes("closure/transaction?dbname=DEMODB&transaction=TRA1");
		assertTrue(closure.containsAll(Set.of("CICSTransaction:TRA1",
				"Program:COBOL:PROGA", "Program:COBOL:PROGB", "Table:CUSTOMER", "Table:ACCOUNT", "File:CUSTFILE",
				"Dataset:PROD.CUSTFILE", "Screen:MAP1", "Queue:Q1", "Copybook:CUSTREC", "Copybook:ACCTREC")));
		// the queue of PROGA's MQPUT is known, so no unknown queue stands beside it
		assertFalse(closure.contains("Queue:MQ-Unknown"));
	}

	@Test
	void pl1ProgramAndTransactionClosuresHoldTheirIncludes() {
		// The same two includes must appear whether the closure starts from the program, from its
		// IMS transaction, or from the outside-in view.
		for (String path : List.of("closure/program?dbname=DEMODB&program=PROGP", "closure/transaction?dbname=DEMODB&transaction=IMST",
				"closure/outsidein?dbname=DEMODB&type=transaction&name=IMST"))
			assertTrue(nodes(path).containsAll(Set.of("PL1Include:INCL1", "PL1Include:INCL2")), path);
	}

	@Test
	void programClosureHoldsItsCallersTransactionsAndCallee() {
		assertTrue(nodes("closure/program?dbname=DEMODB&program=PROGA").containsAll(
				Set.of("Program:COBOL:PROGA", "Program:COBOL:PROGB", "CICSTransaction:TRA1", "CICSTransaction:TRA2")));
	}

	@Test
	void transactionCopybookClosureHoldsStatementsAndCopybookVariables() {
		assertTrue(nodes("closure/transactioncopybook?dbname=DEMODB&transaction=TRA1").containsAll(Set.of(
				"Statement:COBOL:MOVE:PROGA:16", "Statement:COBOL:MOVE:PROGB:14", "Variable:CUST-ID:1", "Variable:ACCT-ID:2")));
	}

	@Test
	void includeClosuresStartFromTheirUsers() {
		// Exact equality: a copybook or include closure holds only the include, the programs using
		// it and their transactions, with no tables or files.
		assertEquals(Set.of("Copybook:CUSTREC", "Program:COBOL:PROGA", "Program:COBOL:PROGB", "CICSTransaction:TRA1",
				"CICSTransaction:TRA2"), nodes("closure/copybook?dbname=DEMODB&copybook=CUSTREC"));
		assertEquals(Set.of("PL1Include:INCL1", "Program:PL1:PROGP", "IMSTransaction:IMST"),
				nodes("closure/pl1include?dbname=DEMODB&pl1include=INCL1"));
	}

	@Test
	void outsideInClosureAddsProgramsCallingIntoTheTransaction() {
		assertTrue(nodes("closure/outsidein?dbname=DEMODB&type=transaction&name=TRA2")
				.containsAll(Set.of("CICSTransaction:TRA2", "CICSTransaction:TRA1", "Program:COBOL:PROGA", "Program:COBOL:PROGB", "Queue:Q1")));
	}

	@Test
	void tableClosureHoldsTheProgramsUsingIt() {
		assertEquals(Set.of("Table:CUSTOMER", "Program:COBOL:PROGA", "Program:COBOL:PROGB", "CICSTransaction:TRA1",
				"CICSTransaction:TRA2"), nodes("closure/table?dbname=DEMODB&table=CUSTOMER"));
	}

	@Test
	void commentsAreGivenForProgramsOnly() {
		// PROGA's comments come back joined with no separator, in this order. A non-program type
		// gets 400.
		assertEquals("Post the account through PROGBRead the customer row", ((Map<?, ?>) ((List<?>) rest
				.getForObject("/api/v1/analysis/closure/comment?dbname=DEMODB&type=program&name=PROGA", Map.class).get("comments")).get(0)).get("comment"));
		assertEquals(HttpStatus.BAD_REQUEST,
				rest.getForEntity("/api/v1/analysis/closure/comment?dbname=DEMODB&type=table&name=CUSTOMER", String.class).getStatusCode());
	}

	@Test
	void controlFlowWalksParagraphsPerformsAndIfs() {
		// The space after "COBOL:" in the IF and PERFORM ids is part of the id, as is the trailing
		// branch index on THEN.
		assertTrue(nodes("controlflow?dbname=DEMODB&program=Program:COBOL:PROGA").containsAll(Set.of("Paragraph:PROGA:MAIN-PARA",
				"Paragraph:PROGA:READ-PARA", "Statement:COBOL: IF:PROGA:PROGA:20", "Statement:THEN:PROGA:PROGA:21:0",
				"Statement:COBOL: PERFORM:PROGA:PROGA:18", "Table:CUSTOMER", "File:CUSTFILE", "Value:'Y'", "Variable:CUST-ID:1")));
	}

	@Test
	@SuppressWarnings("unchecked")
	void controlFlowOfPl1KeepsNestedIfsWhensCallsAndATrailingOnApart() {
		Map<String, Object> graph = rest.getForObject("/api/v1/analysis/controlflow?dbname=DEMODB&program=Program:PL1:PROGP", Map.class);
		Set<String> ids = nodes(graph), edges = new TreeSet<>();
		// Each edge is flattened to "source relation target", so a single contains checks the
		// whole edge.
		for (Map<String, Object> edge : (List<Map<String, Object>>) graph.get("edges"))
			edges.add(edge.get("sourceUniqueId") + " " + edge.get("relationName") + " " + edge.get("targetUniqueId"));
		assertTrue(ids.containsAll(Set.of("Statement:ELSE:PROGP:PROGP:10:0", "Statement:ELSE:PROGP:PROGP:10:1",
				"Program:PL1:NOSCAN", "Statement:PL1: ON:PROGP:PROGP:16")), ids::toString);
		assertTrue(edges.contains("Statement:PL1: CALL_EXTERNAL_PROC:PROGP:PROGP:6 Statement_CALLS_Program Program:PL1:NOSCAN"), edges::toString);
		// The WHEN at 14 uses P-CODE while the WHEN at 13 does not, so each WHEN keeps its own
		// variables apart from the nested IFs.
		assertTrue(edges.contains("Statement:WHEN:PROGP:PROGP:14 Statement_USES_Variable Variable:P-CODE:7"), edges::toString);
		assertFalse(edges.contains("Statement:WHEN:PROGP:PROGP:13 Statement_USES_Variable Variable:P-CODE:7"), edges::toString);
	}

	@Test
	void seedsAreListedByType() {
		// Compares the list's toString exactly: seeds sorted by name, with an empty uniqueId and
		// insideClosure false.
		assertEquals("[{name=ACCOUNT, seedType=Table, uniqueId=, insideClosure=false}, {name=CUSTOMER, seedType=Table, uniqueId=, insideClosure=false}]",
				String.valueOf(rest.getForObject("/api/v1/seeds?dbname=DEMODB&type=Table", List.class)));
	}

	@Test
	void workbookGetsTheVariablesOfItsCodeBlocks() {
		String block = "{\"name\":\"wb\",\"codeBlocksSequence\":[\"b1\"],\"codeBlocks\":{\"b1\":{\"code\":\"MOVE CUST-ID TO WS-PARM\","
				+ "\"program\":{\"name\":\"PROGA\"},\"stmtStartLineNumber\":\"10\",\"stmtEndLineNumber\":\"40\"}}}";
		Map<?, ?> division = (Map<?, ?>) post(block).getBody().get("dataDivision");
		// The map keys are JSON object keys, so the variable ids arrive as strings.
		assertEquals(Set.of("1", "3", "4", "6"), division.keySet());
		// A workbook with no code blocks is rejected with 400 and this exact message.
		ResponseEntity<Map> bad = post("{\"name\":\"wb\"}");
		assertEquals(HttpStatus.BAD_REQUEST, bad.getStatusCode());
		assertEquals("Workbook input incorrect", bad.getBody().get("message"));
	}

	ResponseEntity<Map> post(String workbook) {
		HttpHeaders headers = new HttpHeaders();
		// The body is a raw String, so the JSON content type has to be set by hand for the
		// controller to bind a Workbook.
		headers.setContentType(MediaType.APPLICATION_JSON);
		return rest.postForEntity("/api/v1/convert/workbook/generatevarinfo/cobol?dbname=DEMODB",
				new HttpEntity<>(workbook, headers), Map.class);
	}

	@Test
	void catalogCommandStoresTheGraphKeysAndDataFilesOfAProgram() throws Exception {
		// Creates DBdata inside a new temporary directory and returns that directory, the working
		// directory where the CSV key files sit beside DBdata.
		Path dir = Files.createDirectories(Files.createTempDirectory("catalog").resolve("DBdata")).getParent();
		Files.writeString(dir.resolve("PrimaryKeys.csv"), "TABLE,COLUMN\nCUSTOMER,CUST_ID\n");
		Files.writeString(dir.resolve("ForeignKeys.csv"), "TABLE,COLUMN,REF_TABLE,REF_COLUMN\nACCOUNT,CUST_ID,CUSTOMER,CUST_ID\n");
		Files.writeString(dir.resolve("DBdata/customer.jsonl"), "{\"CUST_ID\":\"C1\"}\n");
		Files.writeString(dir.resolve("DBdata/account.jsonl"), "{\"ACCT_ID\":\"A1\"}\n");
		// With only the project argument the command exits 1; with a program it exits 0. It runs
		// twice, and the list below still holds one row per key.
		assertEquals(1, catalog(dir, "DEMO"));
		assertEquals(0, catalog(dir, "DEMO", "Program:COBOL:PROGA"));
		assertEquals(0, catalog(dir, "DEMO", "Program:COBOL:PROGA"));
		JdbcTemplate jdbc = new JdbcTemplate(dataSources.getDataSourceInfo("DEMODB").dataSource);
		// Sorted by secondaryKey and then fileKey: the program's graph, the key files under the
		// project name, and the data files under their lower-case base names with version 1.0.0.
		assertEquals(List.of("CFG Program:COBOL:PROGA 2", "DDL_FK DEMO 2", "DDL_PK DEMO 2", "None account 1.0.0", "None customer 1.0.0"),
				jdbc.queryForList("SELECT CONCAT(secondaryKey, ' ', fileKey, ' ', version) FROM WCAZCatalog ORDER BY secondaryKey, fileKey", String.class));
		assertTrue(jdbc.queryForObject("SELECT CAST(fileDetails AS varchar(max)) FROM WCAZCatalog WHERE secondaryKey = 'CFG'", String.class)
				.contains("\"Paragraph:PROGA:READ-PARA\""));
	}

	/** Runs the catalog command line in the given working directory, against this test's ZooKeeper. */
	int catalog(Path dir, String... args) throws Exception {
		// The child uses the same java and class path and gets the ZooKeeper address and
		// environment id as system properties, because the dynamically registered properties exist
		// only in this JVM.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Dez.zk.host.port=" + connect, "-Dez.env.id=test", ADCoreServerCmdApplication.class.getName()));
		command.addAll(List.of(args));
		// inheritIO sends the child's output to the test log. waitFor returns its exit code and
		// has no time limit.
		return new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start().waitFor();
	}
}
