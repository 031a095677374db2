/*
 * Builds an SWT panel for browsing a project's resources: a header with a resource-type combo, a
 * name filter, sort and annotation toggles, a handler-specific custom area and a status line,
 * placed above a single-column NatTable. Each combo item carries its own paginated handler, stored
 * with setData under the item index as a string. A PaginatedHandlerProxy feeds the table from
 * whichever handler is selected, so switching types only retargets the proxy. Table selections
 * flow through reportContextData into the action manager and into the descriptor's state map,
 * which also keeps the chosen type index and the filter text so a re-created panel restores them.
 * Handlers load data asynchronously and report back through a Refresher whose work is moved onto
 * the UI thread.
 */
package com.ibm.ad.java.wazi.project.explore;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.analysisbrowser.actions.IResultViewer;
import com.ez.analysisbrowser.views.BrowserManager;
import com.ez.internal.utils.Pair;
import com.ibm.ad.java.wazi.project.explore.data.IContextReporter;
import com.ibm.ad.java.wazi.project.explore.data.IPaginatedHandler;
import com.ibm.ad.java.wazi.project.explore.data.IResourceFilter;
import com.ibm.ad.java.wazi.project.explore.data.impl.JWAbstractPaginatedHandler;
import com.ibm.ad.java.wazi.project.explore.data.impl.Refresher;
import com.ibm.ad.java.wazi.project.internal.Activator;
import com.ibm.ad.java.wazi.project.internal.Messages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.copy.command.CopyDataCommandHandler;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.grid.layer.config.DefaultRowStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.CellPainterDecorator;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.PaddingDecorator;
import org.eclipse.nebula.widgets.nattable.selection.RowSelectionProvider;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.action.PageDownAction;
import org.eclipse.nebula.widgets.nattable.selection.command.SelectRowsCommand;
import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.style.BorderStyle;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.VerticalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeEnum;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as the result viewer that builds the panel and as the context reporter the proxy calls
 * with selection data. create must run first, because reporting casts and uses the manager that
 * create stores.
 */
public class JavaWaziExploreProjectViewer implements IResultViewer, IContextReporter {
 	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n"
			+ "5737-B16\n"
			+ "© Copyright Example Corp. 2003, 2022.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger LOG = LoggerFactory.getLogger(JavaWaziExploreProjectViewer.class);
	private static final String SORT_IMAGE_KEY = "sortImage";
	private static final String NO_PATH_IMAGE_KEY = "noPathImage"; 
	/**
	 * State-map key under which the last reported action context is kept; doSelect reads it back
	 * to restore the table selection.
	 */
	private static final String SELECTED_CONTEXT_KEY = "selectedContext";
	private static final String ANNOTATION_IMAGE_KEY = "annImage";
	
	/**
	 * Supplies the id and the state map used by every step; values stored in that map survive
	 * re-creating the panel.
	 */
	private JavaWaziProjectExploreDescriptor descriptor;
	private Combo resTypeCombo;
	private Text filterText;
	/**
	 * Created lazily on the first create and closed when the table is disposed.
	 */
	private DataSourceModel dataSourceModel;
	/**
	 * Single data provider given to the table; its target is swapped per resource type, so the
	 * NatTable layers never need rebuilding.
	 */
	private PaginatedHandlerProxy proxy;
	private NatTable table;

	private Text statusLabelAsText;
	private IActionManager manager;
	private Button sort;
	private Button annot;

	/**
	 * Context data meaning no selection, holding an empty StructuredSelection under "selection".
	 * reportContextData adds "projects" and "sourceView" to this same map on every call. Because
	 * the map has no "tableSelection", reporting it stores a null selection, so doSelect then
	 * restores nothing.
	 */
	Map<String, Object> emptyData = new HashMap<String, Object>() {{ put("selection", new StructuredSelection()); }};
	
	private Composite customArea;

	private Composite panel;

