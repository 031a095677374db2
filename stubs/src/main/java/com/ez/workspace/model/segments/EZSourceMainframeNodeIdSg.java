package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZSourceMainframeNodeIdSg extends EZSegment {

    private final Object resNode;

    public EZSourceMainframeNodeIdSg(Object resNode) {
        this.resNode = resNode;
    }

    public Object getResNode() {
        return resNode;
    }
}
