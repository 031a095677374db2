/*
 * Unit tests that call the plug-in's helpers directly, with no platform and no server.
 * JavaWaziQueryUtils builds JSON payloads and parses JSON answers, PagedRunnable applies a
 * ResourceFilter to rows, CounterRunnable counts through a facade made as a dynamic proxy, and
 * WaziProxyServiceFacadeImpl is walked through its start and shutdown states. The tests share only
 * one JavaWaziQueryUtils instance.
 */
package com.ibm.ad.java.wazi.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ad.java.wazi.project.explore.data.impl.CounterRunnable;
import com.ibm.ad.java.wazi.project.explore.data.impl.PagedRunnable;
import com.ibm.ad.java.wazi.project.explore.data.impl.ResourceFilter;
import com.ibm.ad.java.wazi.project.inventory.resources.Method;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.JavaWaziCrossGraphMouseActionHook;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNode;
import com.ibm.ad.java.wazi.project.inventory.resources.Resource;
import com.ibm.ad.java.wazi.project.properties.sections.filter.JavaWaziCrossSectionFilter;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;
import com.ibm.ad.java.wazi.project.service.WaziProxyServiceFacadeImpl;
import com.ibm.ad.java.wazi.project.utils.JavaWaziQueryUtils;
import com.ibm.ad.java.wazi.project.utils.JavaWaziStatus;
import com.ibm.ad.java.wazi.project.viewSource.stream.InputStreamStorage;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The rules the plug-in's jobs rest on: request payloads, parsing of the proxy's answers, the
 * explore view's filter and the facade's states.
 */
class RulesTest {

	private final JavaWaziQueryUtils utils = new JavaWaziQueryUtils();

	@Test
	void payloadsDefaultTheGraphDepthAndLeaveItOutElsewhere() {
		// Null names become empty strings. With the graph flag true, a null depth becomes "3".
		// With the flag false, the given "5" is dropped along with the callDepth key.
		assertEquals("{\"packageName\":\"p\",\"className\":\"\",\"methodName\":\"m\",\"callDepth\":\"3\"}",
				utils.buildRequestPayload("p", null, true, "m", null));
		assertEquals("{\"packageName\":\"\",\"className\":\"C\",\"methodName\":\"\"}",
				utils.buildRequestPayload(null, "C", false, null, "5"));
	}

	@Test
	void inventoryAnswersKeepOnlyKnownTypesWithAnId() {
		// Of three entries only the method survives: the class has an empty id and "field" is not
		// a kept type.
		List<Resource> res = utils.parseInventoryResponse("{\"data\":{\"javaResource\":["
				+ "{\"id\":\"run\",\"type\":\"method\",\"package\":\"a\",\"class\":\"B\",\"library\":true},"
				+ "{\"id\":\"\",\"type\":\"class\",\"package\":\"a\",\"library\":false},"
				+ "{\"id\":\"x\",\"type\":\"field\",\"library\":false}]}}");
		assertEquals(1, res.size());
		assertEquals("B", ((Method) res.get(0)).getClassName());
		assertEquals("method", res.get(0).getTypeAsString());
		assertEquals(JavaWaziStatus.UNLOADED, utils.parseHypercubeStatusResponse("{\"value\":\"UNLOADED\"}"));
	}

	@Test
	void filterMatchesNamesCaseInsensitivelyAndSortsDescending() {
		// "acc" matches com.bank.accounts and com.Acc regardless of case but not com.bank.web, so
		// the count is 2. Results are keyed from 1. In descending order com.bank.accounts comes
		// first, since lowercase 'b' sorts after uppercase 'A'.
		ResourceFilter filter = new ResourceFilter(false);
		filter.setUIText("acc");
		PagedRunnable runnable = new PagedRunnable(null, null, "P", "package", filter);
		Map<Integer, String[]> rows = new HashMap<>();
		rows.put(1, new String[] { "1", "com.bank.accounts" });
		rows.put(2, new String[] { "2", "com.bank.web" });
		rows.put(3, new String[] { "3", "com.Acc" });
		runnable.prepareFilteredResults(rows);
		assertEquals(2, runnable.getCount());
		assertArrayEquals(new String[] { "1", "com.bank.accounts" }, runnable.getResults().get(1));
		assertArrayEquals(new String[] { "3", "com.Acc" }, runnable.getResults().get(2));
		ResourceFilter same = new ResourceFilter(false);
		same.setUIText("ACC");
		// Filters whose text differs only in case compare equal.
		assertEquals(filter, same);
		// text that is no regular expression matches as a wildcard
		same.setUIText("*acc");
		PagedRunnable wildcard = new PagedRunnable(null, null, "P", "package", same);
		wildcard.prepareFilteredResults(rows);
		// Taken as a wildcard, "*acc" matches the same two rows as "acc".
		assertEquals(2, wildcard.getCount());
	}

	@Test
	void counterWithoutADescriptorCountsPackages() {
		// The handler ignores which method is called and returns the same parsed list of one
		// package every time.
		IWaziProxyServiceFacade service = (IWaziProxyServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWaziProxyServiceFacade.class }, (proxy, method, args) -> utils.parseInventoryResponse(
						"{\"data\":{\"javaResource\":[{\"id\":\"a\",\"type\":\"package\",\"library\":false}]}}"));
		// With an empty descriptor array, the counter counts the packages of project P: here the
		// single package the proxy returns.
		CounterRunnable counter = new CounterRunnable(service, new String[0], "P");
		counter.run(null);
		assertEquals(1, counter.getCount());
	}

	@Test
	void crossGraphNodesWithoutTheirAttributesGetNoMenuOrProperties() {
		TSENode node = new TSENode();
		// A bare TSENode carries none of the plug-in's attributes, so the hook, built with null,
		// gives no menu entries.
		assertTrue(new JavaWaziCrossGraphMouseActionHook(null).getRightClickContributions(node).isEmpty());
		JavaWaziCrossNode cross = new JavaWaziCrossNode();
		cross.setNode(node);
		// A cross node wrapping that bare node is rejected by the properties filter.
		assertFalse(new JavaWaziCrossSectionFilter().select(cross));
	}

	@Test
	void sourceIsStoredInItsOwnEncoding() throws Exception {
		// The stored bytes must equal Java's own UTF-16 encoding of the text, byte order mark
		// included, not UTF-8.
		assertArrayEquals("caf\u00e9".getBytes(StandardCharsets.UTF_16),
				new InputStreamStorage("caf\u00e9", "UTF-16", "A.java").getContents().readAllBytes());
	}

	@Test
	void facadeWithoutTheProxyServiceStaysCreatedAndRefusesRequests() {
		// No proxy service is registered here, so start leaves the facade in Created. Requests
		// then give null or an empty list instead of throwing.
		WaziProxyServiceFacadeImpl facade = new WaziProxyServiceFacadeImpl();
		facade.start();
		assertEquals(WaziProxyServiceFacadeImpl.State.Created, facade.getServiceState());
		assertNull(facade.postViewSource("P", "a", "B", "m"));
		assertEquals(0, facade.postIventoryPackages("P").size());
		// Once shut down, a new start does not revive it: the state stays Destroyed and isStarted
		// is false.
		facade.shutdown();
		facade.start();
		assertEquals(WaziProxyServiceFacadeImpl.State.Destroyed, facade.getServiceState());
		assertFalse(facade.isStarted());
	}
}
