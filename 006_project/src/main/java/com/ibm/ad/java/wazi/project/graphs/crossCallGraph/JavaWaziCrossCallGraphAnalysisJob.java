/*
 * Builds and runs the interactive cross-call graph view that links Java code to mainframe
 * resources such as programs, libraries, VSAM files, CICS transactions and queues. The constructor
 * creates the graph info and model, then the mouse hook, then the content providers, and that
 * order is required because the content providers need the hook. After the base layout finishes,
 * the node types are registered as filters and the filters are initialised over the nodes of every
 * graph. The inner GraphInfo supplies the tab title, the icon and a scrollable legend whose node,
 * edge and restriction entries are each sorted by label.
 */
package com.ibm.ad.java.wazi.project.graphs.crossCallGraph;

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
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNode;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNodeCicsTransaction;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNodeLibrary;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNodeMainframeProgram;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNodeQueue;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNodeVsamFile;
import com.ibm.ad.java.wazi.project.internal.Activator;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.interactive.command.TSCommand;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaWaziCrossCallGraphAnalysisJob extends ResolutionBaseJob{

	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n"
			+ "5737-B16\n"
			+ "© Copyright IBM Corp. 2003, 2023.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(JavaWaziCrossCallGraphAnalysisJob.class);	
	/**
	 * Recomputed and stored each time GraphInfo.getText is called.
	 */
	private String tabName;
	
	

	/**
	 * initGraphDetails must run first because initContentProviders casts graphModel and reads
	 * graphInfo, and the hook must exist before initContentProviders or it throws.
	 */
	public JavaWaziCrossCallGraphAnalysisJob(EZEntityID ezId) {
		super(ezId); 
		initGraphDetails(); 
		mouseActionsHook = new JavaWaziCrossGraphMouseActionHook(ezId); 
		initContentProviders();
	}
	
	
	/**
	 * Wraps the mouse hook in a resolution content provider and attaches it to the model, with
	 * export turned off.
	 */
	protected void initContentProviders() { 
		if (mouseActionsHook == null) { 
			throw new RuntimeException("please initialize mouseActionHook first!"); 
		} 
		dynCP = new ResolutionsContentProvider( mouseActionsHook ); 
		((ResolutionBasedGraphModel) graphModel).setDynCP( dynCP ); 
		dynCP.setHasExport( false );
		// A static content provider is installed only when graphInfo has none yet, and the
		// resolution provider is added to the same set, so the graph ends up with both.
		if (graphInfo.getContentProviders() == null) { 
			ContentProvider icp = new ContentProvider( mouseActionsHook ); 
			icp.setHasExport( false );
			graphInfo.setContentProvider( icp ); 
			Set<StructureContentProvider> providers = graphInfo.getContentProviders();
			providers.add( dynCP ); 
		} 
	}

	/**
	 * Creates the GraphInfo, closing through this job, and one GraphFilterInfo that both the job
	 * and GraphInfo keep. It also builds the model on a fresh AnalysisGraphManager; the base setup
	 * runs last so it sees these objects.
	 */
	@Override
	protected void initGraphDetails() {
		graphInfo = new GraphInfo( id );
		graphInfo.setCloseHook( this ); 
		gfi = new GraphFilterInfo(); 
		graphInfo.setGraphFilterInfo( gfi );
		graphModel = new JavaWaziCrossCallGraphModel( new AnalysisGraphManager(), analysis );
		graphManager = graphModel.getGraphManager(); 
		super.initGraphDetails();
	}
	
	/**
	 * The base call creates the canvas; the custom mouse tool is then registered and made the
	 * default, and the hook receives the analysis, select job, graph info and model it uses to
	 * handle clicks.
	 */
	@Override
	public void buildComponents(Composite composite) {
		super.buildComponents(composite);
		canvas.getToolManager().register("mouse", new EZMouseTool(mouseActionsHook)); //$NON-NLS-1$ 
		canvas.getToolManager().setDefaultTool(canvas.getToolManager().getTool("mouse"));
		mouseActionsHook.setAnalysis(analysis);
		mouseActionsHook.setSelectJob(selectJob); 
		mouseActionsHook.setGraphInfo(graphInfo);
		mouseActionsHook.setGraphModel(graphModel);

		
	}

	/**
	 * Runs the base finishing steps first, then registers the filterable node types and
	 * initialises the filters. It uses the canvas, the overview component and a set of nodes
	 * gathered from every graph in the model.
	 */
	@Override
	protected IStatus finalTSGraphOperations(IProgressMonitor pmonitor,	IStatus result) {
		SubMonitor monitor = SubMonitor.convert( pmonitor, 100 ); 
		monitor.setTaskName(Messages.getString(JavaWaziCrossCallGraphAnalysisJob.class,"dolayout.taskName"));//$NON-NLS-1$
		IStatus statusResult = super.finalTSGraphOperations(monitor, result);
		if (gfi != null) {
			addFilters( gfi );
			// A HashSet keeps a node that is reachable through more than one graph from being
			// counted twice.
			Collection<TSGraphMember> allNodes = new HashSet<TSGraphMember>();
			List<TSEGraph> graphs = graphModel.getGraphs();
			for (TSEGraph gr : graphs) {
				allNodes.addAll(gr.nodes());
			} 
			if (graphModel != null) {
				gfi.initFilters(graphManager, graphModel.getGraph(),canvas, (TSEOverviewComponent) graphInfo.getOverviewComponent(),allNodes);
			}
		}	
		// Marks the sub-monitor as finished whether or not filters were set up.
		monitor.setWorkRemaining(0);
		return statusResult;
		
	}
	
	/**
	 * Adds the edge and icon actions on top of the base graph actions.
	 */
	@Override
	public void makeGraphActions() {
		super.makeGraphActions(); 
		createEdgesActions();
		createIconActions();
	}
	
	/**
	 * Appends the edge and icon entries after the base menu entries.
	 */
	@Override
	public List getMenuItems() {
		List menus = super.getMenuItems();
		contributeEdgesEntries(menus);
		contributeIconEntries(menus);
		return menus;
	}
	
	
	/**
	 * Puts the edge and icon entries first, then a separator, then the base toolbar items.
	 */
	@Override
	public List getToolBarItems() {
		List defaultTools = super.getToolBarItems();
		List toolbars = new ArrayList();
		contributeEdgesEntries(toolbars);
		contributeIconEntries(toolbars);
		toolbars.add(new Separator());
		toolbars.addAll(defaultTools);
		return toolbars;
	}
	
	
	/**
	 * The edge actions are refreshed without the flag, while the icon actions receive it.
	 */
	@Override
	public void changeActionsState(boolean state) {
		super.changeActionsState(state);
		changeEdgesActionsState();
		changeIconsActionsState(state);
	}
	
	/**
	 * Both branches delegate to the base layout; type 1 only adds a debug log line.
	 */
	@Override
	protected TSCommand doLayout(int type, TSEGraph graph) {
		TSCommand layoutCommand = null;
		switch (type) {
		case 1:
			L.debug("do specific constraints layout");
			layoutCommand = super.doLayout(type, graph);
			break;		
		default:
			layoutCommand = super.doLayout(type, graph);
			break;
		}
		return layoutCommand;
	}
	
	/**
	 * Supplies the view's title, icon and legend, and holds the filter info passed in by
	 * initGraphDetails.
	 */
	public class GraphInfo extends GraphInfoAdapter {
		public static final String COPYRIGHT = "\n\n"
				+ "Licensed Materials - Property of IBM\n"
				+ "5737-B16\n"
				+ "© Copyright IBM Corp. 2003, 2023.\n"
				+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
				+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
		/**
		 * Shadows the job's own gfi field; the legend builder below reads this copy.
		 */
		GraphFilterInfo gfi = null;
		
		private Image methodImage;

		public GraphInfo(EZEntityID id) {
			super(id);
			// Registers the tab icon in the plug-in image registry under the key that getImage
			// reads back.
			registerImage("programCallgraphWaziJava", "icons/programcallgraph_java.png");
		}
		private Image getImage(String key) {
			return Activator.getDefault().getImageRegistry().get(key);
		}

		/**
		 * Puts a descriptor only when the key is absent, so later instances reuse the first
		 * registration.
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
		
		/**
		 * Looks the image up once and caches it; the registry owns it, which is why dispose only
		 * drops the reference.
		 */
		public Image getImage() {
			if (methodImage == null) {
				methodImage = getImage( "programCallgraphWaziJava" );
				return methodImage;
			}
			return methodImage;
		}
		
		/**
		 * Joins the project names of all inputs with ", ", deciding whether to add a separator by
		 * comparing each input's indexOf position with the last index. For example, inputs from
		 * projects A and B give "A, B", which is then filled into the localised tab name with the
		 * program type.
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
			
			
			String type = Messages.getString( JavaWaziCrossCallGraphAnalysisJob.class ,"program.type");
			tabName = Messages.getString( JavaWaziCrossCallGraphAnalysisJob.class, "tab.name", new String[]{buf.toString(),type} );
			return tabName;
		}

		/**
		 * Builds the legend inside a scrolled composite, so a long legend scrolls instead of being
		 * clipped.
		 */
		public ComponentBuilderInterface getLegendControl() {
			ComponentBuilderInterface cbi = new ComponentBuilderInterface() {
				public Composite buildComponent(Composite parent) {
					ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
					legend = new LegendPanel( sc, SWT.NONE);
					legend.setImageDescriptorProvider( new ImageDescriptorProvider() {
						public ImageDescriptor getImageDescriptor(String image) {
							return Activator.getImageDescriptor(image);
						}
					});
					// The UI style decides which image each node entry uses in addNodesToLegend.
					int uiStyle = graphModel.getUIStyle();
					addEntriesToLegend(legend, uiStyle, gfi);
					sc.setContent( legend );
					sc.setExpandHorizontal( true );
					sc.setExpandVertical( true );
					legend.pack();
					// Setting the minimum to the packed legend size makes the scrollbars appear
					// once the view is smaller than the legend.
					sc.setMinSize( legend.getSize() );
			
					return sc;
				}
				/**
				 * Calculate the percentage of the parent width left to the graph beside the legend
				 */
				public int getPercent() {
					// The legend's grandparent is the composite the scrolled composite was placed
					// in. For example, a legend 200 pixels wide in a 1000-pixel parent gives 100 *
					// 800 / 1000 = 80.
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

		/**
		 * @return the gfi
		 */
		public GraphFilterInfo getGraphFilterInfo() {
			return gfi;
		}

		/**
		 * @param gfi
		 *            the gfi to set
		 */
		@Override
		public void setGraphFilterInfo(GraphFilterInfo gfi) {
			this.gfi = gfi;
		}
		
		/**
		 * The legend is disposed here because this class created it, while the image is only
		 * dereferenced because the registry owns it.
		 */
		@Override
		public void dispose() {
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


	/**
	 * Adds node entries, then edge entries, then restriction markers, so the legend shows them in
	 * that order.
	 */
	private void addEntriesToLegend(LegendPanel legend, int uiStyle, GraphFilterInfo gfi) {
		if(legend != null ){
			legend.setFilters( gfi );
		}		
		//add nodes to legend 
		addNodesToLegend(legend, uiStyle, false, graphModel.getNodeTypesForLegend());
		//add edges to legend 
		addEdgesToLegend(legend);
		//add restriction markers to legend
		addRestrictionMarkersToLegend(legend, graphModel.getRestrictionTypesForLegend());
	}
	
	/**
	 * Each entry's image depends on the style: style 2 uses the legend image, style 0 uses the
	 * colour box, and any other style passes a null path.
	 */
	private void addNodesToLegend(LegendPanel legend, int uiStyle, boolean isJobCallgraph, Set<IGraphNodeLegendInfo> nodeTypesSetForLegend) {
		
		List<IGraphNodeLegendInfo> nodeTypesList = new ArrayList<IGraphNodeLegendInfo>(nodeTypesSetForLegend);
		Collections.sort(nodeTypesList, new Comparator<IGraphNodeLegendInfo>() {
			@Override
			public int compare(IGraphNodeLegendInfo nodeType1, IGraphNodeLegendInfo nodeType2) {
				return nodeType1.getLegendLabel().compareTo(nodeType2.getLegendLabel());
			}
		});
		
		for(IGraphNodeLegendInfo nodeLegendInfo : nodeTypesList){
			String imagePath = null;
			if (uiStyle == 2) {
				imagePath = nodeLegendInfo.getLegendImagePath();
			} else if (uiStyle == 0) {
				imagePath = nodeLegendInfo.getColorboxImagePath();
			}
			legend.placeLegendEntry(nodeLegendInfo.getNodeTypeClass(), imagePath, nodeLegendInfo.getLegendLabel());
		}	
	}
	
	/**
	 * Sorted by label so the marker order does not depend on the set's iteration order.
	 */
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

	/**
	 * Edge types come from the model and are sorted by label before they are placed.
	 */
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
	
	/**
	 * Registers six node classes, the base cross node and five resource kinds, as filter types.
	 */
	private void addFilters(GraphFilterInfo gfi) {
		gfi.registerFilterType(JavaWaziCrossNode.class);
		gfi.registerFilterType(JavaWaziCrossNodeLibrary.class);
		gfi.registerFilterType(JavaWaziCrossNodeMainframeProgram.class);
		gfi.registerFilterType(JavaWaziCrossNodeVsamFile.class);
		gfi.registerFilterType(JavaWaziCrossNodeCicsTransaction.class);
		gfi.registerFilterType(JavaWaziCrossNodeQueue.class);
	}


	@Override
	public void closing() {
		super.closing();
	}
	
}
