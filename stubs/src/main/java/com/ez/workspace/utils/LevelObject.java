package com.ez.workspace.utils;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class LevelObject {
}
