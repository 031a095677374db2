package com.ez.internal.model;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZProxy {
}
