package com.ez.analysisbrowser.actions;

import org.eclipse.swt.widgets.Composite;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface IResultViewer {

    Composite create(Composite parent, IAction action, IActionManager manager);
}
