/*
 * Registers one double-click action on a NatTable. The action turns the clicked row into the
 * handler's row object and passes it to handleDoubleClick, together with the action manager and
 * the descriptor. The constructor only stores these three references, and nothing runs until
 * configureUiBindings has been called and a row is double-clicked.
 */
package com.ibm.ad.java.wazi.project.explore;

import com.ez.analysisbrowser.actions.IActionManager;
import com.ibm.ad.java.wazi.project.explore.data.IPaginatedHandler;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;

/**
 * Create double click bindings on the analysis table. The paginated handler
 * decides what should happen when a row is double clicked.
 *
 */
class DoubleClickBindings extends AbstractUiBindingConfiguration {

	private IPaginatedHandler<String[]> dp;

	private IActionManager manager;

	private JavaWaziProjectExploreDescriptor descriptor;

	public DoubleClickBindings(final IPaginatedHandler<String[]> dp, IActionManager manager,
			JavaWaziProjectExploreDescriptor descriptor) {
		this.dp = dp;
		this.manager = manager;
		this.descriptor = descriptor;
	}

	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {

		uiBindingRegistry.registerDoubleClickBinding(new MouseEventMatcher(), new IMouseAction() {

			public void run(NatTable natTable, MouseEvent event) {
				//get node data
				Object eventData = event.data;
				// Events whose data is not NatEventData are ignored.
				if (eventData instanceof NatEventData) {

					NatEventData natEventData = (NatEventData) eventData;
					int row = natEventData.getRowPosition();
					// The row position is where the row sits on screen, while the handler finds
					// rows by index. The two differ once rows are scrolled or hidden, so the
					// position is converted first.
					int rowIdx = natEventData.getNatTable().getRowIndexByPosition(row);
					String[] rowObject = dp.getRowObject(rowIdx);
					// A null row object ends the action without calling the handler. The handler
					// receives both the screen position and the row object.
					if (rowObject != null)
						dp.handleDoubleClick(natTable, natEventData, row, rowObject, manager, descriptor);
				}

				return;
			}

		});

	}

}
