package com.ez.internal.model;

import com.ez.internal.id.EZSegment;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZProxyIDSg extends EZSegment {

    private final EZProxy proxy;

    public EZProxyIDSg(EZProxy proxy) {
        this.proxy = proxy;
    }

    public EZProxy getProxy() {
        return proxy;
    }
}
