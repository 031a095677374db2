package com.ez.analysisbrowser.util;

import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;
import java.util.Collection;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class ActionUtils {

    /** An action handles a context whose analysis inputs its filter accepts. */
    public static boolean canHandle(EZAnalysisType type, EZInputFilter filter, IActionContext context) {
        Collection inputs = (Collection) context.getData().get("ANALYSIS_TYPE_INPUTS");
        return filter == null || (inputs != null && filter.checkAnalysisAvailability(inputs));
    }
}
