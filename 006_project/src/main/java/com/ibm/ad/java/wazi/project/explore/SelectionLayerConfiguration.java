/*
 * Selection layer setup for the explore table. It keeps NatTable's default selection behaviour,
 * adds double-click bindings that use the handler, action manager and descriptor, and swaps the
 * default selection UI bindings for SelectionBindings, which drops Ctrl+A.
 */
package com.ibm.ad.java.wazi.project.explore;

import com.ez.analysisbrowser.actions.IActionManager;
import com.ibm.ad.java.wazi.project.explore.data.IPaginatedHandler;

import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionLayerConfiguration;

class SelectionLayerConfiguration extends DefaultSelectionLayerConfiguration {
	IPaginatedHandler<String[]> dp = null;
	
	SelectionLayerConfiguration(IPaginatedHandler<String[]> dp, IActionManager manager, JavaWaziProjectExploreDescriptor descriptor) {
		this.dp = dp;
		// add alternative double click behavior in addition to the default behavior
		this.addConfiguration(new DoubleClickBindings(dp, manager, descriptor));
	}
   
    @Override
    protected void addSelectionUIBindings() {
        // Replaces the default selection UI bindings with SelectionBindings.
        this.addConfiguration(new SelectionBindings());
    }

	/**
	 * Leaves dp null and adds no double-click bindings.
	 */
	SelectionLayerConfiguration() {
	}
}
