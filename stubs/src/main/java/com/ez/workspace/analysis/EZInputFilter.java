package com.ez.workspace.analysis;

import java.util.Collection;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface EZInputFilter {

    boolean checkAnalysisAvailability(Collection inputs);
}
