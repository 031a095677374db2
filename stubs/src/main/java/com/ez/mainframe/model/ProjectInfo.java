package com.ez.mainframe.model;

import java.util.Map;
import org.eclipse.jface.resource.ImageDescriptor;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class ProjectInfo {

    private final String name;

    private final ProjectType type;

    private final Map<String, Object> info;

    public ProjectInfo(String name, ProjectType type, Map<String, Object> info) {
        this.name = name;
        this.type = type;
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public ProjectType getType() {
        return type;
    }

    public Map<String, Object> getInfo() {
        return info;
    }

    public boolean isEclipse() {
        return false;
    }

    public ImageDescriptor getDescriptor() {
        return null;
    }
}
