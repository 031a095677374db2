package com.ez.workspace.analysis;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZAnalysisType {

    private final AbstractSharedAnalysis implementor;

    private final EZInputFilter filter;

    public EZAnalysisType(AbstractSharedAnalysis implementor, EZInputFilter filter) {
        this.implementor = implementor;
        this.filter = filter;
    }

    public AbstractSharedAnalysis getImplementorInstance() {
        return implementor;
    }

    public EZInputFilter getInputFilterInstance() {
        return filter;
    }
}
