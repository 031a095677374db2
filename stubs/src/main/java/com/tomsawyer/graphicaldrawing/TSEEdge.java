package com.tomsawyer.graphicaldrawing;

import com.tomsawyer.graph.TSEdge;

/** Stand-in for the Tom Sawyer graph renderer: a plain graph of nodes, edges and attributes, only what the 006 plug-in calls. */
public class TSEEdge extends TSEdge {

    private final TSENode source;

    private final TSENode target;

    public TSEEdge(TSENode source, TSENode target) {
        this.source = source;
        this.target = target;
        source.edges.add(this);
        target.edges.add(this);
    }

    public TSENode getSourceNode() {
        return source;
    }

    public TSENode getTargetNode() {
        return target;
    }
}
