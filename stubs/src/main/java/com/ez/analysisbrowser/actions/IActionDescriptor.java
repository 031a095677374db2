package com.ez.analysisbrowser.actions;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface IActionDescriptor {

    String getId();

    IAction getAction();

    IResultViewer getResultViewer();

    IActionContext getState();
}
