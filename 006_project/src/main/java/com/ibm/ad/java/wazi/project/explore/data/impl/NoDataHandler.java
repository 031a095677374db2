/*
 * Supplies a fixed one-cell table that shows a localized no-data message in place of real results.
 * Row and column counts are both 1 and every cell read returns the same text. The start, clear,
 * close, selection, double-click and context-reporter calls do nothing, and the project, paging,
 * menu and filter-tooltip hooks return null. Any attempt to write a cell throws.
 */
package com.ibm.ad.java.wazi.project.explore.data.impl;

import com.ez.analysisbrowser.actions.IActionManager;
import com.ibm.ad.java.wazi.project.explore.JavaWaziProjectExploreDescriptor;
import com.ibm.ad.java.wazi.project.explore.data.IContextReporter;
import com.ibm.ad.java.wazi.project.explore.data.IJWProjectHandler;
import com.ibm.ad.java.wazi.project.explore.data.IPagedRunnable;
import com.ibm.ad.java.wazi.project.explore.data.IResourceFilter;
import com.ibm.ad.java.wazi.project.internal.Messages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;

public class NoDataHandler extends JWAbstractPaginatedHandler {
    public static final String COPYRIGHT = "\n" +
            "\n" +
            "Licensed Materials - Property of IBM\n" +
            "5737-B16\n" +
            "© Copyright IBM Corp. 2003, 2022.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
            "\n";

    /**
     * Looked up once per instance, when it is created, under this class's "noData" key; every cell
     * read returns this same string.
     */
    final String message = Messages.getString(NoDataHandler.class, "noData");

    public String getProjectName() {
        return null;
    }

    protected Object prepareDataValue(int line, String[] row) {
        return null;
    }

    public void start(Refresher refresher) {
    }

    public void clear() {
    }

    public void close() {
    }

    public int getColumnCount() {
        return 1;
    }

    /**
     * Both indices are ignored, so any cell position, even one outside the single row and column,
     * yields the message.
     */
    public Object getDataValue(int col, int line) {
        return message;
    }

    public int getRowCount() {
        return 1;
    }

    /**
     * The cell is read-only: any write fails with UnsupportedOperationException for every row and
     * column.
     */
    public void setDataValue(int row, int col, Object value) {
        throw new UnsupportedOperationException("setDataValue is not implemented");
    }

    public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject,
                                  IActionManager manager, JavaWaziProjectExploreDescriptor descriptor) {

    }

    public IMenuItemProvider contributeContextMenu() {
        return null;
    }

    public void handleSelection(IStructuredSelection selection, JavaWaziProjectExploreDescriptor descriptor) {
    }

    public void setContextReporter(IContextReporter contextReporter) {
    }

    @Override
    protected IJWProjectHandler getProjectHandler() {
        return null;
    }

    @Override
    protected IPagedRunnable newPagedRunnable(IResourceFilter filter) {
        // Returns null instead of a runnable, so nothing in this class fetches data for the table.
        return null;
    }

    @Override
    public String getFilterTooltipText() {
        return null;
    }
}
