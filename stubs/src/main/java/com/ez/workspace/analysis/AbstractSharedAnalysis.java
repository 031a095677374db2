package com.ez.workspace.analysis;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public abstract class AbstractSharedAnalysis {

    protected EZEntityID id;

    protected List<EZEntityID> inputs = new ArrayList<>();

    protected Set<String> inpSet = new HashSet<>();

    protected Set<String> inpProjNameSet = new HashSet<>();

    protected boolean cancelled;

    protected Object client;

    protected boolean jobFinished;

    protected String requestID;

    protected Object scope;

    protected String serverHost;

    protected int serverPort;

    protected EZAnalysisType type;

    protected Object waitObj = new Object();

    private final Map<String, Object> contextValues = new HashMap<>();

    private AbstractAnalysisJob job;

    protected abstract AbstractAnalysisJob getJob(EZEntityID id);

    protected abstract EZEntityID makeID();

    protected abstract AnalysisType getAnalysisType();

    public abstract boolean scopeIsShared();

    public AnalysisType getOperationType() {
        return getAnalysisType();
    }

    public EZAnalysisType getType() {
        return type;
    }

    public void setType(EZAnalysisType type) {
        this.type = type;
    }

    public void addContextValue(String key, Object value) {
        contextValues.put(key, value);
    }

    public Object getContextValue(String key) {
        return contextValues.get(key);
    }

    public List<EZEntityID> getInputs() {
        return inputs;
    }

    public void setInputs(List inputs) {
        this.inputs = new ArrayList<>(inputs);
    }

    /** True when the analysis must not run, for instance when its wizard was cancelled. */
    protected boolean filterInputs() {
        return false;
    }

    protected void verifyLicenseForLocal() {
        throw new IllegalStateException("no licence for this analysis");
    }

    protected void continueAnalysisForLocal() {
        id = makeID();
        job = getJob(id);
        job.schedule();
    }

    /**
     * Runs the analysis as the host does: inputs are filtered, the licence is verified, then the job
     * is scheduled; returns the job, or null when the analysis did not run.
     */
    public AbstractAnalysisJob runLocal() {
        cancelled = filterInputs();
        if (cancelled) {
            return null;
        }
        verifyLicenseForLocal();
        return job;
    }
}
