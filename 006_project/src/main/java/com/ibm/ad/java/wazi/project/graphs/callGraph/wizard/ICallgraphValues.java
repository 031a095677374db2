package com.ibm.ad.java.wazi.project.graphs.callGraph.wizard;

/**
 * The values of a page that the wizard hands on to the graph analysis.
 */
public interface ICallgraphValues {

	public String getPackages();

	public String getClassNames();

	public String getMethodNames();

	public String getGraphDepth();
}
