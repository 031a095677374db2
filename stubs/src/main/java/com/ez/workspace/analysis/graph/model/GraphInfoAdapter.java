package com.ez.workspace.analysis.graph.model;

import com.ez.internal.id.EZEntityID;
import com.tomsawyer.interactive.swing.overview.TSEOverviewComponent;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class GraphInfoAdapter {

    protected EZEntityID id;

    private Set<StructureContentProvider> contentProviders;

    private Object closeHook;

    public GraphInfoAdapter(EZEntityID id) {
        this.id = id;
    }

    public Set<StructureContentProvider> getContentProviders() {
        return contentProviders;
    }

    public void setContentProvider(StructureContentProvider provider) {
        contentProviders = new LinkedHashSet<>();
        contentProviders.add(provider);
    }

    public void setCloseHook(Object closeHook) {
        this.closeHook = closeHook;
    }

    public Object getOverviewComponent() {
        return new TSEOverviewComponent();
    }

    public abstract void setGraphFilterInfo(GraphFilterInfo gfi);

    public void dispose() {
    }
}
