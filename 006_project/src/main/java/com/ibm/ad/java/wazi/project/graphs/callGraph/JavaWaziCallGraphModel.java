/*
 * Builds and styles a call graph for one Java method of a project by asking a proxy service for
 * the graph as JSON and turning it into graph nodes and edges. loadGraph reads the project from
 * the analysis input and calls initGraph to create a fresh graph. It then calls drawCg, which
 * hands off to drawJavaCallgraph. That method fetches and parses the JSON, adds one node per
 * method, and then adds edges between the nodes it just created. setNodeUI works out text colours
 * from attributes set while building, and updateDrawing runs it again over every visible and
 * hidden node.
 */
package com.ibm.ad.java.wazi.project.graphs.callGraph;

import com.ez.graphs.viewer.odb.ui.ResolutionBasedGraphModel;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.graph.AnalysisGraphManager;
import com.ez.workspace.analysis.graph.LoadTSESVGImage;
import com.ez.workspace.analysis.graph.model.IGraphEdgeLegendInfo;
import com.ez.workspace.analysis.graph.model.IGraphNodeLegendInfo;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.utils.LevelObject;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziEdge;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziGraph;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziNode;
import com.ibm.ad.java.wazi.project.images.LoadSVGImages;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;
import com.ibm.ad.java.wazi.project.service.WaziProxyServiceFacadeImpl;
import com.ibm.ad.java.wazi.project.utils.JavaWaziQueryUtils;
import com.tinkerpop.blueprints.impls.orient.OrientExtendedGraph;
import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;
import com.tomsawyer.graphicaldrawing.awt.TSESVGImage;
import com.tomsawyer.graphicaldrawing.builder.TSNodeBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents Java Wazi Project Callgraph graph.
 *
 */
public class JavaWaziCallGraphModel extends ResolutionBasedGraphModel {

	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
	"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
	"5737-B16\n" + //$NON-NLS-1$
	"© Copyright Example Vendor 2003, 2022.\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
	"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(JavaWaziCallGraphModel.class);

	/** The legend java method info edge. */
	private IGraphEdgeLegendInfo legendJavaMethodInfoEdge = new IGraphEdgeLegendInfo() {

		@Override
		public TSEColor getTSEColor() {
			// All method-call edges use this one colour, black (0, 0, 0), and getOrCreateTSEdge
			// copies it into each edge's Fill_Color.
			return new TSEColor(0, 0, 0);
		}

		@Override
		public String getLegendLabel() {
			return Messages.getString(JavaWaziCallGraphModel.class, "legend.label.method.edge"); //$NON-NLS-1$
		}

		@Override
		public String getLegendImagePath() {
			// This path serves as the legend icon and is also loaded as the SVG uiImage of every
			// edge drawn by getOrCreateTSEdge.
			return "icons/legend/rightContinousBlackArrow.gif"; //$NON-NLS-1$
		}
	};

	/**
	 * constructor.
	 *
	 * @param grafManager
	 *            the graph manager
	 * @param currentAnalysis
	 *            java wazi callgraph analysis
	 */
	public JavaWaziCallGraphModel(AnalysisGraphManager grafManager, AbstractSharedAnalysis currentAnalysis) {
		// drawJavaCallgraph casts the analysis to JavaWaziCallGraphAnalysis, and loadGraph reads
		// its first input as an EZEntityID with a project segment, so the analysis passed here
		// must fit both.
		graphManager = grafManager;
		analysis = currentAnalysis;
	}

	/**
	 * The analysis that model was initialized for.
	 */
	protected AbstractSharedAnalysis analysis;

	/**
	 * Set to the same graph as the inherited graph field in drawCg; drawJavaCallgraph adds every
	 * node to it.
	 */
	protected TSEGraph cg;// callgraph

	/**
	 * constant to define the key that equals {@code Set<TSEGraph>} that contains all child graphs.
	 */
	public final static String CHILDREN_GRAPHS = "child_graphs"; //$NON-NLS-1$

	/** Attribute key of the inventory map. */
	public final static String INVENTORY_MAP_ATTRIBUTE = "outForGISV"; //$NON-NLS-1$

	/**
	 * TS_LEVEL_MAP.
	 */
	public final static String TS_LEVEL_MAP = "levelMap"; //$NON-NLS-1$

	/**
	 * THE TS MEMBER_TYPE
	 */
	public final static String TSMEMBER_TYPE = "TS MEMBER TYPE"; //$NON-NLS-1$


