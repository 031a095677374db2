package com.ibm.ad.audit.client.example;

import com.ibm.ad.audit.client.AuditClient;
import com.ibm.audit.model.pojo.EventPOJO;

/**
 * Example: initializes the client against an audit server (arguments: host port, default
 * localhost 9080) and audits one event.
 */
public class AuditExample {

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "localhost";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 9080;
		AuditClient.initialize("http", host, port);
		AuditClient.setApplicationId(7);
		EventPOJO event = new EventPOJO();
		event.setUser(System.getProperty("user.name"));
		event.setAction("example");
		event.setDescription("Audit client example event");
		AuditClient.audit(event);
	}
}
