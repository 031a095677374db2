package com.ez.analysisbrowser.actions;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class AbstractActionContext implements IActionContext {
}
