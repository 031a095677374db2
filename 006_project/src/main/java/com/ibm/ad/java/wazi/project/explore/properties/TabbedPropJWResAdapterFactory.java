/*
 * Adapter factory that lets a ProjectInfo be adapted to a tabbed property sheet contributor. The
 * result is always the shared PropertyContributor, so project info selections use the contributor
 * ID it declares.
 */
package com.ibm.ad.java.wazi.project.explore.properties;

import com.ez.mainframe.model.ProjectInfo;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class TabbedPropJWResAdapterFactory implements IAdapterFactory {


	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2022.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$


	/*
	 *
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
			// Both tests must pass; any other object, or any other requested adapter type, yields
			// null.
			if (adaptableObject instanceof ProjectInfo &&
				ITabbedPropertySheetPageContributor.class == adapterType) {
				return PropertyContributor.getInstance();
		}
		return null;
	}

	/*
	 *
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	@Override
	public Class[] getAdapterList() {
		// Declares the one adapter type this factory can produce, matching the check in
		// getAdapter.
		return new Class[] { ITabbedPropertySheetPageContributor.class };
	}
}
