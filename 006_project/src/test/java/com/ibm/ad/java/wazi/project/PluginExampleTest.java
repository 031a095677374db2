/*
 * Starts an HTTP server over a folder of test projects on a free port. It then launches the
 * example program three times in separate JVMs under xvfb-run, once each for BANK, the unknown
 * NOPE and SHOP, and keeps each run's combined output. The tests only search those captured
 * outputs for expected lines, so every process runs once per class, before any test.
 */
package com.ibm.ad.java.wazi.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import stubs.waziproxy.WaziProxyServer;

/**
 * Runs the plug-in example under Xvfb against the Wazi proxy stand-in holding the BANK sample
 * project, then checks what each job showed.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class PluginExampleTest {

	/**
	 * Shared by all three runs: each child process is given its port, and the server is stopped
	 * once after all tests.
	 */
	private HttpServer proxy;

	private String bank;

	private String unknown;

	private String shop;

	@BeforeAll
	void runExample() throws Exception {
		// Port 0 asks the system for any free port.
		proxy = new WaziProxyServer(Path.of("src/test/resources/waziprojects")).start(0);
		bank = run("BANK", "com.bank.web", "TransferServlet", "doPost");
		// NOPE has no project in the folder, so this run's output covers the error path.
		unknown = run("NOPE", "com.bank.web", "TransferServlet", "doPost");
		shop = run("SHOP", "com.shop.web", "OrderServlet", "doGet");
	}

	@AfterAll
	void stopProxy() {
		proxy.stop(0);
	}

	private String run(String... args) throws IOException, InterruptedException {
		// The child reuses this JVM's class path. The -a flag makes xvfb-run pick a free display
		// number, so SWT can open windows without a screen. The system property points the child
		// at the server started above.
		List<String> command = new ArrayList<>(List.of("xvfb-run", "-a", "java", "-cp", System.getProperty("java.class.path"),
				"-Dwaziproxy.url=http://localhost:" + proxy.getAddress().getPort(), "example.PluginExample"));
		command.addAll(List.of(args));
		// Merging stderr into stdout puts the plug-in's WARNING and ERROR log lines into the same
		// text the tests search. Reading to end of stream before waitFor keeps the child from
		// blocking on a full pipe.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A nonzero exit code fails the setup, with the child's whole output as the message.
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	@Test
	void exploreListsPackagesThenClassesThenMethods() {
		assertTrue(bank.contains("Explore BANK [2 items]: [com.bank.accounts, com.bank.web] of [Java packages] at 0"), bank);
		assertTrue(bank.contains("Explore com.bank.web [1 items]: [TransferServlet]"), bank);
		assertTrue(bank.contains("Explore TransferServlet [1 items]: [doPost]"), bank);
	}

	@Test
	void rightClickOnAMethodRowShowsTheHandlersMenu() {
		assertTrue(bank.contains("context menu of doPost: [View source]"), bank);
	}

	@Test
	void callGraphFollowsTheCallsToTheirDepth() {
		assertTrue(bank.contains("JavaWaziCallGraphAnalysis of TransferServlet.doPost: 14 nodes, 15 edges"), bank);
		assertTrue(bank.contains("AccountService::transfer -> AccountStore::debit, AccountService::transfer -> AccountStore::credit"), bank);
		assertTrue(bank.contains("AccountStore::debit -> AccountStore::find"), bank);
	}

	@Test
	void crossCallGraphReachesTheMainframeResources() {
		// The cross graph of the same method has three more nodes and edges than the call graph
		// (14 to 17, 15 to 18). The extra edges start at AccountService::audit and end at
		// mainframe resources.
		assertTrue(bank.contains("JavaWaziCrossCallGraphAnalysis of TransferServlet.doPost: 17 nodes, 18 edges"), bank);
		assertTrue(bank.contains("AccountService::audit -> AUDITPGM, AccountService::audit -> AUDITQ, AccountService::audit -> AUD1]"), bank);
	}

	@Test
	void crossCallGraphTellsApartClassesOfOneNameInOtherPackages() {
		// Two targets are expected from Journal::record, so a method of that name in each package
		// must keep its own edges.
		assertTrue(shop.contains("JavaWaziCrossCallGraphAnalysis of OrderServlet.doGet: 15 nodes, 14 edges"), shop);
		assertTrue(shop.contains("Journal::record -> WEBLOG") && shop.contains("Journal::record -> AUDT"), shop);
	}

	@Test
	void methodSectionShowsTheStartMethodsSignature() {
		assertTrue(bank.contains("method section of TransferServlet::doPost: [com.bank.web, TransferServlet, doPost, void, String, String, String, false]"), bank);
	}

	@Test
	void viewSourceOpensAnEditorOnTheMethodOrTheCall() {
		// Expected text is the editor title, the tooltip path and 1-based lines. The doubled
		// backslash matches how PluginExample prints newlines in the selected text.
		assertTrue(bank.contains("double click on doPost: editor TransferServlet.java (BANK/src/com/bank/web/TransferServlet.java) selects lines 9-11: "
				+ "\"    public void doPost(String from, String to, String amount) {\\n"), bank);
		assertTrue(bank.contains("double click on TransferServlet::doPost -> AccountService::transfer: editor TransferServlet.java "
				+ "(BANK/src/com/bank/web/TransferServlet.java) selects lines 10-10: \"service.transfer(from, to, Integer.parseInt(amount));\""), bank);
		// For a library target, the output only shows the double click and the plug-in's warning;
		// no editor line is expected.
		assertTrue(bank.contains("double click on Integer::parseInt")
				&& bank.contains("WARNING com.ibm.ad.java.wazi.project: The source of a library method cannot be shown."), bank);
	}

	@Test
	void unknownProjectGivesThePluginsOwnErrors() {
		assertTrue(unknown.contains("ERROR com.ibm.ad.java.wazi.project: The hypercube of project NOPE is not available."), unknown);
		assertTrue(unknown.contains("Explore NOPE []: [No data]"), unknown);
		assertTrue(unknown.contains("The Java call graph cannot be built.")
				&& unknown.contains("The Java to mainframe call graph cannot be built."), unknown);
		// Even for an unknown project the call graph job completes, with an empty graph.
		assertTrue(unknown.contains("JavaWaziCallGraphAnalysis of TransferServlet.doPost: 0 nodes, 0 edges []"), unknown);
	}
}
