/*
 * Gives callers one place to query a remote Java analysis proxy: call graphs, cross calls into
 * mainframe code, package, class and method inventories, source views and usages, and loading or
 * unloading a project's hypercube. start() must run first; it looks up the proxy service through
 * ServiceUtils and copies its endpoint URL templates into fields. Each public query then checks
 * that the state is Started and the URL is present, and for project queries that the hypercube is
 * loaded. It then fills the URL placeholder, builds a payload with JavaWaziQueryUtils and sends it
 * through runRequest over SSOService. Failures are shown to the user through LogUtil and come back
 * as null, or as an empty list for inventories.
 */
package com.ibm.ad.java.wazi.project.service;

import com.ez.eclient.service.configuration.waziproxy.IWaziProxyService;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.inventory.resources.Resource;
import com.ibm.ad.java.wazi.project.utils.JavaWaziQueryUtils;
import com.ibm.ad.java.wazi.project.utils.JavaWaziStatus;
import com.ibm.ad.oauth2.model.HttpResponseConsumer;
import com.ibm.ad.oauth2.service.SSOService;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * facade calling the endpoints of the Wazi proxy service
 */
public class WaziProxyServiceFacadeImpl implements IWaziProxyServiceFacade {

	/**
	 * copyright notice
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\u00a9 Copyright IBM Corp. 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * the logger
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(WaziProxyServiceFacadeImpl.class);
	
	/**
	 * service providing the Wazi proxy endpoints
	 */
	private IWaziProxyService ccsSrv;
	
	/**
	 * Endpoint URL templates copied from the proxy service in initAndStart; the project query URLs
	 * are filled by replacing "[projectId]" with the project name.
	 */
	private String javaGraphUrl = null;
	
	private String javaCrossGraphUrl = null;

	/**
	 * The three hypercube templates use the "[hypercubeId]" placeholder instead, which is also
	 * filled with the project name.
	 */
	private String hypercubeStatusUrl = null;
	
	private String hypercubeLoadUrl = null;

	private String hypercubeUnloadUrl = null;

	private String inventoryPackagesUrl = null;
	
	private String inventoryClassesUrl = null;

	private String inventoryMethodsUrl = null;

	private String viewSourceUrl = null;

	private String usagesUrl = null;

	/**
	 * Taken from the proxy service together with the URLs but left out of the startup null check,
	 * so getUnloadInterval may return null even after a successful start.
	 */
	private Integer unloadInterval = null;


	/**
	 * states enumeration
	 */
	public enum State {
		/**
		 * Normal progress is Created to Initialized to Started; shutdown moves any state to
		 * Destroyed, and only Started lets queries run.
		 */
		Created, Initialized, Started, Destroyed;
	}

	/**
	 * HTTP request method enumeration
	 */
	public enum RequestMethod {
		/**
		 * method.name() is sent as the HTTP verb string, so each constant name must match the verb
		 * exactly; this class itself only sends GET and POST.
		 */
		GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE;
	}

	/**
	 * current service state
	 */
	private volatile State state = State.Created;

	/**
	 * constructor
	 */
	public WaziProxyServiceFacadeImpl() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#start()
	 */
	@Override
	public void start() {
		// Only a facade still in Created is initialized. A facade left in Initialized by missing
		// endpoints, or in Destroyed after shutdown, only logs here and never becomes Started
		// again.
		switch (state) {
		case Created:
			initAndStart();
			break;
		case Initialized:
			LOG.warn(
					"service is correct initialized and starting; do not try to start it again!");
			break;
		case Started:
			LOG.warn("service already started!");
			break;
		case Destroyed:
			LOG.error("service was destroyed; why is started again?!");
			break;
		default:
			LOG.warn("unknown state for service: {}", state);
		}
	}

