package com.ez.workspace.analysis.job;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import org.eclipse.core.runtime.jobs.Job;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class AbstractAnalysisJob extends Job {

    protected EZEntityID id;

    protected AbstractSharedAnalysis analysis;

    public AbstractAnalysisJob(EZEntityID id) {
        super("analysis");
        this.id = id;
        AnalysisIDSegment sg = (AnalysisIDSegment) id.getSegment(AnalysisIDSegment.class);
        this.analysis = sg == null ? null : sg.getAnalysis();
    }

    public void setAnalysis(AbstractSharedAnalysis analysis) {
        this.analysis = analysis;
    }
}