	/**
	 * Registers the three icons in the plug-in image registry only when absent, so the registry is
	 * filled once for all viewer instances and the buttons and painters below can fetch the images
	 * by key.
	 */
	public JavaWaziExploreProjectViewer(JavaWaziProjectExploreDescriptor descriptor) {
		this.descriptor = descriptor;
		
		// register icons if not already registered
        if (Activator.getDefault().getImageRegistry().get(SORT_IMAGE_KEY) == null)
            Activator.getDefault().getImageRegistry().put(SORT_IMAGE_KEY, com.ibm.ad.java.wazi.project.internal.Activator.getImageDescriptor("icons/updown.png")); //$NON-NLS-1$
        if (Activator.getDefault().getImageRegistry().get(ANNOTATION_IMAGE_KEY) == null)
            Activator.getDefault().getImageRegistry().put(ANNOTATION_IMAGE_KEY, com.ibm.ad.java.wazi.project.internal.Activator.getImageDescriptor("icons/annotation.png")); //$NON-NLS-1$

        if (Activator.getDefault().getImageRegistry().get(NO_PATH_IMAGE_KEY) == null)
            Activator.getDefault().getImageRegistry().put(NO_PATH_IMAGE_KEY, com.ibm.ad.java.wazi.project.internal.Activator.getImageDescriptor("icons/no_path.png")); //$NON-NLS-1$

	}
	
	/**
	 * Copies the descriptor's "projects" into the given map and wraps the map in an action context
	 * whose id is the descriptor's. It stores both the context and its "tableSelection" in the
	 * state map for doSelect. The "sourceView" pair names the analysis browser view and the
	 * manager's secondary id, which requires the manager to be a BrowserManager. The context is
	 * then made current, so the manager sees each reported change.
	 */
	@SuppressWarnings("unchecked")
	public void reportContextData(Map<String,Object> contextData) {
		contextData.put("projects", descriptor.getState().getData().get("projects"));
		IActionContext context = new AbstractActionContext() {
			
			@Override
			public Map<String, Object> getData() {
				// Returns the passed map itself, so later puts into contextData show through this
				// context.
				return contextData;
			}
			
			public String getId() {
				return descriptor.getId();
			}
		};
		descriptor.getState().getData().put(SELECTED_CONTEXT_KEY, context);
		descriptor.getState().getData().put("tableSelection", contextData.get("tableSelection"));
		contextData.put("sourceView",
				new Pair<String, String>("com.ez.analysisbrowser.views.AnalysisBrowserView",
				((BrowserManager) manager).getViewSecondaryId()));
		manager.setCurrentContext(context);		
	}

	/**
	 * Builds the panel. The table, listeners and data loading are set up only when the model has
	 * resource types; otherwise only the header with the disabled combo is returned. The proxy
	 * must be targeted before createTable, and updateResourceType runs last because it starts the
	 * handler and touches the table.
	 */
	public Composite create(Composite parent, IAction action, IActionManager manager) {
		this.manager = manager;
		
		// Reused if create is called again on the same viewer.
		if (dataSourceModel == null) {
			dataSourceModel = new DataSourceModel(descriptor);
		}

		panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout());
		Composite header = setupHeader(panel);
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fillHeader();

