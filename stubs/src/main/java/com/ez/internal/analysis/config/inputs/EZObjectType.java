package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZObjectType {

    private String name;

    private EZEntityID entID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EZEntityID getEntID() {
        return entID;
    }

    public void setEntID(EZEntityID entID) {
        this.entID = entID;
    }
}
