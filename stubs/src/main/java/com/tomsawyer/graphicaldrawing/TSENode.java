package com.tomsawyer.graphicaldrawing;

import com.tomsawyer.graph.TSGraphMember;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tom Sawyer graph renderer: a plain graph of nodes, edges and attributes, only what the 006 plug-in calls. */
public class TSENode extends TSGraphMember {

    final List<TSEEdge> edges = new ArrayList<>();

    /** The edges that touch this node, in and out. */
    public List<TSEEdge> buildIncidentIntergraphEdgeList(boolean in, boolean out, boolean a, boolean b, boolean c) {
        return new ArrayList<>(edges);
    }
}
