package com.ibm.ad.java.wazi.project.explore.filter;

import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.ProjectType;
import com.ez.workspace.analysis.EZInputFilter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JavaWaziExploreFilter implements EZInputFilter {

	/**
	 * This constant is only a text value. Nothing in this class reads it.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
				"5737-B16\n" + //$NON-NLS-1$
				"\ufffd Copyright IBM Corp. 2003, 2022.\n" + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
				"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + //$NON-NLS-1$
				"\n"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see com.ez.workspace.analysis.EZInputFilter#checkAnalysisAvailability(java.util.Collection)
	 */
	@Override
	public boolean checkAnalysisAvailability(Collection inputs) {
		// The result is true only when every input is a source project and at least one of them is
		// a Java Wazi project running in the JVM.
		boolean check = false;

		// A null collection counts as 0. The short-circuit on the next check then keeps
		// inputs.size() from running on null.
		final int countProjects = countProjects(inputs);

		// all inputs must be source projects
		check = (countProjects > 0) && (countProjects == inputs.size());

		// An empty or mixed collection never reaches checkResources.
		if (check) { // only if the analysis is supported, check the analysis availability
			check = checkResources(inputs);
		}

		return check;
	}

	/**
	 * @param inputs
	 * @return the number of source project inputs
	 */
	private int countProjects(Collection inputs) {
		int count = 0;
		if (inputs != null) {
			for (Iterator iterator = inputs.iterator(); iterator.hasNext();) {
				Object inpObj = iterator.next();
				if (inpObj instanceof EZSourceProjectInputType) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Check if any input is a java wazi project running in the JVM, not on the mainframe
	 *
	 * @param inputs
	 * @return true if such a project is found
	 */
	private boolean checkResources(Collection inputs) {
		// Any single qualifying project is enough to make the result true.
		boolean ret = false; // assume not enabled project

		for (Iterator iterator = inputs.iterator(); iterator.hasNext();) {
			Object inpObj = iterator.next();

			if (!(inpObj instanceof EZSourceProjectInputType)) {
				continue;
			}

			final EZSourceProjectInputType pit = (EZSourceProjectInputType) inpObj;

			final ProjectInfo pInfo = (ProjectInfo) pit.getProperty("PROJECT_INFO");

			if (pInfo == null) {
				continue;
			}

			final Map<String, Object> info = pInfo.getInfo();

			// The keys are checked before the values are read. A project without these entries is
			// skipped, not rejected.
			if (info == null || info.isEmpty() || !info.containsKey("onMainframe")
					|| !info.containsKey("environment")) {
				continue;
			}

			// check if enabled
			final Boolean onMainframe = (Boolean) info.get("onMainframe");
			final String environment = (String) info.get("environment");

			// All three must hold. The environment must be exactly "JVM", not on the mainframe,
			// and of type javaWazi.
			if ("JVM".equals(environment) && !onMainframe && ProjectType.javaWazi.equals(pInfo.getType())) {
				ret = true;
				break;
			}

		}

		return ret;
	}

}
