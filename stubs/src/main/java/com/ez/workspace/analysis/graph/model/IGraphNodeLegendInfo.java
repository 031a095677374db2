package com.ez.workspace.analysis.graph.model;

import com.tomsawyer.graphicaldrawing.awt.TSEColor;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface IGraphNodeLegendInfo {

    TSEColor getTSEColor();

    Class getNodeTypeClass();

    String getLegendLabel();

    String getLegendImagePath();

    String getGraphImagePath();

    String getColorboxImagePath();
}
