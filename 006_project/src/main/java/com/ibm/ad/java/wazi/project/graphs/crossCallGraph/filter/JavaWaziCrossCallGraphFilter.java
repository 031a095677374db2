package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.filter;

import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.internal.id.EZSegment;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.ProjectType;
import com.ez.workspace.analysis.EZInputFilter;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ibm.ad.java.wazi.project.internal.analysis.config.inputs.JavaWaziResource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Filter definition for Cross Call Graph analysis.</p>
 * 
 */
public class JavaWaziCrossCallGraphFilter implements EZInputFilter {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Holdings\n5737-B16\n\u00a9 Copyright Example Holdings 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Holdings.\n\n";

	/**
	 * <p>Check that we can perform the analysis using the given inputs.</p>
	 * 
	 * @param inputs The analysis inputs.
	 * @return <code>true</code> if the analysis can proceed.
	 * 
	 */
	@Override
	public boolean checkAnalysisAvailability(@SuppressWarnings("rawtypes") Collection inputs) {
		boolean check = false;
		// Only a selection made entirely of projects is judged by the projects' own info. An empty
		// selection, or one that mixes projects with other inputs, goes to the resource check,
		// which then ignores the projects.
		int countProjects = countProjects(inputs);
		check = countProjects > 0 && countProjects == inputs.size();
		if (check) {
			// All selected inputs are projects. Is any of them an accepted
			// java wazi project?
			check = checkResources(inputs);
		} else {
			check = isAcceptedResourceInput(inputs);
		}
		return check;
	}

	/**
	 * <p>Count how many projects are in the input collection.</p>
	 * 
	 * @param inputs The input collection.
	 * 
	 * @return the number of projects.
	 */
	private int countProjects(@SuppressWarnings("rawtypes") Collection inputs) {
		int count = 0;
		if (inputs != null) {
			for (Object inpObj : inputs) {
				if (inpObj instanceof EZSourceProjectInputType) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Check that the resources are OK. The analysis is accepted if at least one
	 * input is a java wazi off mainframe project using cross call graphs.<br>
	 * <br>
	 * 
	 * @param inputs The input collection.
	 * 
	 * @return a boolean telling that we can perform the analysis.
	 */
	@SuppressWarnings("rawtypes")
	private boolean checkResources(Collection inputs) {
		// Accepts on the first project whose info has environment "JVM", onMainframe false, type
		// javaWazi and useCross true. Inputs that are not projects, or that lack info, are skipped
		// rather than rejected, so a single matching project is enough.
		boolean ret = false;

		Iterator it = inputs.iterator();
		while (it.hasNext()) {
			Object inpObj = it.next();
			if (!(inpObj instanceof EZSourceProjectInputType)) {
				continue;
			}

			EZSourceProjectInputType pit = (EZSourceProjectInputType) inpObj;
			ProjectInfo pInfo = (ProjectInfo) pit.getProperty("PROJECT_INFO");
			if (pInfo == null) {
				continue;
			}

			Map<String, Object> info = pInfo.getInfo();
			if (info == null || info.isEmpty()) {
				continue;
			}

			if (info.containsKey("onMainframe") && info.containsKey("environment")) {
				Boolean onMainframe = (Boolean) info.get("onMainframe");
				String environment = (String) info.get("environment");
				// useCross is optional in the info map, and when it is absent the project is not
				// accepted.
				Boolean useCross = false;
				if (info.containsKey("useCross")) {
					useCross = (Boolean) info.get("useCross");
				}

				// if the project is java wazi, not on mainframe and
				// matches with the specified cross project type, it will be accepted
				if ("JVM".equals(environment) && !onMainframe && ProjectType.javaWazi.equals(pInfo.getType())
						&& useCross) {
					ret = true;
					break;
				}

			}
		}

		return ret;
	}

	/**
	 * Check whether the inputs contain a java wazi resource whose project is
	 * accepted for the analysis.
	 * 
	 * @param inputs The input collection.
	 * @return a boolean telling that we can perform the analysis.
	 */
	@SuppressWarnings("rawtypes")
	private boolean isAcceptedResourceInput(Collection inputs) {
		// Applies the same acceptance rule as checkResources, but reads the project info from the
		// resource's entity id instead of the PROJECT_INFO property. Inputs other than
		// JavaWaziResource are ignored.
		boolean ret = false;

		Iterator it = inputs.iterator();
		while (it.hasNext()) {
			Object inpObj = it.next();
			if (!(inpObj instanceof JavaWaziResource)) {
				continue;
			}

			JavaWaziResource jwr = (JavaWaziResource) inpObj;
			if (jwr.getEntID() == null || jwr.getEntID().getSegments() == null || jwr.getEntID().getSegments().size() <= 0) {
				continue;
			}

			// Only the first segment of the entity id is examined, and it must be the source
			// project segment that carries the project info.
			EZSegment s = (EZSegment) jwr.getEntID().getSegments().get(0);
			if (!(s instanceof EZSourceProjectIDSg)) {
				continue;
			}

			EZSourceProjectIDSg segment = (EZSourceProjectIDSg) s;
			ProjectInfo pInfo = segment.getProjectInfo();
			if (pInfo == null) {
				continue;
			}

			Map<String, Object> info = pInfo.getInfo();
			if (info == null || info.isEmpty()) {
				continue;
			}

			if (info.containsKey("onMainframe") && info.containsKey("environment")) {
				Boolean onMainframe = (Boolean) info.get("onMainframe");
				String environment = (String) info.get("environment");
				Boolean useCross = false;
				if (info.containsKey("useCross")) {
					useCross = (Boolean) info.get("useCross");
				}

				// if the project is java wazi, not on mainframe and
				// matches with the specified cross project type, it will be accepted
				if ("JVM".equals(environment) && !onMainframe && ProjectType.javaWazi.equals(pInfo.getType())
						&& useCross) {
					ret = true;
					break;
				}

			}
		}

		return ret;
	}
}