		if (dataSourceModel.hasTypes()) {
			// Handler for the combo item that fillHeader selected, looked up by its index string.
			JWAbstractPaginatedHandler dp = (JWAbstractPaginatedHandler) resTypeCombo.getData(String.valueOf(resTypeCombo.getSelectionIndex()));
			proxy = new PaginatedHandlerProxy();
			setNewHandler(dp);
			table = createTable(panel, proxy, manager, descriptor);

			GridData gd = new GridData();
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			gd.verticalAlignment = SWT.FILL;
			gd.horizontalAlignment = SWT.FILL;
			table.setLayoutData(gd);
			// Closing the model here ties its lifetime to the table widget.
			table.addDisposeListener(new DisposeListener() {

				public void widgetDisposed(DisposeEvent e) {
					dataSourceModel.close();
				}
			});

			resTypeCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					updateResourceType(false);
				}
			});
			
			// disable mouse wheel
	        Listener mouseVerticalWheelListener = new Listener() {
	            @Override
	            public void handleEvent(Event event) {
	                // Vetoing the wheel event keeps scrolling over the combo from switching the
	                // resource type, which would swap handlers.
	                event.doit = false;
	            }
	        };
	        resTypeCombo.addListener(SWT.MouseVerticalWheel, mouseVerticalWheelListener);

			// Typing, the sort toggle and the annotation toggle all rebuild the filter the same
			// way; ascending order is used while the sort toggle is not pressed.
			filterText.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent e) {
					updateFilter(!sort.getSelection());
				}
			});
			sort.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					updateFilter(!sort.getSelection());
				}
			});
			annot.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					updateFilter(!sort.getSelection());
				}
			});
			
			// Built here for the initial handler, because updateResourceType below finds the proxy
			// already targeting it and skips rebuilding the custom area.
			dp.createCustomArea(customArea);
			panel.layout(true);
			// Passing true restores the saved filter text; since the modify listener is already
			// attached, that restore also reapplies the filter.
			updateResourceType(true);
		}
		return panel;
	}

	/**
	 * Retargets the proxy, makes this viewer its context reporter and clears the manager's current
	 * context, since any existing selection belongs to the previous handler.
	 */
	private void setNewHandler(JWAbstractPaginatedHandler dp) {
		proxy.setTarget(dp);
		proxy.setContextReporter(this);
		manager.setCurrentContext(null);
	}
	
	private String getFilterTooltipText() {
		JWAbstractPaginatedHandler dp = (JWAbstractPaginatedHandler) resTypeCombo.getData(String.valueOf(resTypeCombo.getSelectionIndex()));

		return dp.getFilterTooltipText();
	}

	/**
	 * Fills the combo and picks its selection: a saved "resourceType" index wins, otherwise the
	 * first type marked default, otherwise the first type. For types A, B (default), C with
	 * nothing saved, def becomes 1 and the combo is enabled because it has three items. With no
	 * types, a single no-data item is shown, def stays -1 and SWT ignores the out-of-range select.
	 * The saved index goes through Integer.parseInt, so it must be the decimal string that
	 * updateResourceType writes.
	 */
	public void fillHeader() {// the combo
		List<TypeEntry> types = dataSourceModel.getTypes();
		if (types.size() == 0) {
			resTypeCombo.setEnabled(false);
			resTypeCombo.add(Messages.getString(JavaWaziExploreProjectViewer.class, "nodata"));
		}
		int i = 0;
		int def = -1;
		String index = (String) descriptor.getState().getData().get("resourceType");
		if (index != null) {
			def = Integer.parseInt(index);
		}
		for (TypeEntry te : types) {
			resTypeCombo.add(te.listableName());
			JWAbstractPaginatedHandler handler = dataSourceModel.getProvider((Integer) te.getId());
			// The handler is stored on the combo under its item index, and every later lookup
			// rebuilds that key from getSelectionIndex.
			resTypeCombo.setData(String.valueOf(i), handler);
			if (te.isDefault() && def == -1) {
				def = i;
			}
			i++;
		}
		if (def == -1 && i > 0) {
			def = 0;
		}
		// A single type leaves nothing to choose, so the combo is enabled only with two or more
		// items.
		resTypeCombo.setEnabled(i > 1);
		resTypeCombo.select(def);
	}

	/**
	 * Lays out the label, combo, filter label, filter text and both toggles in one six-column row,
	 * with the custom area and the status line beneath. It must run before fillHeader and before
	 * any listener is attached, since those use the fields it assigns.
	 */
	private Composite setupHeader(Composite panel) {// the filter area
		Composite header = new Composite(panel, SWT.BORDER);
		header.setLayout(new GridLayout(1, false));
		
		Composite filteringArea = new Composite(header, SWT.NONE);
		filteringArea.setLayout(new GridLayout(6, false));
		filteringArea.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		Label resTypeLabel = new Label(filteringArea, SWT.CENTER);
		resTypeLabel.setText(Messages.getString(JavaWaziExploreProjectViewer.class, "resource.type"));

		resTypeCombo = new Combo(filteringArea, SWT.DROP_DOWN | SWT.READ_ONLY);
		resTypeCombo.setToolTipText(Messages.getString(JavaWaziExploreProjectViewer.class, "selectResource.combo.tooltip"));
		
		Label nameFilterLabel = new Label(filteringArea, SWT.CENTER);
		nameFilterLabel.setText(Messages.getString(JavaWaziExploreProjectViewer.class, "name.filter"));

		filterText = new Text(filteringArea, SWT.BORDER | SWT.SINGLE);
		filterText.setToolTipText(Messages.getString(JavaWaziExploreProjectViewer.class, "filter.textbox.default.tooltip"));
		// Accessible names repeat the tooltips so screen readers get a name for each of these
		// controls.
		filterText.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
			public void getName(AccessibleEvent event) {
                event.result = Messages.getString(JavaWaziExploreProjectViewer.class, "filter.textbox.default.tooltip");
            }
        });

		sort = new Button(filteringArea, SWT.TOGGLE);
		sort.setImage(Activator.getDefault().getImageRegistry().get(SORT_IMAGE_KEY));
		sort.setToolTipText(Messages.getString(JavaWaziExploreProjectViewer.class, "sort.button.tooltip"));
		sort.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
			public void getName(AccessibleEvent event) {
                event.result = Messages.getString(JavaWaziExploreProjectViewer.class, "sort.button.tooltip");
            }
        });

		annot = new Button(filteringArea, SWT.TOGGLE);
		annot.setImage(Activator.getDefault().getImageRegistry().get(ANNOTATION_IMAGE_KEY));
		annot.setToolTipText(Messages.getString(JavaWaziExploreProjectViewer.class, "annotations.button.tooltip"));
		annot.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent event) {
                event.result = Messages.getString(JavaWaziExploreProjectViewer.class, "annotations.button.tooltip");
            }
        });
	
		// Holds handler-specific controls; updateResourceType disposes and rebuilds them when the
		// handler changes.
		customArea = new Composite(header, SWT.NONE);
		customArea.setLayout(new RowLayout());
		
		statusLabelAsText = new Text(header, SWT.READ_ONLY);

		// One GridData instance is shared by the combo, the filter text and the status line, so
		// each takes the spare horizontal space.
		GridData gridDataToFillHorizontal = new GridData(GridData.FILL, SWT.CENTER, true, false);
		resTypeCombo.setLayoutData(gridDataToFillHorizontal);
		filterText.setLayoutData(gridDataToFillHorizontal);
		statusLabelAsText.setLayoutData(gridDataToFillHorizontal);
		return header;
	}

	/**
	 * Stacks a DataLayer, a SelectionLayer and a ViewportLayer over the given provider. The
	 * NatTable is built with auto-configuration off, so every configuration added here takes
	 * effect only at the final configure call.
	 */
	private NatTable createTable(Composite parent, IPaginatedHandler<String[]> dp, IActionManager manager,
			JavaWaziProjectExploreDescriptor descriptor) {
		DataLayer dl = new DataLayer(dp);
		// Percentage sizing with 100 for position 0 makes the single column span the whole width.
		dl.setColumnPercentageSizing(true);
		dl.setColumnWidthPercentageByPosition(0, 100);
		// Drops the DataLayer's default configuration, so only the label accumulator and the
		// styling added below apply.
		dl.clearConfiguration();
		
		// set the label accumulator and set text painter decorator for annotations
		dl.setConfigLabelAccumulator(new AnnotatedLabelAccumulator(dp));
		
		// Passing false skips the default selection configuration; SelectionLayerConfiguration
		// supplies it instead, using the handler, manager and descriptor.
		SelectionLayer sl = new SelectionLayer(dl, false);
		sl.addConfiguration(new SelectionLayerConfiguration(dp, manager, descriptor ));
		CopyDataCommandHandler copyHandler = new CopyDataCommandHandler(sl);
	    copyHandler.setCopyFormattedText(true);

		ViewportLayer vl = new ViewportLayer(sl);
		vl.setRegionName(GridRegion.BODY);
		// Copy commands that reach the viewport are run against the selection layer and copy the
		// formatted cell text.
		vl.registerCommandHandler(copyHandler);
		
		NatTable table = new NatTable(parent, vl, false);
		table.addConfiguration(new ContextMenuConfiguration(table, dp));
		RowSelectionProvider<String[]> selectionProvider = new RowSelectionProvider<String[]>(sl, dp, false);
		selectionProvider.setProcessColumnSelection(false);
		selectionProvider.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent event) {
				// Events arriving while the table is hidden are ignored, so a hidden viewer
				// neither reports context nor updates its status.
				if (table.isVisible()) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					dp.handleSelection(selection, descriptor);

					int selSize = 0;
					if (selection != null && !selection.isEmpty()) {
						selSize = selection.size();
					} else {
						// Only the empty case is reported here; a non-empty selection goes to the
						// handler's handleSelection.
						reportContextData(emptyData);
					}

					// The status shows the total row count, or the selected and total counts, such
					// as 3 and 120, as message arguments.
					if (selSize == 0) {
						statusLabelAsText.setText(Messages.getString(JavaWaziExploreProjectViewer.class, "noOfItems.status.text",
								new String[]{ String.valueOf(dp.getRowCount()) }));
					} else {
						statusLabelAsText.setText(Messages.getString(JavaWaziExploreProjectViewer.class, "noOfSelectedItems.status.text",
								new String[]{ String.valueOf(selSize), String.valueOf(dp.getRowCount())}));
					}
				}
			}

		});

		addCustomStyling(table);
		
		// Re-applies the selection saved in the state map after each resize.
		table.addListener(SWT.Resize, new Listener() {
			
			public void handleEvent(Event e) {
				JavaWaziExploreProjectViewer.this.doSelect(selectionProvider);
			}
		});

		table.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				// nothing to do
			}

			public void focusGained(FocusEvent e) {
				// Gaining focus with nothing selected selects the first row, giving keyboard
				// navigation a starting point.
				if (selectionProvider.getSelection().isEmpty() && table.isFocusControl()) {
					table.doCommand(new SelectRowsCommand(table, 0, 0, false, false));
				}
			}
		});

		table.addTraverseListener(new TraverseListener() {

			public void keyTraversed(TraverseEvent e) {
				// Only tab traversal is forced through; other traversal keys keep NatTable's own
				// handling.
				switch (e.detail) {
				case SWT.TRAVERSE_TAB_PREVIOUS:
				case SWT.TRAVERSE_TAB_NEXT:
					// allow leaving the table with tab / shift+tab
					e.doit = true;
				}
			}
		});

		// Restores the saved selection once at creation, before configure.
		doSelect(selectionProvider);

		// The space key acts as page down.
		table.getUiBindingRegistry().registerKeyBinding(
				new KeyEventMatcher(' '),
				new PageDownAction());
		table.configure();
		return table;
	}
	
	/**
	 * Adds style configurations for left-aligned, vertically centered annotated cells, gray and
	 * white alternating rows, and white-on-list-selection selected cells using the parent's font
	 * with a one-pixel dark gray anchor border. They are applied when createTable calls configure.
	 */
	private void addCustomStyling(NatTable natTable) {
		DefaultNatTableStyleConfiguration natTableConfiguration = new AnnotatedStyleConfiguration();

        natTableConfiguration.hAlign = HorizontalAlignmentEnum.LEFT;
        natTableConfiguration.vAlign = VerticalAlignmentEnum.MIDDLE;
		
		DefaultRowStyleConfiguration rowStyleConfiguration = new DefaultRowStyleConfiguration();
		rowStyleConfiguration.oddRowBgColor = GUIHelper.getColor(200, 200, 200);
		rowStyleConfiguration.evenRowBgColor = GUIHelper.COLOR_WHITE;

		DefaultSelectionStyleConfiguration selectionStyle = new DefaultSelectionStyleConfiguration();
		FontData[] fontData = natTable.getParent().getFont().getFontData();
		selectionStyle.selectionFont = GUIHelper.getFont(fontData);
		selectionStyle.selectionBgColor = GUIHelper.COLOR_LIST_SELECTION;
		selectionStyle.selectionFgColor = GUIHelper.COLOR_WHITE;
		selectionStyle.anchorBorderStyle = new BorderStyle(1, 
	                   GUIHelper.COLOR_DARK_GRAY, BorderStyle.LineStyleEnum.SOLID);
		selectionStyle.anchorBgColor = GUIHelper.COLOR_LIST_SELECTION;

		natTable.addConfiguration(natTableConfiguration);
		natTable.addConfiguration(rowStyleConfiguration);
		natTable.addConfiguration(selectionStyle);
	}
	
	/**
	 * Pushes the "tableSelection" held by the last reported context back into the provider.
	 * Nothing happens when no context has been reported, when the saved context was cleared after
	 * an empty load, or when the context came from emptyData.
	 */
	@SuppressWarnings("unchecked")
	private void doSelect(RowSelectionProvider<String[]> selectionProvider) {
		IActionContext selectedContext = (IActionContext) (descriptor.getState().getData().get(SELECTED_CONTEXT_KEY));
		if (selectedContext != null) {
			IStructuredSelection selection = (IStructuredSelection) selectedContext.getData().get("tableSelection");
			if (selection != null) {
				selectionProvider.setProcessColumnSelection(false);
				selectionProvider.setSelection(selection);
			}
		}
	}

	/**
	 * Saves the combo index for fillHeader and enables the annotation toggle only for handlers
	 * that accept annotations. When the selected handler differs from the proxy's target, the old
	 * one is paused if started, the proxy is retargeted and the custom area rebuilt. The old
	 * handler is not null here, because create targets the proxy before this method runs. It then
	 * optionally restores the saved filter text, updates the tooltip and layout, and starts or
	 * resumes the handler.
	 */
	private void updateResourceType(boolean useContextFilter) {
		descriptor.getState().getData().put("resourceType", String.valueOf(resTypeCombo.getSelectionIndex()));

		JWAbstractPaginatedHandler dp = (JWAbstractPaginatedHandler) resTypeCombo.getData(String.valueOf(resTypeCombo.getSelectionIndex()));
		JWAbstractPaginatedHandler old_dp = proxy.getTarget();

		// enable or disable annotations button based on the capabilities of the selected provider
		annot.setEnabled(dp.acceptAnnotations());

		if (!dp.equals(old_dp)) {
			if (old_dp.isStarted()) {
				old_dp.pause();
			}
			setNewHandler(dp);

			// The old handler's controls are disposed before the new handler adds its own to the
			// same composite.
			for (Control child: customArea.getChildren()) {
				child.dispose();
			}
			// create this handlers specific selection items
			dp.createCustomArea(customArea);
		}
		
		if (useContextFilter) {
			String filter = (String) descriptor.getState().getData().get("filterText");

			if (filter != null) {
				// Setting the text fires the modify listener, which rebuilds the filter and saves
				// the text again.
				filterText.setText(filter);
			}
		}

		filterText.setToolTipText(getFilterTooltipText());
		panel.layout(true);
		startOrResume(dp);
	}
	
	/**
	 * Shows an updating status and clears the context. It then asks the current handler for a new
	 * filter in the given order, carrying the typed text, and saves that text for the next create.
	 * forceFilter is passed on to setFilter, and the one-argument overload always sends false.
	 */
	private void updateFilter(boolean ascending, boolean forceFilter) {
		statusLabelAsText.setText(Messages.getString(JavaWaziExploreProjectViewer.class, "updatingFilter.status.text"));
		
		JWAbstractPaginatedHandler dp = (JWAbstractPaginatedHandler) resTypeCombo.getData(String.valueOf(resTypeCombo.getSelectionIndex()));
		reportContextData(emptyData);
		IResourceFilter filter = dp.newFilter(ascending);
		filter.setUIText(filterText.getText());
		dp.setFilter(filter, forceFilter);
		descriptor.getState().getData().put("filterText", filterText.getText());
		// Leaves the manager with no context at all, rather than the empty one that
		// reportContextData just set.
		manager.setCurrentContext(null);
	}

	private void updateFilter(boolean ascending) {
		updateFilter(ascending, false);
	}

	/**
	 * Starts an unstarted handler with a callback, resumes a paused one, and otherwise only clears
	 * the context. In both active branches the status ends as the row count, or blank with the
	 * context cleared when the handler has no data.
	 */
	private void startOrResume(JWAbstractPaginatedHandler dp) {
		reportContextData(emptyData);
		if (!dp.isStarted()) {
			dp.start(new Refresher() {
				public void run(final Exception error) {
					// Queues the UI work on the display thread whatever thread invokes the
					// callback; the disposed check covers a panel closed before loading finished.
					Display.getDefault().asyncExec(new Runnable() {
						
						public void run() {
							if (!table.isDisposed()) {
								table.refresh();
								if (error != null) {
									statusLabelAsText.setText(Messages.getString(JavaWaziExploreProjectViewer.class, "problem.aquiring.data", new String[]{ error.getMessage() }));
								} else {
									if (dp.hasData()) {
										statusLabelAsText.setText(Messages.getString(JavaWaziExploreProjectViewer.class, "noOfItems.status.text",
												new String[]{String.valueOf(dp.getRowCount())}));
									} else {
										statusLabelAsText.setText("");
										manager.setCurrentContext(null);		
										// Clearing the saved context stops doSelect from restoring
										// a selection that now has no rows.
										descriptor.getState().getData().put(SELECTED_CONTEXT_KEY, null);
									}
								}
							}
						}
					});
				}
			});
			// Set right after start; the queued runnable runs later and replaces it with the
			// outcome.
			statusLabelAsText.setText(Messages.getString(JavaWaziExploreProjectViewer.class, "collectionData.status.text"));
		} else if (dp.isPaused()) {
			dp.resume();
			table.refresh();
			if (dp.hasData()) {
				statusLabelAsText.setText(Messages.getString(JavaWaziExploreProjectViewer.class, "noOfItems.status.text", new String[]{String.valueOf(dp.getRowCount())}));
			} else {
				statusLabelAsText.setText("");
				manager.setCurrentContext(null);		
				descriptor.getState().getData().put(SELECTED_CONTEXT_KEY, null);
			}
		}
	}
	
	/**
	 * Adds per-row cell labels for the styling painter: "annotated" when the row's annotation
	 * column parses as true, case-insensitively, and "noPath" when its path column is null or
	 * empty. Column indices come from the handler's getInfo, and no labels are added when no
	 * annotation column is given. pathColumn is unboxed, so it must be supplied whenever
	 * annotationColumn is. For annCol 2, pathColumn 1 and the row {"A", "", "TRUE"}, both labels
	 * are added.
	 */
	public class AnnotatedLabelAccumulator implements IConfigLabelAccumulator {

		public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n"
				+ "5737-B16\n"
				+ "© Copyright Example Corp. 2003, 2022.\n"
				+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
				+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

		private IPaginatedHandler<String[]> dp;

		public AnnotatedLabelAccumulator(IPaginatedHandler<String[]> dp) {
			this.dp = dp;
		}

		public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
			Integer annCol = (Integer) dp.getInfo("annotationColumn");
			Integer pathColumn = (Integer) dp.getInfo("pathColumn");
			
			if (annCol != null) {
				// columnPosition is not used, so every cell of a row gets the same labels.
				String[] rowObject = dp.getRowObject(rowPosition);
	
				if ((rowObject != null) && (rowObject.length > annCol)
						&& Boolean.parseBoolean(rowObject[annCol])) {
					configLabels.addLabel("annotated");
				}
				if ((rowObject != null) && (rowObject.length > pathColumn)
						&& ((rowObject[pathColumn] == null) || (rowObject[pathColumn].isEmpty()))) {
					configLabels.addLabel("noPath");
				}
			}
		}
	}

	/**
	 * Default table style whose cell painter draws the text with a combination image painter on
	 * its right edge and one pixel of padding. The images are registered under the same label
	 * strings that the accumulator adds.
	 */
	public class AnnotatedStyleConfiguration extends DefaultNatTableStyleConfiguration {

		public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n"
				+ "5737-B16\n"
				+ "© Copyright Example Corp. 2003, 2022.\n"
				+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
				+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

		CombinationImagePainter painter = new CombinationImagePainter(2, true);

		public AnnotatedStyleConfiguration() {
			painter.add("annotated", Activator.getDefault().getImageRegistry().get(ANNOTATION_IMAGE_KEY));
			painter.add("noPath", Activator.getDefault().getImageRegistry().get(NO_PATH_IMAGE_KEY));
			cellPainter = new PaddingDecorator(
					new CellPainterDecorator(
							new TextPainter(),
							CellEdgeEnum.RIGHT,
							painter),
					1);
		}

		public void configureRegistry(IConfigRegistry configRegistry) {	
			super.configureRegistry(configRegistry);
			// Also registers the image painter alone for cells labeled
			// COMBINATION_IMAGE_CELL_PAINTER in normal display mode.
			configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, painter, DisplayMode.NORMAL, "COMBINATION_IMAGE_CELL_PAINTER");
		}
	}
}
