package com.ez.internal.analysis;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public enum AnalysisType {
    JAVA_WAZI_EXPLORE, JAVA_WAZI_CALL_GRAPH, JAVA_WAZI_CROSS_CALL_GRAPH;

    public Integer getOperationCode() {
        return ordinal();
    }
}
