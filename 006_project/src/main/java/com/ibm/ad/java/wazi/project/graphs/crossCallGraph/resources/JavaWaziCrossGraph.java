package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources;

import java.util.List;
import java.util.Map;

/**
 * <p>Graph definition for Cross Call Graph analysis.</p>
 * 
 */
public class JavaWaziCrossGraph {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Holdings\n5737-B16\n\u00a9 Copyright Example Holdings 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Holdings.\n\n";

	/**
	 * Nodes are keyed by string, while edges hold node objects directly rather than these keys.
	 */
	private Map<String, JavaWaziCrossNode> nodes;
	private List<JavaWaziCrossEdge> edges;

	public JavaWaziCrossGraph() {
		super();
		// Both collections stay null until they are set, so readers must set them or check for
		// null first.
		nodes = null;
		edges = null;
	}

	/**
	 * @return the nodes
	 */
	public Map<String, JavaWaziCrossNode> getNodes() {
		return nodes;
	}

	/**
	 * @param nodes the nodes to set
	 */
	public void setNodes(Map<String, JavaWaziCrossNode> nodes) {
		this.nodes = nodes;
	}

	/**
	 * @return the edges
	 */
	public List<JavaWaziCrossEdge> getEdges() {
		return edges;
	}

	/**
	 * @param edges the edges to set
	 */
	public void setEdges(List<JavaWaziCrossEdge> edges) {
		this.edges = edges;
	}
}
