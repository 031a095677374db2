/*
 * Holds a call graph as a map of JavaWaziNode values keyed by string and a list of JavaWaziEdge
 * objects, both supplied from outside through the setters.
 */
package com.ibm.ad.java.wazi.project.graphs.callGraph.resources;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Represents Java Application analysis Graph. 
 * </p>
 * 
 */
public class JavaWaziGraph {
    
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n" + //$NON-NLS-1$
    "\ufffd Copyright IBM Corp. 2003, 2021.\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
    
    /**
     * Null until setNodes is called, and the same holds for edges; the getters hand back the
     * stored map and list themselves, so callers must check for null.
     */
    private Map<String, JavaWaziNode> nodes = null;
    
    private List<JavaWaziEdge> edges = null;

    public Map<String, JavaWaziNode> getNodes() {
        return nodes;
    }

    public void setNodes(Map<String, JavaWaziNode> nodes) {
        this.nodes = nodes;
    }

    public List<JavaWaziEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<JavaWaziEdge> edges) {
        this.edges = edges;
    }
   
}
