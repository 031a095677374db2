package com.ibm.ad.java.wazi.project.explore;

import com.ez.analysisbrowser.actions.IActionManager;
import com.ibm.ad.java.wazi.project.explore.data.IContextReporter;
import com.ibm.ad.java.wazi.project.explore.data.IPaginatedHandler;
import com.ibm.ad.java.wazi.project.explore.data.impl.JWAbstractPaginatedHandler;
import com.ibm.ad.java.wazi.project.internal.Messages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;

/**
 * THis serves as a glue between the data layer: {@link IPaginatedHandler} and
 * the NatTable
 * 
 */
public class PaginatedHandlerProxy implements IPaginatedHandler<String[]> {
	public final static String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2022.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$


	/**
	 * The actual {@link IPaginatedHandler}.
	 * 
	 */
	private JWAbstractPaginatedHandler target;

	/**
	 * Setter for the data layer
	 * 
	 * @param target - the {@link JWAbstractPaginatedHandler} handler
	 */
	public void setTarget(JWAbstractPaginatedHandler target) {
		// No refresh is triggered here; the table picks up the new target only when it next asks
		// for data.
		this.target = target;
	}

	@Override
	public int getColumnCount() {
		return this.target == null ? 0 : this.target.getColumnCount();
	}

	@Override
	public Object getDataValue(int columnIndex, int rowIndex) {
		// Cell coordinates are not checked when no target is set: every index gets the same
		// message.
		return this.target == null ? Messages.getString(PaginatedHandlerProxy.class, "noData.message") //$NON-NLS-1$
				: this.target.getDataValue(columnIndex, rowIndex);
	}

	@Override
	public int getRowCount() {
		return this.target == null ? 0 : this.target.getRowCount();
	}

	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
		// The table is read-only, so any edit attempt throws.
		throw new UnsupportedOperationException("can't set data"); //$NON-NLS-1$
	}


	/**
	 * Returns the target
	 * 
	 * @return the JWAbstractPaginatedHandler
	 */
	public JWAbstractPaginatedHandler getTarget() {
		return this.target;
	}

	@Override
	public String[] getRowObject(int rowIndex) {
		return this.target == null ? null : this.target.getRowObject(rowIndex);
	}

	@Override
	public int indexOfRowObject(String[] rowObject) {
		// Returns 0, not -1, when no target is set.
		return this.target == null ? 0 : this.target.indexOfRowObject(rowObject);
	}

	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject,
			IActionManager manager, JavaWaziProjectExploreDescriptor descriptor) {
		if (this.target != null) {
			this.target.handleDoubleClick(natTable, eventData, row, rowObject, manager, descriptor);
		}
	}

	@Override
	public IMenuItemProvider contributeContextMenu() {
		return this.target == null ? null : this.target.contributeContextMenu();
	}

	@Override
	public void handleSelection(IStructuredSelection selection, JavaWaziProjectExploreDescriptor descriptor) {
		if (this.target != null) {
			this.target.handleSelection(selection, descriptor);
		}
	}

	@Override
	public void setContextReporter(IContextReporter contextReporter) {
		// A reporter passed while no target is set is dropped rather than kept, so the target must
		// be set first for it to reach the handler.
		if (this.target != null) {
			this.target.setContextReporter(contextReporter);
		}

	}

	@Override
	public <T> T getInfo(String key) {
		return this.target == null ? null : this.target.getInfo(key);
	}

	@Override
	public <T> T getBuffer() {
		return this.target == null ? null : this.target.getBuffer();
	}
}
