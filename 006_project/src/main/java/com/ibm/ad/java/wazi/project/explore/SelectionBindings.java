package com.ibm.ad.java.wazi.project.explore;

import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionBindings;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.swt.SWT;

/**
 * Add further bindings to the ones configured by the
 * {@link DefaultSelectionBindings} class for the selection layer
 * 
 */
class SelectionBindings extends DefaultSelectionBindings {

	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		// Defaults are registered first so the Ctrl+A binding exists when it is unregistered. MOD1
		// is Command on macOS.
		super.configureUiBindings(uiBindingRegistry);

		// unregister Ctrl + a
		uiBindingRegistry.unregisterKeyBinding(new KeyEventMatcher(SWT.MOD1, 'a'));

	}

}
