package com.ibm.ad.java.wazi.project.service;

import com.ibm.ad.java.wazi.project.inventory.resources.Resource;

import java.util.List;

/**
 * Client for the proxy service, keyed by hypercube name. It covers the service lifecycle (start,
 * shutdown, isStarted), hypercube status and load/unload, and inventory queries. The inventory
 * queries narrow step by step: packages of a hypercube, then the classes of a package, then the
 * methods of a class. Call graph, cross Java-to-mainframe call graph, view source and usages
 * requests all identify a method by package, class and method name. The graph requests also take a
 * container size. These requests return their result as a String.
 */
public interface IWaziProxyServiceFacade {

	/**
	 * <p>
	 * Copyright notice
	 * </p>
	 */
	static public final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Start the service.
	 */
	public void start();

	/**
	 * Shutdown the service.
	 */
	public void shutdown();
	
	/**
	 * Status of the service
	 * @return boolean started or not
	 */
	public boolean isStarted();

	/**
	 * This is the entry point from the Java project node context menu. This would
	 * bring up a Java call graph for a Java method.
	 * 
	 * @param hypercube
	 * @param packageName
	 * @param className
	 * @param methodName
	 * @param containerSize
	 */
	@SuppressWarnings("restriction")
	public String postJavaCallGraph(String hypercube, String packageName, String className, String methodName,
			Integer containerSize);
	
	/**
	 * This is the entry point for Cross Call Graph. This would bring up Cross Call Graph for a
	 * Java method.
	 * 
	 * @param hypercube
	 * @param packageName
	 * @param className
	 * @param methodName
	 * @param containerSize
	 */
	@SuppressWarnings("restriction")
	public String postCrossJavaToMainframeCallGraph(String hypercube, String packageName, String className, String methodName,
			Integer containerSize);
	
	/**
	 * Get the status of an hypercube
	 * @param hypercube
	 */
	public String getHypercubeStatus(String hypercube);
	
	/**
	 * Get status load an hypercube
	 * @param hypercube
	 */
	public String loadHypercube(String hypercube);
	
	/**
	 * Get status unload an hypercube
	 * @param hypercube
	 */
	public String unloadHypercube(String hypercube);
	
	/**
	 * Interface for the packages in an hypercube
	 * @param hypercube
	 */
	public List<Resource> postIventoryPackages(String hypercube);
	
	/**
	 * Interface for selecting the classes for package
	 * @param hypercube
	 * @param packageName
	 */
	public List<Resource> postIventoryClasses(String hypercube, String packageName);
	
	/**
	 * Interface for selecting the methods for class
	 * @param hypercube
	 * @param packageName
	 * @param className
	 */
	public List<Resource> postIventoryMethods(String hypercube, String packageName, String className);
	
	/**
	 * Interface for viewing source code for  a component
	 * @param hypercube
	 * @param packageName
	 * @param className
	 * @param methodName
	 */
	public String postViewSource(String hypercube, String packageName, String className, String methodName);
	
	/**
	 * Interface for calling the get Usages for a component
	 * @param hypercube
	 * @param packageName
	 * @param className
	 * @param methodName
	 */
	public String postGetUsages(String hypercube, String packageName, String className, String methodName);
	
	/**
	 * Get the unload inventory interval
	 */
	public Integer getUnloadInterval();

}
