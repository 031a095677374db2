/*
 * Drives the Java call graph view: it builds the graph model and its info object, then wires the
 * mouse hook into both. After layout it registers the node types that can be filtered and hands
 * every node to the filter info. The inner GraphInfo supplies the tab title, the icon and a
 * scrollable legend whose entries come from the model's node, edge and restriction types, each
 * group sorted by label. Menu and toolbar lists are the base entries plus the edge and icon
 * entries, with the toolbar putting these before the defaults.
 */
package com.ibm.ad.java.wazi.project.graphs.callGraph;

import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.graphs.viewer.odb.ui.ResolutionBaseJob;
import com.ez.graphs.viewer.odb.ui.ResolutionBasedGraphModel;
import com.ez.graphs.viewer.odb.ui.ResolutionsContentProvider;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.gui.graphs.ContentProvider;
import com.ez.workspace.analysis.graph.AnalysisGraphManager;
import com.ez.workspace.analysis.graph.gui.ComponentBuilderInterface;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.analysis.graph.model.IGraphEdgeLegendInfo;
import com.ez.workspace.analysis.graph.model.IGraphNodeLegendInfo;
import com.ez.workspace.analysis.graph.model.IGraphRestrictionsLegendInfo;
import com.ez.workspace.analysis.graph.model.StructureContentProvider;
import com.ez.workspace.analysis.graph.mouseHook.EZMouseTool;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziNode;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziNodeLibrary;
import com.ibm.ad.java.wazi.project.internal.Activator;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.interactive.swing.overview.TSEOverviewComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;

/**
 * The Java call graph job: builds the graph of the call graph model and its legend and filters.
 */
public class JavaWaziCallGraphAnalysisJob extends ResolutionBaseJob{

	/**
	 * Last tab title built by GraphInfo.getText.
	 */
	private String tabName;

	/**
	 * The order matters: initGraphDetails creates graphInfo and graphModel, and
	 * initContentProviders needs them as well as the mouse hook made just before it.
	 */
	public JavaWaziCallGraphAnalysisJob(EZEntityID ezId) {
		super(ezId);
		initGraphDetails();
		mouseActionsHook = new JavaWaziGraphMouseActionHook(ezId);
		initContentProviders();
	}

	protected void initContentProviders() {
		if (mouseActionsHook == null) {
			throw new RuntimeException("please initialize mouseActionHook first!");
		}
		// The dynamic provider is given to the model, which must therefore be a
		// ResolutionBasedGraphModel; the cast fails otherwise.
		dynCP = new ResolutionsContentProvider( mouseActionsHook );
		((ResolutionBasedGraphModel) graphModel).setDynCP( dynCP );
		dynCP.setHasExport( false );
		// Providers are set up only once: when graphInfo already has some, neither the static
		// provider nor dynCP is added to it.
		if (graphInfo.getContentProviders() == null) {
			ContentProvider icp = new ContentProvider( mouseActionsHook );
			icp.setHasExport( false );
			graphInfo.setContentProvider( icp );
			Set<StructureContentProvider> providers = graphInfo.getContentProviders();
			providers.add( dynCP );
		}
	}

	@Override
	protected void initGraphDetails() {
		// The same GraphFilterInfo is held both by the job and by graphInfo; dispose later clears
		// only graphInfo's reference.
		graphInfo = new GraphInfo( id );
		graphInfo.setCloseHook( this );
		gfi = new GraphFilterInfo();
		graphInfo.setGraphFilterInfo( gfi );
		graphModel = new JavaWaziCallGraphModel( new AnalysisGraphManager(), analysis );
		graphManager = graphModel.getGraphManager();
		// The base step runs last, once graphInfo, gfi, graphModel and graphManager are set.
		super.initGraphDetails();
	}

	@Override
	public void buildComponents(Composite composite) {
		super.buildComponents(composite);
		// Runs after the base has built the canvas. The mouse tool is registered and made the
		// default, then the hook gets the objects it acts on.
		canvas.getToolManager().register("mouse", new EZMouseTool(mouseActionsHook)); //$NON-NLS-1$
		canvas.getToolManager().setDefaultTool(canvas.getToolManager().getTool("mouse"));
		mouseActionsHook.setAnalysis(analysis);
		mouseActionsHook.setSelectJob(selectJob);
		mouseActionsHook.setGraphInfo(graphInfo);
		mouseActionsHook.setGraphModel(graphModel);

	}

