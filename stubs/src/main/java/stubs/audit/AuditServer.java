/*
 * STAND-IN for the audit server, which can't be had here. Accepts POST
 * /ad-audit/api/audit/events with a JSON event, keeps it, prints it and answers 200;
 * GET on the same path returns the events kept so far as a JSON array.
 * Usage: AuditServer [port] (default 9080).
 */
package stubs.audit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuditServer {
	public static final String EVENTS_PATH = "/ad-audit/api/audit/events";

	private final List<String> events = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public AuditServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(EVENTS_PATH, this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public List<String> getEvents() {
		return events;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] answer = new byte[0];
		int status = 200;
		if ("POST".equals(exchange.getRequestMethod())) {
			String event = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			events.add(event);
			System.out.println("audit event: " + event);
		} else if ("GET".equals(exchange.getRequestMethod())) {
			answer = ("[" + String.join(",", events) + "]").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		} else {
			status = 405;
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException {
		AuditServer server = new AuditServer(args.length > 0 ? Integer.parseInt(args[0]) : 9080);
		System.out.println("Audit stand-in listening on http://localhost:" + server.getPort() + EVENTS_PATH);
	}
}
