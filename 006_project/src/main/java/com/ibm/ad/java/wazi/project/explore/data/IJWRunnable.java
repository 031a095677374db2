package com.ibm.ad.java.wazi.project.explore.data;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A task that a project handler runs for a project.
 */
public interface IJWRunnable {

    public void run(IProgressMonitor monitor);
}
