/*
 * Keeps segments in order. getSegment returns the first segment of a given type, and clone copies
 * the segment list.
 */
package com.ez.internal.id;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZEntityID implements Cloneable {

    private List<EZSegment> segments = new ArrayList<>();

    public void addSegment(EZSegment segment) {
        segments.add(segment);
    }

    public EZSegment getSegment(Class<? extends EZSegment> type) {
        for (EZSegment s : segments) {
            if (type.isInstance(s)) {
                return s;
            }
        }
        return null;
    }

    public List<EZSegment> getSegments() {
        return segments;
    }

    @Override
    public EZEntityID clone() throws CloneNotSupportedException {
        EZEntityID copy = (EZEntityID) super.clone();
        copy.segments = new ArrayList<>(segments);
        return copy;
    }
}
