package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;
import com.ez.workspace.analysis.AbstractSharedAnalysis;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class AnalysisIDSegment extends EZSegment {

    private final AbstractSharedAnalysis analysis;

    public AnalysisIDSegment(AbstractSharedAnalysis analysis) {
        this.analysis = analysis;
    }

    public AbstractSharedAnalysis getAnalysis() {
        return analysis;
    }
}
