package com.ez.graphs.viewer.odb.ui;

import com.ez.workspace.analysis.graph.model.StructureContentProvider;
import com.ez.workspace.analysis.graph.mouseHook.WUMouseActionsHookAdapter;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class ResolutionsContentProvider extends StructureContentProvider {

    public ResolutionsContentProvider(WUMouseActionsHookAdapter mouseHook) {
    }
}
