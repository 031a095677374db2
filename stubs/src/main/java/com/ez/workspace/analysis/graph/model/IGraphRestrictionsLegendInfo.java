package com.ez.workspace.analysis.graph.model;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface IGraphRestrictionsLegendInfo {

    String getLegendLabel();

    String getLegendImagePath();
}
