/*
 * Takes its name, a PROJECT_INFO property and a one-segment id from a ProjectInfo.
 */
package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZSourceProjectInputType extends EZObjectType {

    private final Map<String, Object> properties = new HashMap<>();

    public EZSourceProjectInputType(ProjectInfo info) {
        properties.put("PROJECT_INFO", info);
        EZEntityID id = new EZEntityID();
        id.addSegment(new EZSourceProjectIDSg(info));
        setEntID(id);
        setName(info.getName());
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }
}
