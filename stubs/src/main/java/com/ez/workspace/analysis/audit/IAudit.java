package com.ez.workspace.analysis.audit;

import org.slf4j.LoggerFactory;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface IAudit {

    Integer getOperationCode();

    String getOperationName();

    String getProjectNames4Audit();

    /** Records that the analysis ran: here, in the log. */
    default void auditAnalysis() {
        LoggerFactory.getLogger(IAudit.class).info("audit: {} ({}) on {}", getOperationName(), getOperationCode(), getProjectNames4Audit());
    }
}
