package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;
import com.ez.mainframe.model.ProjectInfo;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class EZSourceProjectIDSg extends EZSegment {

    private final ProjectInfo projectInfo;

    public EZSourceProjectIDSg(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
    }

    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    public String getProjectName() {
        return projectInfo.getName();
    }
}
