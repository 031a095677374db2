package com.ez.analysisbrowser.actions;

import java.util.Map;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface IActionContext {

    Map<String, Object> getData();

    String getId();
}
