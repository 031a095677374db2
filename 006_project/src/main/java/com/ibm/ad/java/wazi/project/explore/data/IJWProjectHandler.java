package com.ibm.ad.java.wazi.project.explore.data;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An executor service that also runs project tasks with a progress monitor; the handler itself is
 * passed back in as the first argument.
 */
public interface IJWProjectHandler extends ExecutorService {
    public static final String COPYRIGHT = //
            "\n\nLicensed Materials - Property of Acme Software" //
                    + "\n5737-B16" //
                    + "\n© Copyright Acme Software 2003, 2022." //
                    + "\nUS Government Users Restricted Rights - Use, duplication or disclosure" //
                    + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";

    /**
     * Callers in this package read the task's results as soon as this returns, so it is used as a
     * blocking run.
     */
    public void execute(IJWProjectHandler ph, IJWRunnable task, IProgressMonitor monitor) throws InterruptedException, ExecutionException;

    public void execute(IJWProjectHandler ph, IJWRunnable task, long timeout, IProgressMonitor monitor) throws InterruptedException, ExecutionException;

    /**
     * Submit a task for execution with a progress monitor.
     * 
     * @param ph the project handler
     * @return the future of the submitted task
     */
    public Future<?> submit(IJWProjectHandler ph, IJWRunnable task, IProgressMonitor monitor) throws InterruptedException, ExecutionException;

    /**
     * Submit a task for execution with a progress monitor and a time out.
     * 
     * @param ph the project handler
     * @return the future of the submitted task
     */
    public Future<?> submit(IJWProjectHandler ph, IJWRunnable task, long timeout, IProgressMonitor monitor) throws InterruptedException, ExecutionException;

    /**
     * @return the type of the project
     */
    public Long getProjectType();
}
