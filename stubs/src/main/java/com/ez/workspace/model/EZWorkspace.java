package com.ez.workspace.model;

import com.ez.internal.id.EZEntityID;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZWorkspace {

    private static final EZWorkspace INSTANCE = new EZWorkspace();

    public static EZWorkspace getInstance() {
        return INSTANCE;
    }

    /** A new job of the given class for the analysis id. */
    public <T> T getJob(EZEntityID id, Class<T> type) {
        try {
            return type.getConstructor(EZEntityID.class).newInstance(id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