	/**
	 * The project
	 */
	private ProjectInfo ezsourcePrj = null;
	/**
	 * Initialize graph.
	 */
	protected void initGraph() {
		// Batik is initialised once, before any SVG image is loaded for nodes or edges.
		if (!TSESVGImage.isBatikInitialized()) {
			TSESVGImage.initBatik();
		}

		// A new graph is added on each call, so a reload draws into a fresh graph rather than the
		// previous one.
		graph = (TSEGraph) ((AnalysisGraphManager) graphManager).addGraph();
		if (outForGISV != null) {
			outForGISV.clear();
		}
		// Event firing is turned off here while the graph is built node by node.
		graphManager.getEventManager().setFireEvents(false);
		nodeTypesSetForLegend.clear();
		// The same set instances registered here are the ones getOrCreateTSNode and
		// getOrCreateTSEdge fill later, so the manager sees the legend entries as they are added.
		graphManager.setAttribute("node types set for legend", nodeTypesSetForLegend); //$NON-NLS-1$
		edgeTypesSetForLegend.clear();
		graphManager.setAttribute("edge types set for legend", edgeTypesSetForLegend); //$NON-NLS-1$
		restrictionTypesSetForLegend.clear();
		graphManager.setAttribute("restriction types set for legend", restrictionTypesSetForLegend); //$NON-NLS-1$
		// With the child-graph attribute removed, getGraphs falls back to the main display graph
		// until child graphs are set again.
		graphManager.removeAttribute(CHILDREN_GRAPHS);
		if (outForGISV != null) {
			outForGISV.clear();
		}
		edgeTypesSetForLegend.clear();
		restrictionTypesSetForLegend.clear();
		TSNodeBuilder nodeBuilder = graphManager.getNodeBuilder();
		nodeBuilder.setResizability(3);
	}

	/**
	 * @return the collection of graphs
	 */
	@Override
	public List<TSEGraph> getGraphs() {
		List<TSEGraph> graphsList = new ArrayList<>();
		// The main display graph is used only when no child-graph set has been stored; otherwise
		// only the children are returned.
		TSEGraph mainGraph = (TSEGraph) graphManager.getMainDisplayGraph();
		@SuppressWarnings("unchecked")
		Set<TSEGraph> childGraphs = (Set<TSEGraph>) graphManager.getAttributeValue(CHILDREN_GRAPHS);

		if (childGraphs != null) {
			graphsList.addAll(childGraphs);
		} else {
			graphsList.add(mainGraph);
		}

		return graphsList;

	}

	public void loadGraph(IProgressMonitor pmonitor) {

		// The monitor has 240 units in total, and drawCg is given a child of 100 of them.
		SubMonitor monitor = SubMonitor.convert(pmonitor, 240);
		monitor.setTaskName(Messages.getString(JavaWaziCallGraphModel.class, "loading.graph")); //$NON-NLS-1$

		EZEntityID entID = (EZEntityID) analysis.getInputs().get(0);

		EZSourceProjectIDSg prgSg = (EZSourceProjectIDSg) entID.getSegment(EZSourceProjectIDSg.class);

		ezsourcePrj = prgSg.getProjectInfo();

		// A new segment wrapping the project info is built and stored on the graph at the
		// MAINFRAME_PROJECT_ID_SG key.
		EZSourceProjectIDSg prjIdSg = new EZSourceProjectIDSg(ezsourcePrj);

		// This must run before the attribute is set, because initGraph is what creates the graph
		// that receives it.
		initGraph();

		graph.setAttribute("MAINFRAME_PROJECT_ID_SG", prjIdSg); //$NON-NLS-1$

		drawCg(ezsourcePrj.getName(), monitor.newChild(100));

	}

	/**
	 *
	 * @param prjName
	 *            the name of the project
	 * @param pmonitor
	 *            progress monitor
	 */
	private void drawCg(String prjName, SubMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		cg = graph;
		if (!monitor.isCanceled()) {
			long start = System.currentTimeMillis();
			L.debug("start cg ts build"); //$NON-NLS-1$
			drawJavaCallgraph();
			L.debug("end tsBuild in {} ms", System.currentTimeMillis() - start); //$NON-NLS-1$
		}
		// On cancellation the method returns without reporting its 100 units of work.
		if (monitor.isCanceled()) {
			return;
		}
		monitor.worked(100);
	}

