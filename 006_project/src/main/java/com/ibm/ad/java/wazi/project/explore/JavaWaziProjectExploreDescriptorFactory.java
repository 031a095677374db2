/*
 * Eclipse adapter factory that turns a JavaWaziExploreAnalysis into a project-explore descriptor,
 * creating a new descriptor on each request.
 */
package com.ibm.ad.java.wazi.project.explore;

import com.ez.analysisbrowser.actions.IActionDescriptor;

import org.eclipse.core.runtime.IAdapterFactory;

public class JavaWaziProjectExploreDescriptorFactory implements IAdapterFactory {

	public final static String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2022.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	@Override
	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) {
		// Any other adapter type yields null; an adaptable that is not a JavaWaziExploreAnalysis
		// causes a ClassCastException.
		if (adapterType == IActionDescriptor.class) {
			return new JavaWaziProjectExploreDescriptor((JavaWaziExploreAnalysis) adaptableObject);
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class[] { IActionDescriptor.class };
	}
}
