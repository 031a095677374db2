package com.ez.workspace.analysis.graph;

import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class AnalysisGraphManager extends TSEGraphManager {

    public Object addGraph() {
        mainGraph = new TSEGraph();
        return mainGraph;
    }
}
