package com.ibm.ad.audit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ad.audit.client.exception.AuditClientInitializeException;
import com.ibm.audit.model.pojo.EventPOJO;

import org.junit.jupiter.api.Test;

import stubs.audit.AuditServer;

class AuditClientTest {

	@Test
	void auditPostsEventWithDateAndApplicationId() throws Exception {
		AuditServer server = new AuditServer(0);
		try {
			AuditClient.initialize("ftp", "localhost", server.getPort());
			AuditClient.setApplicationId(7);
			EventPOJO event = new EventPOJO();
			event.setAction("test");
			AuditClient.audit(event);
			for (int i = 0; i < 100 && server.getEvents().isEmpty(); i++)
				Thread.sleep(100);
			assertEquals(1, server.getEvents().size());
			String posted = server.getEvents().get(0);
			assertTrue(posted.contains("\"applicationId\":7"), posted);
			assertTrue(posted.matches(".*\"date\":\\d+.*"), posted);
		} finally {
			server.stop();
		}
	}

	@Test
	void blankHostFailsInitialize() {
		assertThrows(AuditClientInitializeException.class, () -> AuditClient.initialize("http", "", 9080));
		assertThrows(AuditClientInitializeException.class, () -> AuditClient.initialize("http", null, 9080));
	}
}
