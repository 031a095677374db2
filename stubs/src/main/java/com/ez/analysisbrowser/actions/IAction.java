package com.ez.analysisbrowser.actions;

import org.eclipse.core.runtime.IProgressMonitor;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface IAction {

    boolean canHandle(IActionContext context);

    void setInputContext(IActionContext context);

    IActionContext getOutputContext();

    void execute(IProgressMonitor monitor);
}
