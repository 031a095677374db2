/*
 * Descriptor for the embedded project-explore analysis. It creates its action and result viewer,
 * both bound to this descriptor, and holds the mutable state context that the action writes into
 * and that getProjectNames4Audit reads. The action's constructor reads only the analysis type, so
 * creating it before state is assigned is fine.
 */
package com.ibm.ad.java.wazi.project.explore;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.DescriptorAdapter;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IResultViewer;

import java.util.HashMap;
import java.util.Map;

public class JavaWaziProjectExploreDescriptor extends DescriptorAdapter {

	public final static String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	public static final String JAVA_WAZI_PROJECT_EXPLORE = "com.ibm.ad.java.wazi.explore.projects";

	private JavaWaziExploreProjectViewer viewer = null;
	private IActionContext state = null;

	public JavaWaziProjectExploreDescriptor(JavaWaziExploreAnalysis analysis) {
		super(analysis.getType());
		action = new JavaWaziProjectExploreAction(this);
		viewer = new JavaWaziExploreProjectViewer(this);
		// the initial state is just "empty"
		state = new AbstractActionContext() {
			HashMap<String, Object> data = new HashMap<String, Object>();

			public String getId() {
				return JAVA_WAZI_PROJECT_EXPLORE;
			}

			public Map<String, Object> getData() {
				return data;
			}
		};

	}

	public IResultViewer getResultViewer() {
		return viewer;
	}

	public boolean isEmbedded() {
		return true;
	}

	public IActionContext getState() {
		return state;
	}

	/**
	 * A null hint leaves the current name unchanged.
	 */
	public void nameHint(String hint) {
		if (hint != null) {
			setName(hint);
		}
	}

	public void setState(IActionContext context) {
		this.state = context;
	}

	/**
	 * Descriptor ID, a different string from JAVA_WAZI_PROJECT_EXPLORE, which is the ID of the
	 * state context.
	 */
	public String getId() {
		return "com.ibm.ad.java.wazi.project.explore"; //$NON-NLS-1$
	}
}
