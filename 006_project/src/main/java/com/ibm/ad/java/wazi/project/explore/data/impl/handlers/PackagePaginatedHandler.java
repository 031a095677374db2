/*
 * Drives the package rows of an explore table. A double-click launches an explore action for the
 * clicked package, carrying the project, the "projects" entry from the descriptor state and the
 * package name from row cell 1. The selected rows become analysis inputs that name a package with
 * "*" for class and method. The first selected row becomes a properties node. Pages of rows come
 * from a PagedRunnable tagged with the "package" property, built without a descriptor.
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

public class PackagePaginatedHandler extends JavaWaziAnnotatedPaginatedHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n© Copyright Acme Software 2003, 2022.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$
	private static final Logger L = LoggerFactory.getLogger(PackagePaginatedHandler.class);
	/**
	 * Used as the name of each analysis input and as the property passed to PagedRunnable.
	 */
	public static final String PACKAGE_PROPERTY = "package";

	protected int[] resourceTypes;
	protected String name;

	/**
	 * Takes no descriptor, unlike MethodPaginatedHandler, because the descriptor reaches this
	 * handler only through the action methods' parameters.
	 */
	public PackagePaginatedHandler(ProjectInfo pi, String name, int... resourceType) {
		super(pi);
		resourceTypes = resourceType;
		this.name = name;
		// Uses the same inherited column positions as the method handler, set before init() runs
		// so init() sees them.
		resIdColumn = 2;
		annotationColumn = 7;
		pathColumn = 4;
		resType = 5;
		init();
	}
	
	/**
	 * Get the number of columns in the data set.
	 */
	@Override
	public int getColumnCount() {
		// Reports one column, although rows are read up to cell 3.
		return 1;
	}

	/**
	 * Prepares the menu when clicking on the row index
	 */
	@Override
	public IMenuItemProvider contributeContextMenu() {
		IMenuItemProvider menuItemProvider = new IMenuItemProvider() {
			@Override
			public void addMenuItem(NatTable natTable, Menu popupMenu) {
				final MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText(Messages.getString(PackagePaginatedHandler.class, "viewSource.menuItem")); //$NON-NLS-1$
				menuItem.setImage(GUIHelper.getImage("hide_column")); //$NON-NLS-1$
				menuItem.setEnabled(true);
				menuItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						L.debug("event for viewsource: {}", event); //$NON-NLS-1$
						NatEventData eventData = MenuItemProviders.getNatEventData(event);
						// Resolves the row under the click from the menu event before fetching
						// that row's cells.
						int row = eventData.getRowPosition();
						L.debug("go to source for package type: {}!", resourceTypes); //$NON-NLS-1$
						L.debug("{}", Arrays.asList(getRowObject(row))); //$NON-NLS-1$
					}
				});
			}
		};
		return menuItemProvider;
	}
	
	/**
	 * Double click on a row will do explore classes
	 */
	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject,
			IActionManager manager, JavaWaziProjectExploreDescriptor descriptor) {
		// A double-click does nothing but launch the explore action; eventData and row are not
		// used.
		handleExploreClassesActionEvent(manager, descriptor, rowObject);
	}

	/**
	 * The action id passed to launch and the context id returned by getId are different strings,
	 * and both are kept as they are.
	 */
	private void handleExploreClassesActionEvent(IActionManager manager, JavaWaziProjectExploreDescriptor descriptor, String[] rowObject) {
		manager.launch("com.ibm.ad.java.wazi.explore.projects", new AbstractActionContext() { //$NON-NLS-1$
            @Override
            public Map<String, Object> getData() {
                // Builds a fresh map on each getData call, so later changes to the descriptor
                // state show up in the next call.
                Map<String, Object> data = new HashMap<>();
                data.put("com.ez.analysis.base.explore.projects.PROJECT", PackagePaginatedHandler.this.pi); //$NON-NLS-1$
                // Passes on the descriptor state's "projects" entry unchanged, which may be null
                // if the state lacks it.
                data.put("projects", descriptor.getState().getData().get("projects")); //$NON-NLS-1$ //$NON-NLS-2$
                // Uses the same "package" key that MethodPaginatedHandler reads from its
                // descriptor state.
                data.put("package", rowObject[1]); //$NON-NLS-1$
                return data;
            }

            @Override
            public String getId() {
                return "com.ez.analysis.base.explore.projects"; //$NON-NLS-1$
            }
        });

	}
	
	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection, JavaWaziProjectExploreDescriptor descriptor) {
		Map<String, Object> data = new HashMap<>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String packageName = null;
		String resourceType = null;
		String library = null;
		// Adds one input per non-null selected row; an empty selection still stores an empty list
		// under the inputs key.
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			String[] row = (String[])it.next();
			if (row == null)
				continue;
			packageName = row[1];
			resourceType = row[2];
			library = row[3];
	
			JavaWaziResource inputType = new JavaWaziResource();
			inputs.add(inputType);
			inputType.setName(PackagePaginatedHandler.PACKAGE_PROPERTY);
			// The package name comes from the row itself, unlike the method handler, which takes
			// it from descriptor state.
			inputType.setPackageName(packageName);
			// A package row has no class or method, so both fields are set to the literal "*"
			// instead of being left unset.
			inputType.setClassName("*");
			inputType.setMethodName("*");
			EZEntityID entityId = new EZEntityID();
			// The entity ID holds only the project segment; the input's fields carry the package
			// identity.
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			inputType.setEntID(entityId);				
		}
		data.put("ANALYSIS_TYPE_INPUTS", inputs); //$NON-NLS-1$
		return data;
	}
	
	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String packageName = null;
		String resourceType = null;
		// With no non-null row, all three values stay null, so the node's rows show null values.
		String library = null;
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			String[] row = (String[])it.next();
			if (row == null)
				continue;
			packageName = row[1];
			resourceType = row[2];
			library = row[3];
			// Stops at the first non-null row, so the properties view shows one package even for a
			// multi-row selection.
			break;
		}
		JavaWaziGenericNode node = new JavaWaziGenericNode();
		node.addRow(new String[] { Messages.getString(PackagePaginatedHandler.class, "properties.name.text"), packageName }); //$NON-NLS-1$
		node.addRow(new String[] { Messages.getString(PackagePaginatedHandler.class, "properties.library.text"), library }); //$NON-NLS-1$
		node.addRow(new String[] { Messages.getString(PackagePaginatedHandler.class, "properties.type.text"), resourceType }); //$NON-NLS-1$
		// The node is wrapped in a one-segment entity ID, and the properties view receives it as a
		// single-element selection.
		EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
		EZEntityID entID = new EZEntityID();
		entID.addSegment(sg);		
		
		return new StructuredSelection(entID);
	}
	
	@Override
	protected IPagedRunnable newPagedRunnable(IResourceFilter filter) {
		IWaziProxyServiceFacade service = (IWaziProxyServiceFacade)ServiceUtils.getService(IWaziProxyServiceFacade.class);
		// Passes no descriptor, unlike the method handler, so a different PagedRunnable
		// constructor is used with the project name and the package property.
		return new PagedRunnable(
				service,
				new String[]{"1" ,Messages.getString(PackagePaginatedHandler.class, "noData.message")}, //$NON-NLS-1$ //$NON-NLS-2$
				pi.getName(), PACKAGE_PROPERTY, filter);
	}
	
}
