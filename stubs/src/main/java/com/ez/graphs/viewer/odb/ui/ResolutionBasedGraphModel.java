/*
 * Holds the graph, its manager and the legend sets that loadGraph implementations fill. getGraphs
 * wraps the single graph. putEntriesInGISV groups nodes by category in outForGISV and ignores the
 * manager argument. updateDrawing and dispose do nothing.
 */
package com.ez.graphs.viewer.odb.ui;

import com.ez.workspace.analysis.graph.model.IGraphEdgeLegendInfo;
import com.ez.workspace.analysis.graph.model.IGraphNodeLegendInfo;
import com.ez.workspace.analysis.graph.model.IGraphRestrictionsLegendInfo;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.core.runtime.IProgressMonitor;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class ResolutionBasedGraphModel {

    protected TSEGraphManager graphManager;

    protected TSEGraph graph;

    protected Map<Object, Set<TSENode>> outForGISV = new HashMap<>();

    protected Set<IGraphNodeLegendInfo> nodeTypesSetForLegend = new HashSet<>();

    protected Set<IGraphEdgeLegendInfo> edgeTypesSetForLegend = new HashSet<>();

    protected Set<IGraphRestrictionsLegendInfo> restrictionTypesSetForLegend = new HashSet<>();

    /** 2 draws nodes as images, 0 as colour boxes. */
    protected int uiStyle = 2;

    private ResolutionsContentProvider dynCP;

    public abstract void loadGraph(IProgressMonitor monitor);

    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    public TSEGraph getGraph() {
        return graph;
    }

    public List<TSEGraph> getGraphs() {
        return Collections.singletonList(graph);
    }

    public int getUIStyle() {
        return uiStyle;
    }

    public Set<IGraphNodeLegendInfo> getNodeTypesForLegend() {
        return nodeTypesSetForLegend;
    }

    public Set<IGraphEdgeLegendInfo> getEdgeTypesForLegend() {
        return edgeTypesSetForLegend;
    }

    public Set<IGraphRestrictionsLegendInfo> getRestrictionTypesForLegend() {
        return restrictionTypesSetForLegend;
    }

    public void setDynCP(ResolutionsContentProvider dynCP) {
        this.dynCP = dynCP;
    }

    /** Adds the node to the inventory of the graph under its category. */
    protected void putEntriesInGISV(TSEGraphManager manager, String category, TSENode node) {
        outForGISV.computeIfAbsent(category, k -> new HashSet<>()).add(node);
    }

    public void updateDrawing() {
    }

    public void dispose() {
    }
}