	@Override
	protected IStatus finalTSGraphOperations(IProgressMonitor pmonitor,	IStatus result) {
		// Gives the base step a 100-tick monitor and marks it fully done at the end, whatever the
		// base reported.
		SubMonitor monitor = SubMonitor.convert( pmonitor, 100 );
		monitor.setTaskName(Messages.getString(JavaWaziCallGraphAnalysisJob.class,"dolayout.taskName"));//$NON-NLS-1$
		IStatus statusResult = super.finalTSGraphOperations(monitor, result);
		if (gfi != null) {
			addFilters( gfi );
			// Nodes are pooled in a set, so a node shared by several graphs is passed once to
			// initFilters.
			Collection<TSGraphMember> allNodes = new HashSet<TSGraphMember>();
			List<TSEGraph> graphs = graphModel.getGraphs();
			for (TSEGraph gr : graphs) {
				allNodes.addAll(gr.nodes());
			}
			if (graphModel != null) {
				gfi.initFilters(graphManager, graphModel.getGraph(),canvas, (TSEOverviewComponent) graphInfo.getOverviewComponent(),allNodes);
			}
		}
		monitor.setWorkRemaining(0);
		return statusResult;

	}

	@Override
	public void makeGraphActions() {
		super.makeGraphActions();
		createEdgesActions();
		createIconActions();
	}

	@Override
	public List getMenuItems() {
		// Base menu entries come first, then the edge and icon entries are appended.
		List menus = super.getMenuItems();
		contributeEdgesEntries(menus);
		contributeIconEntries(menus);
		return menus;
	}

	@Override
	public List getToolBarItems() {
		List defaultTools = super.getToolBarItems();
		// Edge and icon entries come first, then a separator, then the base tools, so the job's
		// own entries sit at the front.
		List toolbars = new ArrayList();
		contributeEdgesEntries(toolbars);
		contributeIconEntries(toolbars);
		toolbars.add(new Separator());
		toolbars.addAll(defaultTools);
		return toolbars;
	}

	@Override
	public void changeActionsState(boolean state) {
		super.changeActionsState(state);
		changeEdgesActionsState();
		changeIconsActionsState(state);
	}

	public class GraphInfo extends GraphInfoAdapter {
		GraphFilterInfo gfi = null;

		/**
		 * Cached image from the plugin's image registry, which owns it; dispose only drops the
		 * reference.
		 */
		private Image methodImage;

		public GraphInfo(EZEntityID id) {
			super(id);
			registerImage("programCallgraphWaziJava", "icons/programcallgraph_java.png");
		}
		private Image getImage(String key) {
			return Activator.getDefault().getImageRegistry().get(key);
		}

		/**
		 * Registers the descriptor only when the key is unused, since ImageRegistry.put rejects a
		 * key already taken; later GraphInfo objects reuse the first entry.
		 */
		private void registerImage(String key, String descriptorPath) {
			Image img = getImage(key);
			if (img == null) {
				Activator.getDefault().getImageRegistry().put(key, getImageDescriptor(descriptorPath));
			}
		}
		private ImageDescriptor getImageDescriptor(String path) {
			return Activator.getImageDescriptor(path);
		}

		public Image getImage() {
			if (methodImage == null) {
				methodImage = getImage( "programCallgraphWaziJava" );
				return methodImage;
			}
			return methodImage;
		}

		/**
		 * Joins the input project names with ", ", e.g. projects A and B give "A, B", and fills
		 * them with the type into the tab.name message.
		 */
		public String getText() {
			StringBuffer buf = new StringBuffer();
			List<EZEntityID> inputs = analysis.getInputs();
			if( inputs != null ){
				for( EZEntityID input : inputs ) {
					EZSourceProjectIDSg prjIdSg = ( EZSourceProjectIDSg )input.getSegment( EZSourceProjectIDSg.class );
					buf.append( prjIdSg.getProjectName() );
					if( inputs.indexOf( input ) != inputs.size() - 1 ) {
						buf.append( ", ");
					}
				}

			}

			String type = Messages.getString( JavaWaziCallGraphAnalysisJob.class ,"program.type");
			tabName = Messages.getString( JavaWaziCallGraphAnalysisJob.class, "tab.name", new String[]{buf.toString(),type} );
			return tabName;
		}

		public ComponentBuilderInterface getLegendControl() {
			ComponentBuilderInterface cbi = new ComponentBuilderInterface() {
				public Composite buildComponent(Composite parent) {
					ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
					// Assigns the job's legend field, which getPercent and dispose read later.
					legend = new LegendPanel( sc, SWT.NONE);
					legend.setImageDescriptorProvider( new ImageDescriptorProvider() {
						public ImageDescriptor getImageDescriptor(String image) {
							return Activator.getImageDescriptor(image);
						}
					});
					int uiStyle = graphModel.getUIStyle();
					addEntriesToLegend(legend, uiStyle, gfi);
					sc.setContent( legend );
					sc.setExpandHorizontal( true );
					sc.setExpandVertical( true );
					legend.pack();
					// The minimum size is the packed legend size, so the scrolled area shows
					// scroll bars when the space is smaller than the legend.
					sc.setMinSize( legend.getSize() );

					return sc;
				}
				public int getPercent() {
					// Share of the legend's grandparent width not taken by the legend: 800 px wide
					// with a 200 px legend gives 100*600/800 = 75.
					int legendW = legend.getSize().x;
					int x = legend.getParent().getParent().getSize().x;
					return 100 * (x - legendW) / x;
				}
			};
			return cbi;
		}
		public boolean hasLegend() {
			return true;
		}

