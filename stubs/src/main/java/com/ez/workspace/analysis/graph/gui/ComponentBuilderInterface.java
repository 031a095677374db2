package com.ez.workspace.analysis.graph.gui;

import org.eclipse.swt.widgets.Composite;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface ComponentBuilderInterface {

    Composite buildComponent(Composite parent);

    int getPercent();
}
