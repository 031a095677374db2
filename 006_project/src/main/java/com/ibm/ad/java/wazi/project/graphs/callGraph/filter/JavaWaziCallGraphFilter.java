package com.ibm.ad.java.wazi.project.graphs.callGraph.filter;

import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.ProjectType;
import com.ez.workspace.analysis.EZInputFilter;
import com.ibm.ad.java.wazi.project.internal.analysis.config.inputs.JavaWaziResource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Checks the availability of the inputs. It returns true if type of inputs is
 * supported by the analysis.
 * </p>
 * 
 *
 */
public class JavaWaziCallGraphFilter implements EZInputFilter {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n" + //$NON-NLS-1$
        "© Copyright IBM Corp. 2003, 2023.\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
    
	/**
	 * Two input shapes are accepted. In the first, every input is a project (at least one), and at
	 * least one of them is a JavaWazi project on the JVM off the mainframe. Otherwise, at least
	 * one input must be a JavaWaziResource. Example: 2 projects plus 1 resource gives 2 ≠ 3, so
	 * the resource check decides.
	 */
	@Override
	public boolean checkAnalysisAvailability(Collection resources) {
		boolean check = false;
		//check if projects and project type is JavaWazi
		int countProjects = countProjects(resources);
		
		 // An empty collection counts 0 projects, takes the resource path and yields false.
		 check = countProjects> 0 && countProjects == resources.size();
		if(check){
			check = checkResources(resources);
		}else{
			check = isAcceptedResourceInput(resources);
		}
		return check;
	}
	
	/**
	 * Counts the selected inputs that are projects.
	 * @param resources the selected inputs
	 * @return the number of project inputs
	 */
	private int countProjects(Collection resources){
		int count =0;
		if(resources!= null){
			for(Object inpObj : resources){
				if(inpObj instanceof EZSourceProjectInputType){
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 
	 * @param resources the selected project inputs
	 * @return true if a project is a JavaWazi project running on the JVM outside the mainframe.
	 */
	private boolean checkResources(Collection resources) {
		boolean ret = false;
		for (Object inpObj : resources) {
			if (!(inpObj instanceof EZSourceProjectInputType)) {
				continue;
			}
			EZSourceProjectInputType pit = (EZSourceProjectInputType) inpObj;
			ProjectInfo pInfo = (ProjectInfo) pit.getProperty("PROJECT_INFO"); //$NON-NLS-1$
			if (pInfo == null) {
				continue;
			}
			Map<String, Object> info = pInfo.getInfo();
			if (info == null || info.isEmpty()) {
				continue;
			}
			// A project that lacks either key is skipped, not rejected. Another project in the
			// selection can still make the check pass.
			if (!(info.containsKey("onMainframe") && info.containsKey("environment"))) {
				continue;
			}
			Boolean onMainframe = (Boolean)info.get("onMainframe");
			String environment = (String) info.get("environment");

			// Putting the literal first means a null environment simply fails the comparison.
			if(("JVM").equals(environment) && !onMainframe && ProjectType.javaWazi.equals(pInfo.getType())) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Returns true at the first JavaWaziResource. It returns false when none is present or the
	 * collection is empty.
	 */
	private boolean isAcceptedResourceInput(Collection resources) {
		for (Object inpObj : resources) {

			if (inpObj instanceof JavaWaziResource) {
				return true;
			}
		}
		return false;
	}
}