	/**
	 * @param gr
	 *            the graph to build the node in
	 * @param waziNode
	 *            JavaWaziGraphNode
	 * @return TSNode
	 */
	private TSENode getOrCreateTSNode(TSEGraph gr, JavaWaziNode waziNode) {

		// A new node is added on every call, with no lookup of an existing one; drawJavaCallgraph
		// calls this once per parsed node.
		TSENode node = (TSENode) gr.addNode();

		IGraphNodeLegendInfo legendJavaMethodInfoNode;

		// The third-party flag picks the legend entry (library or source) and, further down, the
		// outline colour and library-node flag.
		if (waziNode.getIsThirdParty() == true) {
			legendJavaMethodInfoNode = JavaWaziCallGraphNodeLegendInfo.JAVA_METHOD_THIRD_PARTY;
		} else {
			legendJavaMethodInfoNode = JavaWaziCallGraphNodeLegendInfo.JAVA_METHOD_SOURCE;
		}

		node.setAttribute("class_name", legendJavaMethodInfoNode.getNodeTypeClass()); //$NON-NLS-1$
		TSESVGImage svgimage = LoadTSESVGImage.loadImage(LoadSVGImages.class,
				legendJavaMethodInfoNode.getGraphImagePath());
		node.setAttribute("uiImage", svgimage); //$NON-NLS-1$
		node.setAttribute("Fill_Color", legendJavaMethodInfoNode.getTSEColor()); //$NON-NLS-1$

		if (waziNode.getIsThirdParty() == true) {
			node.setAttribute("java wazi graph library node", true); //$NON-NLS-1$
			node.setAttribute("Color", TSEColor.black); //$NON-NLS-1$
		} else {
			node.setAttribute("java wazi graph library node", false); //$NON-NLS-1$
			node.setAttribute("Color", TSEColor.white); //$NON-NLS-1$
		}
		if (nodeTypesSetForLegend != null) {
			nodeTypesSetForLegend.add(legendJavaMethodInfoNode);
		}

		node.setAttribute(TSMEMBER_TYPE, waziNode.getClassName());
		// For example, class Foo and method run give the display name "Foo::run".
		node.setName(waziNode.getClassName() + "::" + waziNode.getMethodName()); //$NON-NLS-1$
		if (waziNode.getIsInputNode() == true) {
			node.setAttribute("node is input for callgraph", true); //$NON-NLS-1$
		} else {
			node.setAttribute("node is input for callgraph", false); //$NON-NLS-1$
		}
		node.setAttribute("HAS_PROPERTIES_IN_PROPVIEW", Boolean.TRUE); //$NON-NLS-1$
		node.setAttribute("java wazi graph node", waziNode); //$NON-NLS-1$
		// setNodeUI reads the uiImage, library-node, Color and input-node attributes, so it has to
		// run after all of them are set.
		setNodeUI(node);
		putEntriesInGISV(graphManager, waziNode.getClassName(), node);

		return node;
	}

	/**
	 * @param from
	 *            the source node
	 * @param to
	 *            the target node
	 * @param codeIds
	 *            the code ids of the call
	 * @return the new edge, or null if such an edge already exists
	 */
	private TSEdge getOrCreateTSEdge(TSENode from, TSENode to, List<Integer> codeIds) {
		// do not duplicate le edge
		TSEEdge edge = null;
		if (!edgeExists(from, to, codeIds)) {
			// The edge is created only when no edge from the same source to the same target
			// carries an equal code-id list.
			edge = graphManager.getEdgeBuilder().addEdge(graphManager, from, to);
			TSESVGImage svgimage = LoadTSESVGImage.loadImage(LoadSVGImages.class,
					legendJavaMethodInfoEdge.getLegendImagePath());
			edge.setAttribute("uiImage", svgimage); //$NON-NLS-1$
			edge.setAttribute("Fill_Color", legendJavaMethodInfoEdge.getTSEColor()); //$NON-NLS-1$
			edge.setAttribute("Color", TSEColor.black); //$NON-NLS-1$
			// The stored code-id list is what edgeExists compares against on later calls.
			edge.setAttribute("codeid", codeIds); //$NON-NLS-1$
			if (edgeTypesSetForLegend != null) {
				edgeTypesSetForLegend.add(legendJavaMethodInfoEdge);
			}

		}

		// The result is null when a matching edge already exists; drawJavaCallgraph ignores the
		// return value.
		return edge;
	}

