/*
 * Exercises AuditClient against listeners on free local ports. One test uses the AuditServer stub
 * and checks the posted event body. One plays the server by hand on a raw socket to check that the
 * client closes its connection after the answer. One checks that a blank or null host is refused
 * at initialization. AuditClient is set up through static calls, so each test initializes it again
 * before auditing.
 */
package com.ibm.ad.audit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ad.audit.client.exception.AuditClientInitializeException;
import com.ibm.audit.model.pojo.EventPOJO;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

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
			// Polls up to 100 times at 100 ms, about 10 seconds, because the event is not assumed
			// to have reached the server when audit returns.
			for (int i = 0; i < 100 && server.getEvents().isEmpty(); i++)
				Thread.sleep(100);
			assertEquals(1, server.getEvents().size());
			String posted = server.getEvents().get(0);
			assertTrue(posted.contains("\"applicationId\":7"), posted);
			// The date must appear as a bare number, e.g. "date":123 matches.
			assertTrue(posted.matches(".*\"date\":\\d+.*"), posted);
		} finally {
			server.stop();
		}
	}

	@Test
	void auditClosesItsConnectionOnceAnswered() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			server.setSoTimeout(10000);
			AuditClient.initialize("http", "localhost", server.getLocalPort());
			AuditClient.audit(new EventPOJO());
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(5000);
				InputStream in = socket.getInputStream();
				StringBuilder head = new StringBuilder();
				while (!head.toString().endsWith("\r\n\r\n"))
					head.append((char) in.read());
				// Answers with an empty 200 once the header block ends at the blank line. The loop
				// below then passes only if the client closes the socket; otherwise the 5 s read
				// timeout fails the test.
				socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				// the rest of the request, then the end of the stream once the client is closed
				while (in.read() >= 0)
					;
			}
		}
	}

	@Test
	void blankHostFailsInitialize() {
		assertThrows(AuditClientInitializeException.class, () -> AuditClient.initialize("http", "", 9080));
		assertThrows(AuditClientInitializeException.class, () -> AuditClient.initialize("http", null, 9080));
	}
}
