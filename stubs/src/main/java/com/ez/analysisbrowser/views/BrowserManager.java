package com.ez.analysisbrowser.views;

import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionManager;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class BrowserManager implements IActionManager {

    private final String viewSecondaryId;

    /** What the plug-in last set as current or asked to launch, as the browser view would show it. */
    public IActionContext currentContext;

    public String launchedId;

    public IActionContext launchedContext;

    public BrowserManager(String viewSecondaryId) {
        this.viewSecondaryId = viewSecondaryId;
    }

    public String getViewSecondaryId() {
        return viewSecondaryId;
    }

    @Override
    public void setCurrentContext(IActionContext context) {
        currentContext = context;
    }

    @Override
    public void launch(String descriptorId, IActionContext context) {
        launchedId = descriptorId;
        launchedContext = context;
    }
}
