/*
 * Extends a NatTable row data provider over rows of type T with the table's interaction hooks:
 * double-click handling with an action manager, a context-menu provider, and selection handling
 * against the explore descriptor. getInfo and getBuffer declare their own type parameter, which
 * hides T, so each caller picks the returned type and the cast goes unchecked.
 */
package com.ibm.ad.java.wazi.project.explore.data;

import com.ez.analysisbrowser.actions.IActionManager;
import com.ibm.ad.java.wazi.project.explore.JavaWaziProjectExploreDescriptor;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;

public interface IPaginatedHandler<T> extends IRowDataProvider<T> {
    public static final String COPYRIGHT = //
            "\n\nLicensed Materials - Property of Acme Software" //
                    + "\n5737-B16" //
                    + "\n© Copyright Acme Software 2003, 2022." //
                    + "\nUS Government Users Restricted Rights - Use, duplication or disclosure" //
                    + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";

    public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, T rowObject, //
            IActionManager actionManager, JavaWaziProjectExploreDescriptor descriptor);

    public IMenuItemProvider contributeContextMenu();

    public void handleSelection(IStructuredSelection selection, JavaWaziProjectExploreDescriptor descriptor);

    /**
     * Implementations send the context data they build from a selection to this reporter.
     */
    public void setContextReporter(IContextReporter contextReporter);

    <T> T getInfo(String key);

    <T> T getBuffer();
}
