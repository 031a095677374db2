/*
 * Turns the method rows of an explore table into actions, analysis inputs and property data. A
 * double-click schedules a background job that opens the method's source. The selected rows become
 * analysis inputs, and the first selected row becomes a properties node. The package and class
 * come from the data map in the descriptor's state, and the method name comes from cell 1 of the
 * row. Pages of rows come from a PagedRunnable tagged with the "method" property.
 */
package com.ibm.ad.java.wazi.project.explore.data.impl.handlers;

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
import com.ibm.ad.java.wazi.project.graphs.callGraph.JavaWaziGraphMouseActionHook;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.internal.analysis.config.inputs.JavaWaziResource;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;
import com.ibm.ad.java.wazi.project.utils.JavaWaziQueryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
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

public class MethodPaginatedHandler extends JavaWaziAnnotatedPaginatedHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n© Copyright Acme Software 2003, 2022.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$
	private static final Logger L = LoggerFactory.getLogger(MethodPaginatedHandler.class);
	/**
	 * Serves as the name of every analysis input built here and as the property handed to
	 * PagedRunnable.
	 */
	public static final String METHOD_PROPERTY = "method";
	
	/**
	 * Kept only for newPagedRunnable; handleDoubleClick and prepareContextData use their own
	 * descriptor parameter, which shadows this field.
	 */
	private JavaWaziProjectExploreDescriptor descriptor;
	protected int[] resourceTypes;
	protected String name;

	/**
	 * The resourceType varargs may be empty, which leaves resourceTypes as a zero-length array
	 * rather than null.
	 */
	public MethodPaginatedHandler(ProjectInfo pi, String name, JavaWaziProjectExploreDescriptor descriptor, int... resourceType) {
		super(pi);
		resourceTypes = resourceType;
		this.name = name;
		this.descriptor = descriptor;
		// Sets the column-index fields inherited from the parent handler to the positions used by
		// method rows.
		resIdColumn = 2;
		annotationColumn = 7;
		pathColumn = 4;
		resType = 5;
		// Runs after the column indices and fields are set, so anything init() reads sees these
		// values and not the defaults.
		init();
	}
	
	/**
	 * Get the number of columns in the data set.
	 */
	@Override
	public int getColumnCount() {
		// Reports one column, although the methods below read row cells 1 to 3.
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
				menuItem.setText(Messages.getString(MethodPaginatedHandler.class, "viewSource.menuItem")); //$NON-NLS-1$
				menuItem.setImage(GUIHelper.getImage("hide_column")); //$NON-NLS-1$
				menuItem.setEnabled(true);
				menuItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						L.debug("event for viewsource: {}", event); //$NON-NLS-1$
						NatEventData eventData = MenuItemProviders.getNatEventData(event);
						// Converts the menu event into the table row position under the click,
						// which getRowObject uses to fetch that row's cells.
						int row = eventData.getRowPosition();
						L.debug("go to source for class type: {}!", resourceTypes); //$NON-NLS-1$
						L.debug("{}", Arrays.asList(getRowObject(row))); //$NON-NLS-1$
					}
				});
			}
		};
		return menuItemProvider;
	}
	
	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject,
			IActionManager manager, JavaWaziProjectExploreDescriptor descriptor) {
		
		// Runs in an Eclipse Job so the source lookup runs off the UI thread and reports through
		// the job's progress monitor.
		Job job = new Job(Messages.getString(JavaWaziGraphMouseActionHook.class, "view.source.message")) { //$NON-NLS-1$
            @Override
			protected IStatus run(IProgressMonitor monitor) {
				JavaWaziQueryUtils queryUtils = new JavaWaziQueryUtils();
				// The package and class come from the descriptor's state map, not from the row;
				// only the method name, rowObject[1], is row-specific.
				queryUtils.viewSource(monitor, pi.getName(), (String)descriptor.getState().getData().get("package"), //$NON-NLS-1$
						(String)descriptor.getState().getData().get("class"), rowObject[1], false, null, null); //$NON-NLS-1$
				// The job returns OK whatever viewSource does, since nothing here checks its
				// outcome.
				return org.eclipse.core.runtime.Status.OK_STATUS;								
            }
		};
        // Returns at once, and the job runs later.
        job.schedule();
	}
	
	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection, JavaWaziProjectExploreDescriptor descriptor) {
		Map<String, Object> data = new HashMap<>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String methodName = null;
		String resourceType = null;
		String library = null;
		// Builds one input per non-null selected row, in selection order; an empty selection
		// yields an empty list.
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			String[] row = (String[])it.next();
			// A null row is skipped without adding an input.
			if (row == null)
				continue;
			methodName = row[1];
			resourceType = row[2];
			library = row[3];
	
			JavaWaziResource inputType = new JavaWaziResource();
			inputs.add(inputType);
			inputType.setName(METHOD_PROPERTY);
			// All inputs from one call share the same package and class from the descriptor state;
			// only the method name differs between them.
			inputType.setPackageName((String) descriptor.getState().getData().get("package")); //$NON-NLS-1$
			inputType.setClassName((String) descriptor.getState().getData().get("class")); //$NON-NLS-1$
			inputType.setMethodName(methodName);
			EZEntityID entityId = new EZEntityID();
			// The entity ID carries only the project segment, so each input is tied to the project
			// and named by its package, class and method fields.
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			inputType.setEntID(entityId);				
		}
		// The list is stored even when empty, so the key is always present in the returned map.
		data.put("ANALYSIS_TYPE_INPUTS", inputs); //$NON-NLS-1$
		return data;
	}
	
	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		// If no non-null row is selected, name and type stay null and library stays an empty
		// string.
		String methodName = null;
		String resourceType = null;
		String library = "";
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			String[] row = (String[])it.next();
			if (row == null)
				continue;
			methodName = row[1];
			resourceType = row[2];
			library = row[3];
			// Only the first non-null row is used, so a multi-row selection shows a single row's
			// properties.
			break;
		}
		JavaWaziGenericNode node = new JavaWaziGenericNode();
		// The labels are read from ClassPaginatedHandler's message keys, so methods and classes
		// share the same property captions.
		node.addRow(new String[] { Messages.getString(ClassPaginatedHandler.class, "properties.name.text"), methodName }); //$NON-NLS-1$
		node.addRow(new String[] { Messages.getString(ClassPaginatedHandler.class, "properties.library.text"), library }); //$NON-NLS-1$
		node.addRow(new String[] { Messages.getString(ClassPaginatedHandler.class, "properties.type.text"), resourceType }); //$NON-NLS-1$
		// Wraps the node in a one-segment entity ID, and the properties view receives that ID as a
		// single-element selection.
		EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
		EZEntityID entID = new EZEntityID();
		entID.addSegment(sg);		
		
		return new StructuredSelection(entID);
	}
	
	@Override
	protected IPagedRunnable newPagedRunnable(IResourceFilter filter) {
		// Looks up the proxy service again on each call, so every new runnable gets the service
		// registered at that moment.
		IWaziProxyServiceFacade service = (IWaziProxyServiceFacade)ServiceUtils.getService(IWaziProxyServiceFacade.class);
		// Passes a two-cell row with "1" and the localized noData message, plus the project name,
		// this handler's descriptor and the method property.
		return new PagedRunnable(
				service,
				new String[]{"1" ,Messages.getString(MethodPaginatedHandler.class, "noData.message")}, //$NON-NLS-1$ //$NON-NLS-2$
				pi.getName(), descriptor, METHOD_PROPERTY, filter);
	}

}
