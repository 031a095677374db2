package com.ez.analysis.base.projects.service;

import com.ez.mainframe.model.ProjectInfo;
import java.util.List;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface IProjectsService {

    List<ProjectInfo> getProjects();
}
