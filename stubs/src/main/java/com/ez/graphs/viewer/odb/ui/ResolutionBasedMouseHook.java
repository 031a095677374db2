/*
 * Only stores the id, analysis, selection job, graph info and model it is given. SelectionJob
 * keeps the last selection, and its run returns OK without other work.
 */
package com.ez.graphs.viewer.odb.ui;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.analysis.graph.mouseHook.WUMouseActionsHookAdapter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class ResolutionBasedMouseHook extends WUMouseActionsHookAdapter {

    protected EZEntityID id;

    protected AbstractSharedAnalysis analysis;

    protected SelectionJob selectJob;

    protected GraphInfoAdapter graphInfo;

    protected ResolutionBasedGraphModel graphModel;

    public ResolutionBasedMouseHook(EZEntityID id) {
        this.id = id;
    }

    public abstract boolean containsInput(EZObjectType type);

    public void setAnalysis(AbstractSharedAnalysis analysis) {
        this.analysis = analysis;
    }

    public void setSelectJob(SelectionJob selectJob) {
        this.selectJob = selectJob;
    }

    public void setGraphInfo(GraphInfoAdapter graphInfo) {
        this.graphInfo = graphInfo;
    }

    public void setGraphModel(ResolutionBasedGraphModel graphModel) {
        this.graphModel = graphModel;
    }

    /** Hands the selection of a graph element to the properties view. */
    public static class SelectionJob extends Job {

        /** What the properties view last received. */
        public ISelection selection;

        public SelectionJob() {
            super("select");
        }

        public void setSelection(ISelection selection) {
            this.selection = selection;
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            return Status.OK_STATUS;
        }
    }
}
