/*
 * Sends audit events as JSON POSTs to a REST events endpoint. initialize must run first: it builds
 * the endpoint URL into shared static state and sets the flag that every post checks. audit hands
 * the event to a new thread, which stamps the current date and the stored application id onto it.
 * That thread then posts the event through a client built for that one request and closed
 * afterwards.
 */
package com.ibm.ad.audit.client;

import com.ibm.ad.audit.client.exception.AuditClientInitializeException;
import com.ibm.ad.audit.client.exception.AuditClientNotInitializedException;
import com.ibm.ad.audit.client.exception.AuditException;
import com.ibm.ad.audit.client.utils.AuditUtils;
import com.ibm.audit.model.pojo.EventPOJO;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.jboss.resteasy.client.jaxrs.ResteasyClient;
import org.jboss.resteasy.client.jaxrs.ResteasyWebTarget;

public class AuditClient {
	private static String auditServiceRestURL; 
	private static boolean initialized = false;
	private static Integer applicationId;  

	/**
	 * The fourth argument is ignored; the context root always comes from
	 * AuditUtils.AUDIT_BASE_PATH.
	 */
	public static void initialize(String protocol, String auditServerHost, int auditServerPort, String notUsedContextRoot) throws AuditClientInitializeException {
		initialize(protocol, auditServerHost, auditServerPort);
	}
	public static void initialize(String protocol, String auditServerHost, int auditServerPort) throws AuditClientInitializeException {

		// Any value other than exactly lowercase "http" or "https" falls back to "http", so
		// "HTTPS" becomes "http".
		if (protocol == null || !(protocol.equals("http") || protocol.equals("https")))
			protocol = "http";
		if (auditServerHost == null || (auditServerHost != null && auditServerHost.length() < 1))
			throw new AuditClientInitializeException("Could not initialize Audit Client - invalid audit server host!");
		// Only 0 is replaced by 9080; any other port value is kept as given.
		if (auditServerPort == 0) auditServerPort = 9080; //default

		auditServiceRestURL = protocol+"://"+auditServerHost+":"+auditServerPort+"/"+AuditUtils.AUDIT_BASE_PATH+"/"+AuditUtils.APP_PATH+"/"+AuditUtils.EVENTS_PATH;
		initialized = true;
	}

	/**
	 * Returns as soon as the thread starts, and the event object is changed later on that thread.
	 * Any failure in the thread, including an uninitialized client, is caught and dropped, so the
	 * caller never sees the post's result.
	 */
	public static void audit(final EventPOJO event) throws AuditClientNotInitializedException, AuditException {
		//non blocking: the actual work is done on a separate thread
		Thread thread = new Thread() {
			public void run() {
				try	{
					auditJob(event);
				}
				catch (AuditClientNotInitializedException | AuditException e) {
					//do nothing
				}
			}

		};
		
		thread.start();
	}
	

	private static boolean auditJob(EventPOJO event) throws AuditClientNotInitializedException, AuditException {
		// The send time overwrites any date the caller set.
		event.setDate(new Date());
		
		// Reads the shared id when the thread runs, so it is null if setApplicationId was never
		// called.
		event.setApplicationId(applicationId);
		return doPostRequest(event);
	}
	
	/**
	 * Returns true only for status 200; any other status, such as 201, gives false without an
	 * exception. Any exception while building the target or sending is rethrown as AuditException
	 * with the URL in its message.
	 */
	private static boolean doPostRequest(Serializable o) throws AuditClientNotInitializedException, AuditException {
		checkClientInitialization();

		ResteasyWebTarget target = null;
		try {
			//prepare the HTTP request
			target = getEventsTarget();
			Response r = target.request(MediaType.APPLICATION_JSON).post(Entity.json(o));

			int responseStatus = r.getStatus();
			r.close();
			return responseStatus == HttpURLConnection.HTTP_OK;
			
		} catch (Exception e) {
			throw new AuditException("Could not connect to Audit server at "+auditServiceRestURL+"! " +e.getMessage());
		} finally {
			// target stays null only if getEventsTarget failed; otherwise the per-request client
			// is closed whether the post succeeded or not.
			if (target != null)
				target.getResteasyClient().close();
		}
	}
	private static ResteasyWebTarget getEventsTarget() throws NoSuchAlgorithmException {
		SSLContext sslContext = null;
		
		// An https URL uses the JVM default SSL context.
		if (auditServiceRestURL.toLowerCase().startsWith("https"))
			sslContext = SSLContext.getDefault(); //TODO add a truststore if desired
		
		// A new client is built for every post, which closes it. For http the SSL context stays null.
		ResteasyClient client = (ResteasyClient)ClientBuilder.newBuilder().sslContext(sslContext).build(); 
		ResteasyWebTarget target = client.target(UriBuilder.fromPath(auditServiceRestURL));
		//TODO set up credentials if required
		return target;
	}

	/**
	 * initialize is the only place that sets this flag, and nothing resets it.
	 */
	private static void checkClientInitialization() throws AuditClientNotInitializedException {
		if (initialized == false)
			throw new AuditClientNotInitializedException("Pease initialize the client with a valid AuditServiceREST URL!");
	}
	public static Integer getApplicationId() {
		return applicationId;
	}
	/**
	 * The value is shared by all callers and applies to every event whose thread runs after it is
	 * set.
	 */
	public static void setApplicationId(Integer applicationId) {
		AuditClient.applicationId = applicationId;
	}

}