	/**
	 * class specific method for initializing and starting the service
	 */
	private void initAndStart() {
		// If the proxy service cannot be found or started, state stays Created, so a later start()
		// call tries the whole sequence again.
		boolean ok = checkPrereq();
		
		if (ok) {
			// Set before the endpoints are read, so if any endpoint is missing the facade stays in
			// Initialized rather than Created.
			state = State.Initialized;
	
			// Every endpoint is read once here; if the proxy service's configuration changes
			// later, this facade keeps the old values until it is built anew.
			this.javaGraphUrl = ccsSrv.getJavaCallGraphEndpoint();
			this.javaCrossGraphUrl = ccsSrv.getJavaCrossCallGraphEndpoint();
			this.hypercubeStatusUrl = ccsSrv.getHypercubeStatusEndpoint();
			this.hypercubeLoadUrl = ccsSrv.getHypercubeLoadEndpoint();
			this.hypercubeUnloadUrl = ccsSrv.getHypercubeUnloadEndpoint();
			this.inventoryPackagesUrl = ccsSrv.getInventoryPackagesEndpoint();
			this.inventoryClassesUrl = ccsSrv.getInventoryClassesEndpoint();
			this.inventoryMethodsUrl = ccsSrv.getInventoryMethodsEndpoint();
			this.viewSourceUrl = ccsSrv.getViewSourceEndpoint();
			this.usagesUrl = ccsSrv.getUsagesEndpoint();
			this.unloadInterval = ccsSrv.getUnloadInterval();

			// All ten URL templates must be non-null for the facade to start; an empty string
			// passes this check, and the query methods later skip such an endpoint and return null
			// or an empty list without any message.
			if (this.javaGraphUrl == null || this.javaCrossGraphUrl == null || this.hypercubeStatusUrl == null
					|| this.hypercubeLoadUrl == null || this.hypercubeUnloadUrl == null
					|| this.inventoryPackagesUrl == null || this.inventoryClassesUrl == null
					|| this.inventoryMethodsUrl == null || this.viewSourceUrl == null || this.usagesUrl == null) {
				ok = false;
				LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
						"com.ibm.ad.java.wazi.project",
						Messages.getString(WaziProxyServiceFacadeImpl.class, "ccs.started.incorectly", new String[0]),
						null), false);
				LOG.error("ccsReader service started incorectly.");
			}
		}

		// Reached with ok true only when the service was found and started and every URL was
		// present, so Started guarantees non-null URL fields.
		if (ok) {
			state = State.Started;
		}
	}

	/**
	 * checks if the wazi proxy service is available
	 * 
	 * @return boolean
	 */
	private boolean checkPrereq() {
		boolean ret = false;
		// The service is looked up again on each start attempt, so one that registers later can
		// still be picked up by a retry while in Created.
		this.ccsSrv = getCCSReader();
		if (this.ccsSrv != null) {
			// A found but stopped proxy service is started here, and counts only if it reports
			// itself started afterwards.
			if (!this.ccsSrv.isStarted()) {
				this.ccsSrv.start();
				if (this.ccsSrv.isStarted()) {
					ret = true;
				} else {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "ccs.not.started", new String[0]),
							null), false);
					LOG.error(
							"ccsReader service not started.");
				}
			} else {
				ret = true;
			}
		} else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "ccs.null", new String[0]),
					null), false);
			LOG.error("ccsReader service is null.");
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#shutdown()
	 */
	@Override
	public void shutdown() {
		// Only the reference is dropped; the proxy service is not stopped and may stay in use by
		// other clients, which the info message records.
		if (this.ccsSrv != null) {
			if (this.ccsSrv.isStarted()) {
				LOG.info(
					"service reading from CSS URLs of Wazy Proxy Service is still started!");
			}
			this.ccsSrv = null;
		}
		// Set even when no service was ever found; after this isStarted is false and every query
		// shows the service state error.
		this.state = State.Destroyed;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#isStarted()
	 */
	@Override
	public boolean isStarted() {
		// Reads the volatile state, so a shutdown on another thread is seen by the next query
		// call.
		return getServiceState().equals(State.Started);
	}

	/**
	 * get current service state
	 * 
	 * @return State
	 */
	public State getServiceState() {
		return this.state;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#postJavaCallGraph(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.Integer)
	 */
	@Override
	public String postJavaCallGraph(String projectName, String packageName, String className, String methodName, Integer depth) {
		if (isStarted()) {
			// A null or empty URL ends the call silently with null; only a failed service state or
			// hypercube check shows an error here.
			if (this.javaGraphUrl != null && !this.javaGraphUrl.isEmpty()) {
				// Can block the calling thread for about a minute while the hypercube loads; see
				// checkHypercubeStatus.
				if (checkHypercubeStatus(projectName, 0)) {
					String url = this.javaGraphUrl;
					
					// For example "base/[projectId]/graph" with project "demo" becomes
					// "base/demo/graph"; projectName must be non-null, or String.replace throws.
					url = url.replace("[projectId]", projectName);
		
					JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
					// depth must be non-null because toString() is called on it; the boolean true
					// is the flag that only the two call graph requests set.
					String payload = jwqu.buildRequestPayload(packageName, className, true, methodName, depth.toString());
	
					String response = runRequest(url, "javaGraph", RequestMethod.POST, payload);
					// The empty-response message is shown, but the response is still returned as
					// it is, so callers must handle null or blank values themselves.
					if (response == null || response.trim().isEmpty()) {
						LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
								"com.ibm.ad.java.wazi.project",
								Messages.getString(WaziProxyServiceFacadeImpl.class, "empty.response.error",
										new String[] { "javaGraph" }), null), false);
					}
					// A non-200 reply still arrives here with its body as content, after
					// runRequest has shown its own error.
					return response;
				}
				else {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "java.callgraph.error", new String[0]),
							null), false);
				}
			}
		}
		else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "service.state.error",
							new String[] { getServiceState().toString() }), null), false);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#postCrossJavaToMainframeCallGraph(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.Integer)
	 */
	@Override
	public String postCrossJavaToMainframeCallGraph(String projectName, String packageName, String className, String methodName,
			Integer depth) {
		if (isStarted()) {
			if (this.javaCrossGraphUrl != null && !this.javaCrossGraphUrl.isEmpty()) {
				// Same gate and flow as postJavaCallGraph; only the URL template and the endpoint
				// label differ.
				if (checkHypercubeStatus(projectName, 0)) {
					String url = this.javaCrossGraphUrl;
					
					url = url.replace("[projectId]", projectName);
						
					JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
					// Built with the same arguments as the plain call graph payload, so the two
					// requests differ only in the endpoint they reach.
					String payload = jwqu.buildRequestPayload(packageName, className, true, methodName, depth.toString());

					String response = runRequest(url, "javaCrossGraph", RequestMethod.POST, payload);
					if (response == null || response.trim().isEmpty()) {
						LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
								"com.ibm.ad.java.wazi.project",
								Messages.getString(WaziProxyServiceFacadeImpl.class, "empty.response.error",
										new String[] { "javaCrossGraph" }), null), false);
					}
					return response;
				}
				else {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "java.cross.callgraph.error",
									new String[0]), null), false);
				}
			}
		}
		else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "service.state.error",
							new String[] { getServiceState().toString() }), null), false);
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#getHypercubeStatus(java.lang.String)
	 */
	@Override
	public String getHypercubeStatus(String projectName) {
		if (isStarted()) {
			// No hypercube check here, because checkHypercubeStatus itself calls this method;
			// adding one would make it call itself again.
			if (this.hypercubeStatusUrl != null && !this.hypercubeStatusUrl.isEmpty()) {
				String url = this.hypercubeStatusUrl;
					
				// Replaces "[hypercubeId]" rather than "[projectId]", using the same project name.
				url = url.replace("[hypercubeId]", projectName);
					
				String response = runRequest(url, "hypercubeStatus", RequestMethod.GET, null);
				if (response == null || response.trim().isEmpty()) {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "empty.response.error",
									new String[] { "hypercubeStatus" }), null), false);
				}
				// The raw status text is returned; checkHypercubeStatus turns it into a
				// JavaWaziStatus.
				return response;
			}
		}
		else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "service.state.error",
							new String[] { getServiceState().toString() }), null), false);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#loadHypercube(java.lang.String)
	 */
	@Override
	public String loadHypercube(String projectName) {
		if (isStarted()) {
			if (this.hypercubeLoadUrl != null && !this.hypercubeLoadUrl.isEmpty()) {
				String url = this.hypercubeLoadUrl;
					
				// Loading is requested with a GET, and the reply is returned without inspection;
				// the caller learns the load result only by polling the status.
				url = url.replace("[hypercubeId]", projectName);
					
				String response = runRequest(url, "hypercubeLoad", RequestMethod.GET, null);
				if (response == null || response.trim().isEmpty()) {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "empty.response.error",
									new String[] { "hypercubeLoad" }), null), false);
				}
				return response;
			}
		}
		else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "service.state.error",
							new String[] { getServiceState().toString() }), null), false);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#unloadHypercube(java.lang.String)
	 */
	@Override
	public String unloadHypercube(String projectName) {
		if (isStarted()) {
			if (this.hypercubeUnloadUrl != null && !this.hypercubeUnloadUrl.isEmpty()) {
				String url = this.hypercubeUnloadUrl;
					
				// Mirrors loadHypercube against the unload endpoint.
				url = url.replace("[hypercubeId]", projectName);
					
				String response = runRequest(url, "hypercubeUnload", RequestMethod.GET, null);
				if (response == null || response.trim().isEmpty()) {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "empty.response.error",
									new String[] { "hypercubeUnload" }), null), false);
				}
				return response;
			}
		}
		else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "service.state.error",
							new String[] { getServiceState().toString() }), null), false);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#getUnloadInterval()
	 */
	@Override
	public Integer getUnloadInterval() {
		// The value read at start time, or null if the facade never got that far or the service
		// had none.
		return this.unloadInterval;
	}

	/**
	 * check if the hypercube is loaded; if not, request loading and poll the
	 * status again
	 * 
	 * @param projectName
	 * @param counter
	 * @return boolean
	 */
	private boolean checkHypercubeStatus(String projectName, int counter) {
		if (isStarted()) {
			// Each level of polling issues a fresh status request; a null or blank reply ends the
			// whole chain with false.
			String response = getHypercubeStatus(projectName);
			if (response == null || response.trim().isEmpty()) {
				return false;
			} else {
				JavaWaziStatus jws = null;
				JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
				try {
					// Any parsing exception is shown together with the raw response and counts as
					// not loaded.
					jws = jwqu.parseHypercubeStatusResponse(response);
				} catch (Exception e) {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error",
									new String[] { response, e.toString() }), null), false);
					return false;
				}
				// The parsed status decides the outcome: LOADED is true at once, UNLOADED or
				// UNKNOWN start or continue the polling, and UNAVAILABLE shows an error and falls
				// through to the final false.
				switch (jws) {
				case LOADED:
					return true;
				case UNLOADED:
				case UNKNOWN:
					// The load request is sent only on the first level, so the recursive polls do
					// not send repeated load requests.
					if (counter == 0) {
						loadHypercube(projectName);
					}
					boolean loaded = false;
					// Trace: the first call with counter 0 sleeps 5 s and recurses with 1, and so
					// on, until the call with counter 11 sleeps and recurses with 12. That makes
					// 12 waits of 5 s, about 60 s, before the call at 12 gives up if the cube is
					// still not loaded.
					if (!loaded && counter < 12) {
						if (!loaded) {
							try {
								Thread.currentThread();
								Thread.sleep(5 * 1000);
							} catch (InterruptedException e) {
								// An interrupted wait stops the polling and keeps the interrupt.
								Thread.currentThread().interrupt();
								return false;
							}
						}
						counter++;
						// A LOADED status at any depth returns true, which is passed back up
						// through every level to the first caller.
						loaded = checkHypercubeStatus(projectName, counter);
					}
					else if (!loaded && counter == 12){
						// Reached only on the level whose counter is 12, so the message is shown
						// once per failed polling chain.
						LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
								"com.ibm.ad.java.wazi.project",
								Messages.getString(WaziProxyServiceFacadeImpl.class,
										"unavailable.hypercube.error.message", new String[] { projectName }),
								null), false);
					}
					// false here means either the timeout was hit or a deeper level failed, for
					// example with an empty or unparsable status.
					return loaded;
				// An UNAVAILABLE status is not polled; it is treated as final after one status
				// request.
				case UNAVAILABLE:
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class,
									"unavailable.hypercube.error.message", new String[] { projectName }),
							null), false);
					break;
				default:
					return false;
				}
			}
		}
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#postIventoryPackages(java.lang.String)
	 */
	@Override
	public List<Resource> postIventoryPackages(String projectName) {
		// Starts as an empty list, so every failure path returns an empty list rather than null,
		// and callers can iterate without a null check.
		List<Resource> ret = new ArrayList<Resource>();
		if (isStarted()) {
			if (this.inventoryPackagesUrl != null && !this.inventoryPackagesUrl.isEmpty()) {
				if (checkHypercubeStatus(projectName, 0)) {
					String url = this.inventoryPackagesUrl;
					
					url = url.replace("[projectId]", projectName);
		
					JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
					// Empty package and class names with no method or depth ask for the project's
					// packages; the classes and methods calls narrow this by filling those fields.
					String payload = jwqu.buildRequestPayload("", "", false, null, null);
	
					String response = runRequest(url, "postInventoryPackages", RequestMethod.POST, payload);
					if (response != null && !response.trim().isEmpty()) {
						// The list is replaced only when the body is non-blank; a non-200 body
						// that is non-blank is still handed to the parser.
						ret = jwqu.parseInventoryResponse(response);
					}
					else {
						LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
								"com.ibm.ad.java.wazi.project",
								Messages.getString(WaziProxyServiceFacadeImpl.class, "empty.response.error",
										new String[] { "postInventoryPackages" }), null), false);
					}
				}
				else {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "java.inventory.error", new String[0]),
							null), false);
				}
			}
		}
		else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "service.state.error",
							new String[] { getServiceState().toString() }), null), false);
		}
		return ret;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#postIventoryClasses(java.lang.String, java.lang.String)
	 */
	@Override
	public List<Resource> postIventoryClasses(String projectName, String packages) {
		List<Resource> ret = new ArrayList<Resource>();
		if (isStarted()) {
			if (this.inventoryClassesUrl != null && !this.inventoryClassesUrl.isEmpty()) {
				if (checkHypercubeStatus(projectName, 0)) {
					String url = this.inventoryClassesUrl;
					
					url = url.replace("[projectId]", projectName);
		
					JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
					// The packages string goes into the package field of the payload to limit the
					// class inventory to those packages.
					String payload = jwqu.buildRequestPayload(packages, "", false, null, null);
	
					String response = runRequest(url, "postInventoryClasses", RequestMethod.POST, payload);
					if (response != null && !response.trim().isEmpty()) {
						ret = jwqu.parseInventoryResponse(response);
					}
					else {
						LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
								"com.ibm.ad.java.wazi.project",
								Messages.getString(WaziProxyServiceFacadeImpl.class, "empty.response.error",
										new String[] { "postInventoryClasses" }), null), false);
					}
				}
				else {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "java.inventory.error", new String[0]),
							null), false);
				}
			}
		}
		else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "service.state.error",
							new String[] { getServiceState().toString() }), null), false);
		}
		return ret;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#postIventoryMethods(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<Resource> postIventoryMethods(String projectName, String packages, String classes) {
		List<Resource> ret = new ArrayList<Resource>();
		if (isStarted()) {
			if (this.inventoryMethodsUrl != null && !this.inventoryMethodsUrl.isEmpty()) {
				if (checkHypercubeStatus(projectName, 0)) {
					String url = this.inventoryMethodsUrl;
					
					url = url.replace("[projectId]", projectName);
		
					JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
					// Both the packages and classes strings are passed through as given to limit
					// the method inventory.
					String payload = jwqu.buildRequestPayload(packages, classes, false, null, null);
	
					String response = runRequest(url, "postInventoryMethods", RequestMethod.POST, payload);
					if (response != null && !response.trim().isEmpty()) {
						ret = jwqu.parseInventoryResponse(response);
					}
					else {
						LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
								"com.ibm.ad.java.wazi.project",
								Messages.getString(WaziProxyServiceFacadeImpl.class, "empty.response.error",
										new String[] { "postInventoryMethods" }), null), false);
					}
				}
				else {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "java.inventory.error", new String[0]),
							null), false);
				}
			}
		}
		else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "service.state.error",
							new String[] { getServiceState().toString() }), null), false);
		}
		return ret;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#postViewSource(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String postViewSource(String projectName, String packageName, String className, String methodName) {
		if (isStarted()) {
			if (this.viewSourceUrl != null && !this.viewSourceUrl.isEmpty()) {
				if (checkHypercubeStatus(projectName, 0)) {
					String url = this.viewSourceUrl;
					
					url = url.replace("[projectId]", projectName);
		
					JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
					// Unlike the call graph requests, the flag is false and no depth is sent, so
					// the payload names a single method without a traversal depth.
					String payload = jwqu.buildRequestPayload(packageName, className, false, methodName, null);
	
					String response = runRequest(url, "postViewSource", RequestMethod.POST, payload);
					if (response == null || response.trim().isEmpty()) {
						LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
								"com.ibm.ad.java.wazi.project",
								Messages.getString(WaziProxyServiceFacadeImpl.class, "empty.response.error",
										new String[] { "postViewSource" }), null), false);
					}
					return response;
				}
				else {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "java.view.source.error")),
							false);
				}
			}
		}
		else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "service.state.error",
							new String[] { getServiceState().toString() }), null), false);
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade#postGetUsages(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String postGetUsages(String projectName, String packageName, String className, String methodName) {
		if (isStarted()) {
			if (this.usagesUrl != null && !this.usagesUrl.isEmpty()) {
				if (checkHypercubeStatus(projectName, 0)) {
					String url = this.usagesUrl;
					
					url = url.replace("[projectId]", projectName);
		
					JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
					// Built with the same arguments as the view source payload; only the endpoint
					// differs.
					String payload = jwqu.buildRequestPayload(packageName, className, false, methodName, null);
	
					String response = runRequest(url, "postGetUsages", RequestMethod.POST, payload);
					if (response == null || response.trim().isEmpty()) {
						LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
								"com.ibm.ad.java.wazi.project",
								Messages.getString(WaziProxyServiceFacadeImpl.class, "empty.response.error",
										new String[] { "postGetUsages" }), null), false);
					}
					return response;
				}
				else {
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "java.get.usages.error")),
							false);
				}
			}
		}
		else {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "service.state.error",
							new String[] { getServiceState().toString() }), null), false);
		}
		return null;
	}
	
	/**
	 * invoke the request
	 * 
	 * @param strUrl
	 * @param endpoint
	 * @param method
	 * @param payload
	 * @return String
	 */
	private String runRequest(String strUrl, String endpoint, RequestMethod method, String payload) {
		// Stays null for a malformed URL, a missing SSOService or an exception thrown by the
		// request; otherwise it holds whatever content the consumer collected.
		String ret = null;
		LOG.debug("{} - url: {}", endpoint, strUrl);
		LOG.debug("{} - request payload: {}", endpoint, payload);

		URL url = null;
		try {
			// The URL text comes from the proxy service configuration with its placeholder already
			// replaced; if the result is not a valid URL, no request is sent.
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
					"com.ibm.ad.java.wazi.project",
					Messages.getString(WaziProxyServiceFacadeImpl.class, "url.error.message",
							new String[] { strUrl }), e), false);
			LOG.error("error - malformed url received from ccs: ", e);
		}

		if (url != null) {
			// Requests are sent through SSOService so that it handles the sign-on for each call;
			// the service is looked up again on every request.
			SSOService sso = (SSOService) ServiceUtils
					.getService(SSOService.class);
			if (sso != null) {
				HttpResponseConsumer consumer = new HttpResponseConsumer();
				try {
					// The consumer gathers the reply; a null payload is passed as it is for GET
					// requests.
					sso.request(url, method.name(), payload, consumer, null);
					// The content is read before the status code is checked, so an error reply's
					// body is both shown in the message and returned.
					ret = consumer.getContent();
					// Any status other than 200, including other 2xx codes such as 201 or 204, is
					// reported as an error, though the content is still returned.
					if (consumer.getHttpCode() != HttpURLConnection.HTTP_OK) {
						String msg = Messages.getString(WaziProxyServiceFacadeImpl.class, "request.response.error", //$NON-NLS-1$
								new String[] { endpoint,
										String.valueOf(consumer.getHttpCode()), ret });
						LogUtil.displayErrorMessage(new Status(IStatus.ERROR,
								"com.ibm.ad.java.wazi.project", msg, null), false); 
					}
				} catch (Exception ex) {
					// The exception text is shown to the user, and the full stack trace goes to
					// the log.
					LogUtil.displayErrorMessage( new Status(IStatus.ERROR,
							"com.ibm.ad.java.wazi.project",
							Messages.getString(WaziProxyServiceFacadeImpl.class, "request.error.message",
									new String[] { endpoint, ex.toString() }), ex), false);
					LOG.error("error getting content at offset", ex);
				}
			} else {
				LOG.error("cannot find SSOService!");
			}
		}
		LOG.debug("{} - response: {}", endpoint, ret);
		return ret;
	}

	/**
	 * get the wazi proxy service instance
	 * 
	 * @return IWaziProxyService
	 */
	private IWaziProxyService getCCSReader() {
		// Returns whatever ServiceUtils finds for the interface, which checkPrereq treats as
		// absent when null.
		return (IWaziProxyService) ServiceUtils.getService(IWaziProxyService.class);
	}


}
