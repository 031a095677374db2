/*
 * Supplies the single tabbed property sheet contributor whose ID ties property pages to their
 * registered tabs and sections. Instances come only from getInstance, since the constructor is
 * private.
 */
package com.ibm.ad.java.wazi.project.explore.properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class PropertyContributor implements IAdaptable, ITabbedPropertySheetPageContributor {

	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2022.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

	/**
	 * Returned by getContributorId; property tabs and sections must be registered under this same
	 * ID to appear.
	 */
	public static final String RESOURCE_PROPERTY_CONTRIBUTOR = "jwselection.contributor"; //$NON-NLS-1$

	private static PropertyContributor instance;

	
	private PropertyContributor() {
	}

	
	public Object getAdapter(Class adapter) {
		// no adapter available
		return null;
	}

	
	public String getContributorId() {
		return RESOURCE_PROPERTY_CONTRIBUTOR;
	}

	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PropertyContributor getInstance() {
		if (instance == null) {
			instance = new PropertyContributor();
		}
		return instance;
	}
}
