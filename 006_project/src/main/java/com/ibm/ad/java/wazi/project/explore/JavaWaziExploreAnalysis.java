package com.ibm.ad.java.wazi.project.explore;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.AnalysisIDSegment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analysis execution entry point.
 * 
 * This is the explore functionality, presented as an analysis in order to be
 * listed in the tree, context menus, etc.
 * 
 *
 */
@SuppressWarnings("nls")
public class JavaWaziExploreAnalysis extends AbstractAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5737-B16\n"
			+ "\ufffd Copyright IBM Corp. 2003, 2022.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$ 
	
	private static final Logger L = LoggerFactory.getLogger(JavaWaziExploreAnalysis.class);

	public static final String JAVA_WAZI_EXPLORE_PROJECTS_ID = "com.ibm.ad.java.wazi.project.explore"; //$NON-NLS-1$

	/**
	 * Explore runs no background job, so this always returns null and callers must allow for that.
	 */
	@Override
	protected AbstractAnalysisJob getJob(EZEntityID arg0) {
		// no job required
		return null;
	}

	/**
	 * The id consists of a single analysis segment built from this instance.
	 */
	@Override
	protected EZEntityID makeID() {
		EZEntityID id = new EZEntityID();
		AnalysisIDSegment sg = new AnalysisIDSegment(this);
		id.addSegment(sg);
		return id;
	}

	@Override
	protected AnalysisType getAnalysisType() {
		return AnalysisType.JAVA_WAZI_EXPLORE;
	}

	@Override
	public boolean scopeIsShared() {
		return false;
	}

}
