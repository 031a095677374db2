package com.ez.internal.utils;

import org.eclipse.core.runtime.IStatus;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class LogUtil {

    /** Shows the status to the user: here, on the error stream. */
    public static void displayErrorMessage(IStatus status, boolean block) {
        String level = status.getSeverity() == IStatus.ERROR ? "ERROR" : status.getSeverity() == IStatus.WARNING ? "WARNING" : "INFO";
        System.err.println(level + " " + status.getPlugin() + ": " + status.getMessage());
    }
}
