package com.tomsawyer.graphicaldrawing;

import com.tomsawyer.graph.TSGraphMember;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tom Sawyer graph renderer: a plain graph of nodes, edges and attributes, only what the 006 plug-in calls. */
public class TSEGraph extends TSGraphMember {

    public Object hideOrHideFromGraph;

    private final List<TSENode> nodes = new ArrayList<>();

    final List<TSEEdge> edges = new ArrayList<>();

    public Object addNode() {
        TSENode node = new TSENode();
        nodes.add(node);
        return node;
    }

    public List nodes() {
        return nodes;
    }

    public List<TSEEdge> edges() {
        return edges;
    }
}
