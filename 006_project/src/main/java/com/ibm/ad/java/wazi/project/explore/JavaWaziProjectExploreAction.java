/*
 * Resolves the project to explore from an incoming action context, labels the descriptor after it,
 * and publishes it into the descriptor's shared state. setInputContext must run before execute,
 * because it sets pinfo and, for a non-Eclipse project, replaces the stored context with a derived
 * one whose data carries the project, every known project, and any package or class entry. execute
 * then writes the project and that context data into descriptor.getState() and audits.
 * getProjectNames4Audit reads back the project that execute stored there.
 */
package com.ibm.ad.java.wazi.project.explore;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.util.ActionUtils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;
import com.ez.workspace.analysis.audit.IAudit;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ibm.ad.java.wazi.project.internal.Messages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaWaziProjectExploreAction implements IAction, IAudit {

	public final static String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2022.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private final static Logger L = LoggerFactory.getLogger(JavaWaziProjectExploreAction.class);

	public static final String AVAILABLETYPES = "availabletypes"; //$NON-NLS-1$
	public static final String PROJECTINFO = "projectinfo"; //$NON-NLS-1$

	/**
	 * Project found by setInputContext; stays null when none is found or the found project is an
	 * Eclipse project, and execute publishes it only when set.
	 */
	private ProjectInfo pinfo = null;

	private JavaWaziProjectExploreDescriptor descriptor;
	private EZAnalysisType analysisType;
	private EZInputFilter filter;

	/**
	 * Starts as the raw input context; for a non-Eclipse project it is swapped for a derived
	 * context, and getOutputContext returns whichever is current.
	 */
	private IActionContext context;

	public JavaWaziProjectExploreAction(JavaWaziProjectExploreDescriptor descriptor) {
		this.descriptor = descriptor;
		this.analysisType = descriptor.getAnalysisType();
		this.filter = this.analysisType.getInputFilterInstance();
	}

	public Integer getOperationCode() {
		return this.analysisType.getImplementorInstance().getOperationType()
				.getOperationCode();
	}

	public String getOperationName() {
		return this.analysisType.getImplementorInstance().getOperationType()
				.toString();
	}

	/**
	 * Reads the PROJECTINFO entry from the descriptor state, which only execute writes, so it
	 * depends on execute having stored a project first.
	 */
	public String getProjectNames4Audit() {
		ProjectInfo projectInfo = (ProjectInfo) descriptor.getState().getData().get(PROJECTINFO);
		return projectInfo.getName();
	}

	/**
	 * Uses the analysis type and input filter captured in the constructor.
	 */
	public boolean canHandle(IActionContext context) {
		return ActionUtils.canHandle(analysisType, filter, context);
	}

	public void setInputContext(IActionContext context) {
		this.context = context;

		if (context != null) {
			Map<String, Object> data = context.getData();
			// try to see if we need to explore a project
			// first, check the list
			StructuredSelection sel = (StructuredSelection) data.get("selection"); //$NON-NLS-1$
			ProjectInfo pi = null;
			if (sel != null) {
				pi = (ProjectInfo) sel.getFirstElement();
			} else {
				//the reference to the project is
				//either stored directly in the context data
				pi = (ProjectInfo) data.get("com.ez.analysis.base.explore.projects.PROJECT"); //$NON-NLS-1$
				if (pi == null) {
					//or via ANALYSIS_TYPE_INPUTS
					List<EZObjectType> inputs = (List<EZObjectType>) data.get("ANALYSIS_TYPE_INPUTS"); //$NON-NLS-1$
					if (inputs != null && inputs.size() > 0) {
						// Only the first input is examined; its entity ID must carry a source
						// project segment.
						EZSourceProjectIDSg sg = (EZSourceProjectIDSg) inputs.get(0).getEntID().getSegment(EZSourceProjectIDSg.class);

						pi = sg.getProjectInfo();
					}
				}
			}
			// When no project is found or it is an Eclipse project, pinfo and the name are left as
			// they were and the raw input context stays in place.
			if (pi != null && !pi.isEclipse()) {
				this.pinfo = pi;
				// Precedence is class, then package, then project name: with both "class" and
				// "package" present, the class value fills the name message.
				if (context.getData().containsKey("class")) { //$NON-NLS-1$
					descriptor.nameHint(Messages.getString(JavaWaziProjectExploreAction.class, "descriptor.name", //$NON-NLS-1$
							new String[] { (String) context.getData().get("class") })); //$NON-NLS-1$
				}
				else if (context.getData().containsKey("package")) { //$NON-NLS-1$
					descriptor.nameHint(Messages.getString(JavaWaziProjectExploreAction.class, "descriptor.name", //$NON-NLS-1$
							new String[] { (String) context.getData().get("package") })); //$NON-NLS-1$
				} else {					
					descriptor.nameHint(Messages.getString(JavaWaziProjectExploreAction.class, "descriptor.name", //$NON-NLS-1$
							new String[] { pi.getName() }));
				}
				descriptor.setImageDescriptor(pi.getDescriptor());
				// Each getData call builds a new map, reads the pinfo field at that moment and
				// fetches the project list from the service again, so edits to a returned map are
				// not kept.
				this.context = new AbstractActionContext() {
					public Map<String, Object> getData() {
						// create the expected context for the viewer
						IProjectsService service = (IProjectsService) ServiceUtils.getService(IProjectsService.class);
						List<ProjectInfo> projects = service.getProjects();
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("com.ez.analysis.base.explore.projects.PROJECT", pinfo); //$NON-NLS-1$
						data.put("projects", projects); //$NON-NLS-1$
						// Package and class are copied only when the input data has them, so an
						// absent key stays absent rather than mapped to null.
						if (context.getData().containsKey("package")) { //$NON-NLS-1$
							data.put("package", context.getData().get("package")); //$NON-NLS-1$ //$NON-NLS-2$
						}
						if (context.getData().containsKey("class")) { //$NON-NLS-1$
							data.put("class", context.getData().get("class")); //$NON-NLS-1$ //$NON-NLS-2$
						}

						return data;
					}

					public String getId() {
						return JavaWaziProjectExploreDescriptor.JAVA_WAZI_PROJECT_EXPLORE;
					}
				};
			}
		}
	}

	public IActionContext getOutputContext() {
		return context;
	}

	public void execute(IProgressMonitor progressMonitor) {
		L.debug("exploring project"); //$NON-NLS-1$
		Map<String, Object> data = descriptor.getState().getData();

		if (pinfo != null) {
			// Two steps of 30 and 70 use up all 100 ticks.
			SubMonitor monitor = SubMonitor.convert(progressMonitor, 100);
			monitor.setTaskName(Messages.getString(JavaWaziProjectExploreAction.class, "getConnection.monitor.task")); //$NON-NLS-1$
			monitor.worked(30);
			data.put(PROJECTINFO, pinfo);
			monitor.worked(70);
		}
		// Without a replacement context, this merges the raw input data, selection included, into
		// the state.
		if (context != null) {
			data.putAll(context.getData());
			auditAnalysis();
		}
	}
}
