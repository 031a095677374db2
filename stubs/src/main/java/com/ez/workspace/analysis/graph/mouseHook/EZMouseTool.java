package com.ez.workspace.analysis.graph.mouseHook;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZMouseTool {

    public EZMouseTool(WUMouseActionsHookAdapter hook) {
    }
}
