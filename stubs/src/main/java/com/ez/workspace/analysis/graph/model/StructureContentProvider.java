package com.ez.workspace.analysis.graph.model;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class StructureContentProvider {

    private boolean hasExport = true;

    public void setHasExport(boolean hasExport) {
        this.hasExport = hasExport;
    }
}