	/**
	 * Retrieve callgraph from Java Wazi Server (call proxy) and draw it in TS
	 * structure
	 */
	@SuppressWarnings("unchecked")
	protected void drawJavaCallgraph() {


		JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
		String json = null;
		try {
			IWaziProxyServiceFacade service = (IWaziProxyServiceFacade) ServiceUtils.getService(IWaziProxyServiceFacade.class);
			Map options = ((JavaWaziCallGraphAnalysis)analysis).getOptions();

			EZEntityID entID = (EZEntityID) analysis.getInputs().get(0);
			EZSourceProjectIDSg prgSg = (EZSourceProjectIDSg) entID.getSegment(EZSourceProjectIDSg.class);
			String projectName = prgSg.getProjectInfo().getName();
			// The package, class and method names come as strings from the analysis options, under
			// the keys of the option combos.
			String strPackageNames = (String) options.get("packageCmb");
			String strClassNames = (String) options.get("classNameCmb");
			String strMethodNames = (String) options.get("methodNameCmb");
			List<String> methodNames = new ArrayList<>();
			// For package com.a, class B and method run, the single entry is "com.a.B.run".
			methodNames.add(strPackageNames+"."+strClassNames+"."+strMethodNames);

			// A missing or non-numeric depthTxt option makes Integer.valueOf throw, which ends in
			// the error dialog below.
			json = service.postJavaCallGraph(projectName, strPackageNames, strClassNames, strMethodNames, Integer.valueOf((String) options.get("depthTxt")));

			// A null or blank response ends the draw silently and leaves the graph empty.
			if( json==null || json.trim().isEmpty()) {
				return;
			}
			JavaWaziGraph jwGraph = jwqu.obtainNodesFromJson( json, methodNames, projectName );

			Collection<JavaWaziNode> nodes = jwGraph.getNodes().values();
			ArrayList<TSENode> tseNodes = new ArrayList<>(nodes.size());

			// A warning listing the project, the options and the raw JSON is shown only when both
			// nodes and edges are empty.
			if (nodes.isEmpty() && jwGraph.getEdges().isEmpty()) {
				LogUtil.displayErrorMessage(
						new Status(IStatus.WARNING,
								"com.ibm.ad.java.wazi.project",  //$NON-NLS-1$
								Messages.getString(JavaWaziCallGraphModel.class, "empty.response.warn", new String[] {  //$NON-NLS-1$
										projectName,(String) options.get("packageCmb"), (String) options.get("classNameCmb"),  //$NON-NLS-1$ //$NON-NLS-2$
										(String) options.get("methodNameCmb"), (String) options.get("depthTxt"), json }),  //$NON-NLS-1$
										null),
						false);
				return;
			}

			for (JavaWaziNode node : nodes) {
				TSENode tsNode = getOrCreateTSNode(cg, node);
				tseNodes.add(tsNode);
				// Each parsed node keeps its graph node, so the edge loop can find its endpoints
				// with getNode().
				node.setNode(tsNode);
			}

			for (JavaWaziEdge edge : jwGraph.getEdges()) {
				// skip edges missing an endpoint
				if (edge.getFrom() == null || edge.getTo() == null) {
					continue;
				}
				// All nodes were added in the loop above, so both endpoints here already have
				// their graph nodes.
				getOrCreateTSEdge(edge.getFrom().getNode(), edge.getTo().getNode(), edge.getCodeIds());
			}

		} catch (Exception e) {
			// Any exception, whether from the service lookup, the depth parse or the JSON parsing,
			// is shown as an error that includes the JSON, which is still null if the call itself
			// failed.
			LogUtil.displayErrorMessage(
					new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", Messages //$NON-NLS-1$
					.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", new String[] { json, e.toString() }), //$NON-NLS-1$
							null),
					false);
		}
	}

	/**
	 * @param sourceNode
	 *            the source node
	 * @param node
	 *            the target node
	 * @param codeId
	 *            the code ids of the call
	 * @return true if edge found
	 */
	private boolean edgeExists(TSENode sourceNode, TSENode node, List<Integer> codeId) {
		TSEEdge e = null;
		// The edges are gathered from the source node's incident intergraph edge list, and only
		// those ending at the given target are compared.
		List<TSEEdge> outs = sourceNode.buildIncidentIntergraphEdgeList(true, true, true, true, true);
		for (TSEEdge ed : outs) {
			// lookup for nodes
			if (!ed.getTargetNode().equals(node)) {
				continue;
			}
			@SuppressWarnings("unchecked")
			List<Integer> ci = (List<Integer>) (ed.getAttributeValue("codeid")); //$NON-NLS-1$
			// A null list on either side never matches, so an edge with no code ids is added again
			// on each call. For example, if A to B with [12, 40] exists, then [12, 40] matches,
			// while [12] does not and gives a second edge.
			if (ci == null || codeId == null || !ci.equals(codeId)) {
				continue;
			}
			e = ed;
			break;
		}
		if (e != null) {
			return true;
		}
		return false;
	}

	/**
	 * @param node
	 *            a TS node to be analized for svg UI
	 */
	public void setNodeUI(TSENode node) {
		TSESVGImage img = (TSESVGImage) node.getAttributeValue("uiImage"); //$NON-NLS-1$
		// The SVG branch runs only when uiStyle is 2 and the node has an image loaded by
		// getOrCreateTSNode.
		if (uiStyle == 2 && img != null) {
			node.setAttribute("uiStyle", "svg"); //$NON-NLS-1$ //$NON-NLS-2$
			Boolean value = (node == null) ? Boolean.FALSE
					: (Boolean) node.getAttributeValue("java wazi graph library node"); //$NON-NLS-1$
			// A missing library flag counts as false.
			value = value != null && value.booleanValue();

			if (value) {
				// A library node's text takes its fill colour, which is dark red for the
				// third-party legend entry.
				node.setAttribute("Text_Color", node.getAttributeValue("Fill_Color")); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				node.setAttribute("Text_Color", TSEColor.black); //$NON-NLS-1$
			}
		} 		else {
			// In the non-SVG style the text colour comes from Color, which getOrCreateTSNode sets
			// to black for library nodes and white for source nodes.
			node.setAttribute("uiStyle", "!svg"); //$NON-NLS-1$ //$NON-NLS-2$
			Object textColor = node.getAttributeValue("Color"); //$NON-NLS-1$
			if (textColor != null) {
				node.setAttribute("Text_Color", textColor); //$NON-NLS-1$
			}
		}

		Boolean value = (node == null) ? Boolean.FALSE
				: (Boolean) node.getAttributeValue("node is input for callgraph"); //$NON-NLS-1$
		value = value != null && value.booleanValue();

		// This runs after both style branches, so the analysed input method always ends up with
		// blue text, whatever its type.
		if (value) {
			node.setAttribute("Text_Color", TSEColor.blue); //$NON-NLS-1$
		}

	}

	/**
	 * Update drawing
	 */
	@Override
	public void updateDrawing() {
		// The node styling is applied again after the inherited update, over the nodes of every
		// graph from getGraphs.
		super.updateDrawing();

		List<TSEGraph> graphs = getGraphs();
		for (TSEGraph graph : graphs) {
			List<TSENode> nodes = graph.nodes();
			if (nodes != null) {
				for (TSENode node : nodes) {
					setNodeUI(node);
				}
			}
			// Nodes held in the hidden counterpart graph are styled too, so they match the visible
			// nodes if they are shown again.
			TSEGraph hide = (TSEGraph) graph.hideOrHideFromGraph;
			if (hide != null) {
				nodes = hide.nodes();
				if (nodes != null) {
					for (TSENode node : nodes) {
						setNodeUI(node);
					}
				}
			}
		}

	}

	/**
	 * @return the current oirentDBg
	 */
	protected OrientExtendedGraph getOrientDbg() {
		// JavaWazi model has no source db used
		return null;
	}


	@Override
	public void dispose() {
		// The analysis and call-graph references are released, and then each graph's level map is
		// cleared before the inherited dispose runs.
		analysis = null;
		cg = null;

		List<TSEGraph> graphs = getGraphs();
		for( TSEGraph g : graphs) {
			@SuppressWarnings("unchecked")
			Map<LevelObject, List<TSENode>> currenttsLevels = (Map<LevelObject, List<TSENode>>) g.getAttributeValue(TS_LEVEL_MAP);
			if (currenttsLevels != null) {
				currenttsLevels.clear();
				currenttsLevels = null;
			}
		}

		super.dispose();
	}

	/**
	 * @param prjName
	 *            the name of the project
	 * @return the current oirentDBg
	 */
	protected OrientExtendedGraph getOrientDbg(String prjName) {
		// JavaWazi model has no project db
		return null;
	}

}
