/*
 * A thread pool tied to one project name and project type that runs IJWRunnable work with an
 * Eclipse progress monitor. submit wraps the work in a Runnable and hands it to the handler passed
 * as ph, skipping it altogether if the monitor is already canceled. execute does the same and then
 * blocks until the work ends. The overloads without a timeout forward with -1.
 */
package com.ibm.ad.java.wazi.project.internal;

import com.ibm.ad.java.wazi.project.explore.data.IJWProjectHandler;
import com.ibm.ad.java.wazi.project.explore.data.IJWRunnable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The thread executor by projects. So a project handler can dispatch the run for a specific project. External tasks
 * are able to synchronize the handler by invoking execute.
 */
public class ProjectHandler extends ThreadPoolExecutor implements IJWProjectHandler {

    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme\n" + "5737-B16\n"
            + "© Copyright Acme Ltd. 2003, 2022.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    private static final Logger L = LoggerFactory.getLogger(ProjectHandler.class);

    private String project;

    private Long projectType;

    public ProjectHandler(String project, Long projectType, int coreSize, int maxPoolSize, long timeout, boolean prestart) {
        // A SynchronousQueue holds no tasks. A submission goes to an idle thread or to a new one
        // up to maxPoolSize, and beyond that the default policy rejects it with
        // RejectedExecutionException. timeout is the keep-alive, in seconds, for idle threads
        // above coreSize.
        super(coreSize, maxPoolSize, timeout, TimeUnit.SECONDS, new SynchronousQueue<>());
        this.project = project;
        this.projectType = projectType;
        // With prestart, all coreSize threads start now instead of on the first submissions.
        if (prestart) {
            prestartAllCoreThreads();
        }
    }

    public Long getProjectType() {
        return projectType;
    }

    public void execute(IJWProjectHandler ph, IJWRunnable what, IProgressMonitor pmonitor) throws InterruptedException, ExecutionException {
        execute(ph, what, -1, pmonitor);
    }

    public void execute(IJWProjectHandler ph, IJWRunnable what, long timeout, IProgressMonitor pmonitor) throws InterruptedException, ExecutionException {
        Future<?> future = submit(ph, new IJWRunnable() {
            public void run(IProgressMonitor monitor) {
                try {
                    what.run(pmonitor);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Error e) {
                    throw e;
                }
            }
        }, timeout, pmonitor);
        // future is null when the monitor was canceled before submission, and then nothing ran;
        // otherwise get waits for the task and rethrows its failure wrapped in ExecutionException.
        if (future != null) {
            future.get();
        }
    }

    public Future<?> submit(IJWProjectHandler ph, IJWRunnable what, IProgressMonitor pmonitor) throws InterruptedException, ExecutionException {
        return submit(ph, what, -1, pmonitor);
    }

    public Future<?> submit(IJWProjectHandler ph, IJWRunnable what, long timeout, IProgressMonitor pmonitor)
            throws InterruptedException, ExecutionException {
        Future<?> f = null;
        // Cancellation is checked once, before submission; a task already handed over keeps
        // running.
        if (!pmonitor.isCanceled()) {
            f = ph.submit(new Runnable() {
                public void run() {
                    try {
                        what.run(pmonitor);
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Error e) {
                        throw e;
                    }
                }
            });
        }
        return f;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null project into the text null, so the result then starts with
        // "null:" followed by the pool state.
        return new StringBuilder(String.valueOf(project)).append(":").append(super.toString()).toString();
    }

}
