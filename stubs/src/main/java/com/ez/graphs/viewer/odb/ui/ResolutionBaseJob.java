/*
 * run loads the graph through graphModel, which must be assigned first, and then calls
 * finalTSGraphOperations. There, doLayout returns a new command without laying anything out. The
 * UI hooks have empty bodies, and the menu and toolbar lists come back new and empty. Canvas
 * forwards a double click to its default tool only when that tool is an EZMouseTool, and it keeps
 * tools by name.
 */
package com.ez.graphs.viewer.odb.ui;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.analysis.graph.mouseHook.EZMouseTool;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.interactive.command.TSCommand;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class ResolutionBaseJob extends AbstractAnalysisJob {

    protected GraphInfoAdapter graphInfo;

    protected GraphFilterInfo gfi;

    protected ResolutionBasedGraphModel graphModel;

    protected TSEGraphManager graphManager;

    protected ResolutionBasedMouseHook mouseActionsHook;

    protected ResolutionsContentProvider dynCP;

    protected ResolutionBasedMouseHook.SelectionJob selectJob = new ResolutionBasedMouseHook.SelectionJob();

    protected LegendPanel legend;

    protected Canvas canvas = new Canvas();

    public ResolutionBaseJob(EZEntityID id) {
        super(id);
    }

    protected void initGraphDetails() {
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public ResolutionBasedGraphModel getGraphModel() {
        return graphModel;
    }

    public GraphInfoAdapter getGraphInfo() {
        return graphInfo;
    }

    /** Builds the graph, then lays it out. */
    @Override
    protected IStatus run(IProgressMonitor monitor) {
        graphModel.loadGraph(monitor);
        return finalTSGraphOperations(monitor, Status.OK_STATUS);
    }

    protected IStatus finalTSGraphOperations(IProgressMonitor monitor, IStatus result) {
        doLayout(0, graphModel.getGraph());
        return result;
    }

    public void buildComponents(Composite composite) {
    }

    public void makeGraphActions() {
    }

    public List getMenuItems() {
        return new ArrayList();
    }

    public List getToolBarItems() {
        return new ArrayList();
    }

    public void changeActionsState(boolean state) {
    }

    protected void createEdgesActions() {
    }

    protected void createIconActions() {
    }

    protected void contributeEdgesEntries(List items) {
    }

    protected void contributeIconEntries(List items) {
    }

    protected void changeEdgesActionsState() {
    }

    protected void changeIconsActionsState(boolean state) {
    }

    protected TSCommand doLayout(int type, TSEGraph graph) {
        return new TSCommand();
    }

    public void closing() {
    }

    /** The drawing canvas: only its tools here, and a double click that goes to its default tool. */
    public static class Canvas {

        private final ToolManager tools = new ToolManager();

        public ToolManager getToolManager() {
            return tools;
        }

        public void doubleClick(TSGraphMember member) {
            if (tools.defaultTool instanceof EZMouseTool) {
                ((EZMouseTool) tools.defaultTool).doubleClick(member);
            }
        }
    }

    public static class ToolManager {

        private final Map<String, Object> tools = new HashMap<>();

        private Object defaultTool;

        public void register(String name, Object tool) {
            tools.put(name, tool);
        }

        public Object getTool(String name) {
            return tools.get(name);
        }

        public void setDefaultTool(Object tool) {
            defaultTool = tool;
        }
    }
}