		public ISelectionListener getSelectionListener() {
			return null;
		}

		public GraphFilterInfo getGraphFilterInfo() {
			return gfi;
		}

		@Override
		public void setGraphFilterInfo(GraphFilterInfo gfi) {
			this.gfi = gfi;
		}

		@Override
		public void dispose() {
			// The legend is the only resource disposed here; the rest are references dropped
			// before the base dispose runs.
			gfi = null;
			if (legend != null) {
				legend.dispose();
				legend = null;
			}
			if( methodImage != null ){
				methodImage = null;
			}
			super.dispose();
		}

	}

	private void addEntriesToLegend(LegendPanel legend, int uiStyle, GraphFilterInfo gfi) {
		if(legend != null ){
			legend.setFilters( gfi );
		}
		// Entries go in this order: node types, then edge types, then restriction markers, each
		// group sorted by its own label.
		addNodesToLegend(legend, uiStyle, false, graphModel.getNodeTypesForLegend());
		addEdgesToLegend(legend);
		addRestrictionMarkersToLegend(legend, graphModel.getRestrictionTypesForLegend());
	}

	private void addNodesToLegend(LegendPanel legend, int uiStyle, boolean isJobCallgraph, Set<IGraphNodeLegendInfo> nodeTypesSetForLegend) {

		// The set is copied to a list so it can be sorted by legend label with String.compareTo,
		// which is case-sensitive: "Zeta" sorts before "alpha".
		List<IGraphNodeLegendInfo> nodeTypesList = new ArrayList<IGraphNodeLegendInfo>(nodeTypesSetForLegend);
		Collections.sort(nodeTypesList, new Comparator<IGraphNodeLegendInfo>() {
			@Override
			public int compare(IGraphNodeLegendInfo nodeType1, IGraphNodeLegendInfo nodeType2) {
				return nodeType1.getLegendLabel().compareTo(nodeType2.getLegendLabel());
			}
		});

		for(IGraphNodeLegendInfo nodeLegendInfo : nodeTypesList){
			String imagePath = null;
			// Style 2 shows the node's legend image and style 0 its colour box; any other style
			// passes a null image path.
			if (uiStyle == 2) {
				imagePath = nodeLegendInfo.getLegendImagePath();
			} else if (uiStyle == 0) {
				imagePath = nodeLegendInfo.getColorboxImagePath();
			}
			legend.placeLegendEntry(nodeLegendInfo.getNodeTypeClass(), imagePath, nodeLegendInfo.getLegendLabel());
		}
	}

	private void addRestrictionMarkersToLegend(LegendPanel legend,
			Set<IGraphRestrictionsLegendInfo> restrictionTypesSetForLegend) {

		List<IGraphRestrictionsLegendInfo> restrictionTypesList = new ArrayList<IGraphRestrictionsLegendInfo>(restrictionTypesSetForLegend);
		Collections.sort(restrictionTypesList, new Comparator<IGraphRestrictionsLegendInfo>() {
			@Override
			public int compare(IGraphRestrictionsLegendInfo restrictType1, IGraphRestrictionsLegendInfo restrictType2) {
				return restrictType1.getLegendLabel().compareTo(restrictType2.getLegendLabel());
			}
		});

		for(IGraphRestrictionsLegendInfo restrictLegendInfo : restrictionTypesList){
			legend.placeLegendEntry(restrictLegendInfo.getLegendImagePath(), restrictLegendInfo.getLegendLabel());
		}
	}

	private void addEdgesToLegend(LegendPanel legend) {
		Set<IGraphEdgeLegendInfo> edgeTypesSetForLegend = graphModel.getEdgeTypesForLegend();
		List<IGraphEdgeLegendInfo> edgeTypesList = new ArrayList<IGraphEdgeLegendInfo>(edgeTypesSetForLegend);
		Collections.sort(edgeTypesList, new Comparator<IGraphEdgeLegendInfo>() {
			@Override
			public int compare(IGraphEdgeLegendInfo edgeType1, IGraphEdgeLegendInfo edgeType2) {
				return edgeType1.getLegendLabel().compareTo(edgeType2.getLegendLabel());
			}
		});

		for(IGraphEdgeLegendInfo edgeLegendInfo : edgeTypesList){
			legend.placeLegendEntry(edgeLegendInfo.getLegendImagePath(), edgeLegendInfo.getLegendLabel());
		}
	}

	private void addFilters(GraphFilterInfo gfi) {
		// These two classes are the node types the filter info can filter by.
		gfi.registerFilterType(JavaWaziNode.class);
		gfi.registerFilterType(JavaWaziNodeLibrary.class);
	}

}
