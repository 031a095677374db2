package com.tomsawyer.graphicaldrawing;

import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.builder.TSNodeBuilder;

/** Stand-in for the Tom Sawyer graph renderer: a plain graph of nodes, edges and attributes, only what the 006 plug-in calls. */
public class TSEGraphManager extends TSGraphMember {

    protected TSEGraph mainGraph;

    public Object getMainDisplayGraph() {
        return mainGraph;
    }

    public TSNodeBuilder getNodeBuilder() {
        return new TSNodeBuilder();
    }

    public EventManager getEventManager() {
        return new EventManager();
    }

    public EdgeBuilder getEdgeBuilder() {
        return new EdgeBuilder();
    }

    public static class EventManager {
        public void setFireEvents(boolean fire) {
        }
    }

    public static class EdgeBuilder {
        public TSEEdge addEdge(TSEGraphManager manager, TSENode from, TSENode to) {
            TSEEdge edge = new TSEEdge(from, to);
            manager.mainGraph.edges.add(edge);
            return edge;
        }
    }
}
