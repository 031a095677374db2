/*
 * Maps a selected element to the class the tabbed property view uses to choose its tabs and
 * sections. An entity ID is mapped to the class of the proxy in its proxy segment, or, when there
 * is no proxy segment, to the class of the resource node in its mainframe node segment; every
 * other object goes to the superclass mapping.
 */
package com.ibm.ad.java.wazi.project.explore.properties;

import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;

import org.eclipse.ui.views.properties.tabbed.AbstractTypeMapper;

public class JWTypeMapper extends AbstractTypeMapper {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd Copyright IBM Corp. 2003, 2022.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractTypeMapper#mapType(java.lang.Object)
	 */
	@Override
	public Class mapType(Object object) {
		if (object instanceof EZEntityID) {
			final EZEntityID eid = (EZEntityID) object;
			final EZProxyIDSg proxySg = (EZProxyIDSg) eid.getSegment(EZProxyIDSg.class);

			// The proxy segment is checked first, so an ID that carries both segments maps to its
			// proxy class and its node segment is never read.
			if (proxySg != null) {
				final EZProxy proxy = proxySg.getProxy();
				return proxy.getClass();
			}
			else {
				final EZSourceMainframeNodeIdSg resSg = (EZSourceMainframeNodeIdSg) eid
						.getSegment(EZSourceMainframeNodeIdSg.class);
				final Object res = resSg.getResNode();
				return res.getClass();
			}

		}
		return super.mapType(object);
	}

}
