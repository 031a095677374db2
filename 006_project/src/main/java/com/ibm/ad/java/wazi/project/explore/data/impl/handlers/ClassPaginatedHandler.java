/*
 * Drives the class-level table of a project explorer. Its rows come from a PagedRunnable that asks
 * for "class" resources of the package held in the descriptor's state. Each row holds a sequence
 * number, the class name, its type and a library flag, and the handler reads cells 1 to 3 to build
 * analysis inputs or a properties node. Double-clicking a row launches the project explore action
 * again with the class name added, and the context menu offers a view-source item that only logs
 * the row.
 */
package com.ibm.ad.java.wazi.project.explore.data.impl.handlers;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ibm.ad.java.wazi.project.explore.JavaWaziProjectExploreDescriptor;
import com.ibm.ad.java.wazi.project.explore.data.IPagedRunnable;
import com.ibm.ad.java.wazi.project.explore.data.IResourceFilter;
import com.ibm.ad.java.wazi.project.explore.data.impl.PagedRunnable;
import com.ibm.ad.java.wazi.project.explore.properties.JavaWaziGenericNode;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.internal.analysis.config.inputs.JavaWaziResource;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.eclipse.nebula.widgets.nattable.ui.menu.MenuItemProviders;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassPaginatedHandler extends JavaWaziAnnotatedPaginatedHandler {

    public static final String COPYRIGHT = "\n" //
            + "\n" + "Licensed Materials - Property of IBM\n" + "5737-B16\n"
            + "\u00A9 Copyright IBM Corp. 2003, 2022.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";
    private static final Logger L = LoggerFactory.getLogger(ClassPaginatedHandler.class);
    public static final String CLASS_PROPERTY = "class";
    /**
     * Supplies the package name to the paged loader and to the analysis inputs; the double-click
     * handler uses its own descriptor argument instead.
     */
    private JavaWaziProjectExploreDescriptor descriptor;
    protected int[] resourceTypes;
    protected String name;

    public ClassPaginatedHandler(final ProjectInfo pi, String name, JavaWaziProjectExploreDescriptor descriptor,
                                 int... resourceType) {
        
        super(pi);
        this.resourceTypes = resourceType;
        this.name = name;
        this.descriptor = descriptor;
        this.resIdColumn = 2;
        this.annotationColumn = 7;
        this.pathColumn = 4;
        this.resType = 5;
        // The base class sets these column fields to -1 during super(pi), and they are only
        // assigned afterwards. init must therefore run last, so that it publishes these values and
        // not the defaults.
        init();
    }

    public int getColumnCount() {
        // Reports one column, although each row carries four cells.
        return 1;
    }

    public IMenuItemProvider contributeContextMenu() {
        IMenuItemProvider menuItemProvider = new IMenuItemProvider() {
            public void addMenuItem(NatTable natTable, Menu popupMenu) {
                MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
                menuItem.setText(Messages.getString(ClassPaginatedHandler.class, "viewSource.menuItem"));
                menuItem.setImage(GUIHelper.getImage("hide_column"));
                menuItem.setEnabled(true);
                menuItem.addSelectionListener(new SelectionAdapter() {
                    // The listener only logs the event, the configured resource types and the
                    // clicked row; it opens no source.
                    public void widgetSelected(SelectionEvent event) {
                        L.debug("event for viewsource: {}", event);
                        NatEventData eventData = MenuItemProviders.getNatEventData(event);
                        int row = eventData.getRowPosition();
                        L.debug("go to source for class type: {}!", resourceTypes);
                        L.debug("{}", Arrays.asList(getRowObject(row)));
                    }
                });
            }
        };
        return menuItemProvider;
    }

    public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String rowObject[],
                                  IActionManager manager, JavaWaziProjectExploreDescriptor descriptor) {
        handleExploreMethodsActionEvent(manager, descriptor, rowObject);
    }

    private void handleExploreMethodsActionEvent(IActionManager manager, JavaWaziProjectExploreDescriptor descriptor,
                                                 String rowObject[]) {
        // The new context copies the project list and package from the current descriptor state
        // and adds the clicked row's name cell under "class". The data map is built anew on each
        // getData call.
        manager.launch("com.ibm.ad.java.wazi.explore.projects", new AbstractActionContext() {
            public Map<String, Object> getData() {
                Map<String, Object> data = new HashMap<>();
                data.put("com.ez.analysis.base.explore.projects.PROJECT", pi);
                data.put("projects", descriptor.getState().getData().get("projects"));
                data.put("package", descriptor.getState().getData().get("package"));
                data.put(CLASS_PROPERTY, rowObject[1]);
                return data;
            }

            public String getId() {
                return "com.ez.analysis.base.explore.projects";
            }
        });
    }

    /**
     * Each non-null selected row becomes one JavaWaziResource named "class", with its method set
     * to "*" and the package taken from the descriptor state. Its entity id holds only the
     * project. An empty selection yields an empty input list.
     */
    protected Map<String, Object> prepareContextData(IStructuredSelection selection,
                                                     JavaWaziProjectExploreDescriptor descriptor) {
        Map<String, Object> data = new HashMap<String, Object>();
        List<EZObjectType> inputs = new ArrayList<EZObjectType>();
        JavaWaziResource inputType = null;
        EZEntityID entityId;
        String className = null;
        String resourceType;
        Iterator it = selection.iterator();
		while (it.hasNext()) {
            String[] row = (String[]) it.next();
            if (row == null) {
                continue;
            }
            className = row[1];
            resourceType = row[2];
            String library = row[3];
            
            inputType = new JavaWaziResource();
            inputs.add(inputType);
            inputType.setName(CLASS_PROPERTY);
            inputType.setPackageName((String) descriptor.getState().getData().get("package"));
            inputType.setClassName(className);
            inputType.setMethodName("*");
            entityId = new EZEntityID();
            entityId.addSegment(new EZSourceProjectIDSg(pi));
            inputType.setEntID(entityId);
        }

        data.put("ANALYSIS_TYPE_INPUTS", inputs);
        return data;
    }
    
    @Override
    protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {

        String className = null;
        String resourceType = null;
        String library = "";
        
        Iterator it = selection.iterator();
		while (it.hasNext()) {
            String[] row = (String[]) it.next();
            if (row == null) {
                continue;
            }
            className = row[1];
            resourceType = row[2];
            library = row[3];
            break;
        }

        JavaWaziGenericNode node = new JavaWaziGenericNode();
        node.addRow(new String[] { Messages.getString(ClassPaginatedHandler.class, "properties.name.text"), className });
        node.addRow(new String[] { Messages.getString(ClassPaginatedHandler.class, "properties.library.text"), library });
        node.addRow(new String[] { Messages.getString(ClassPaginatedHandler.class, "properties.type.text"), resourceType });

        // wrap the node in an entity id for the properties view
        EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
        EZEntityID entID = new EZEntityID();
        entID.addSegment(sg);
        return new StructuredSelection(entID);
    }

    @Override
    protected IPagedRunnable newPagedRunnable(IResourceFilter filter) {

        // The service is looked up again on every call.
        IWaziProxyServiceFacade service = (IWaziProxyServiceFacade) ServiceUtils.getService(IWaziProxyServiceFacade.class);

        // The no-data row is "1" plus a localized message, filling the first two of the four cells
        // that real rows use.
        return new PagedRunnable(service, new String[] { "1", Messages.getString(ClassPaginatedHandler.class, "noData.message") },
            pi.getName(), descriptor, "class", filter);
    }
}
