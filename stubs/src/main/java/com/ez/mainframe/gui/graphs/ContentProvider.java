package com.ez.mainframe.gui.graphs;

import com.ez.workspace.analysis.graph.model.StructureContentProvider;
import com.ez.workspace.analysis.graph.mouseHook.WUMouseActionsHookAdapter;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class ContentProvider extends StructureContentProvider {

    public ContentProvider(WUMouseActionsHookAdapter mouseHook) {
    }
}
