package com.ez.workspace.analysis.graph.model;

import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.interactive.swing.overview.TSEOverviewComponent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class GraphFilterInfo {

    /** The node types the graph can be filtered by, and the nodes of each. */
    public final Map<Class<?>, List<TSGraphMember>> filters = new LinkedHashMap<>();

    public void registerFilterType(Class<?> type) {
        filters.put(type, new ArrayList<>());
    }

    public void initFilters(TSEGraphManager manager, TSEGraph graph, Object canvas, TSEOverviewComponent overview,
            Collection<TSGraphMember> nodes) {
        for (TSGraphMember node : nodes) {
            List<TSGraphMember> members = filters.get(node.getAttributeValue("class_name"));
            if (members != null) {
                members.add(node);
            }
        }
    }
}
