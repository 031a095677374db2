package com.ez.analysisbrowser.actions;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface IActionManager {

    void setCurrentContext(IActionContext context);

    void launch(String descriptorId, IActionContext context);
}
