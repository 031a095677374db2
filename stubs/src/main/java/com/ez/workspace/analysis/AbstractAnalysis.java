package com.ez.workspace.analysis;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class AbstractAnalysis extends AbstractSharedAnalysis {
}
