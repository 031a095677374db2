/*
 * Builds a single right-click popup menu for a NatTable and binds it to right-button presses made
 * with no modifier keys. The menu items come from the paginated handler: its IMenuItemProvider is
 * fetched when the builder adds items, and a null provider adds nothing. The menu is disposed
 * together with the table.
 */
package com.ibm.ad.java.wazi.project.explore;

import com.ibm.ad.java.wazi.project.explore.data.IPaginatedHandler;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuAction;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;

/*
 * Configure the context menu for table rows.
 *
 */
class ContextMenuConfiguration extends AbstractUiBindingConfiguration {

	private final Menu contextMenu;

	public ContextMenuConfiguration(final NatTable natTable, final IPaginatedHandler<String[]> handler) {
		IMenuItemProvider menuItemProvider = new IMenuItemProvider() {

			@Override
			public void addMenuItem(NatTable natTable, Menu popupMenu) {
				// The handler chooses the items, so this class holds no item logic of its own.
				IMenuItemProvider ip = handler.contributeContextMenu();
				if (ip != null) {
					ip.addMenuItem(natTable, popupMenu);
				}
			}

		};
		contextMenu = new PopupMenuBuilder(natTable).withMenuItemProvider(menuItemProvider).build();

		// The menu is a separate SWT resource. Without this listener it would outlive the table
		// that owns it.
		natTable.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				contextMenu.dispose();
			}
		});
	}

	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		// SWT.NONE means it matches only when no modifier keys are held.
		if (contextMenu != null)
			uiBindingRegistry.registerMouseDownBinding(new MouseEventMatcher(SWT.NONE, null, MouseEventMatcher.RIGHT_BUTTON),
					new PopupMenuAction(contextMenu));
	}

}
