/*
 * Draws a call graph that leads from a chosen Java method to other Java methods and to mainframe
 * programs, VSAM files, CICS transactions and queues. loadGraph takes the project from the
 * analysis's first input, resets the drawing state in initGraph and then runs drawCg. drawCg calls
 * drawCrossJavaToMainframeCallgraph, which asks the proxy service for JSON and parses it into
 * nodes and edges. Every node is drawn before any edge, because edges look up the drawn nodes. The
 * node and edge builders fill the shared legend sets and the outForGISV inventory map. setNodeUI
 * styles each node, and updateDrawing applies it again after every redraw.
 */
package com.ibm.ad.java.wazi.project.graphs.crossCallGraph;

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
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossEdge;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossGraph;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNode;
import com.ibm.ad.java.wazi.project.images.LoadSVGImages;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;
import com.ibm.ad.java.wazi.project.service.WaziProxyServiceFacadeImpl;
import com.ibm.ad.java.wazi.project.utils.JavaWaziQueryUtils;
import com.tinkerpop.blueprints.impls.orient.OrientExtendedGraph;
import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;
import com.tomsawyer.graphicaldrawing.awt.TSESVGImage;
import com.tomsawyer.graphicaldrawing.builder.TSNodeBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaWaziCrossCallGraphModel extends ResolutionBasedGraphModel {

   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" //$NON-NLS-1$
   		+ "5737-B16\n" //$NON-NLS-1$
   		+ "© Copyright Example Corp. 2003, 2023.\n" //$NON-NLS-1$
   		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"     //$NON-NLS-1$
   		+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";  //$NON-NLS-1$

   /**
    * Logger for this class
    */
   private static final Logger LOG = LoggerFactory.getLogger(JavaWaziCrossCallGraphModel.class);
   /**
    * Project resolved in loadGraph from the analysis input; it stays null until loadGraph runs.
    */
   private ProjectInfo ezsourcePrj = null;
   protected AbstractSharedAnalysis analysis;
   /**
    * Root drawing graph; drawCg assigns it the same graph that initGraph creates.
    */
   protected TSEGraph cg;

   /**
    * Graph-manager attribute holding a Set of child graphs; when present, getGraphs returns those
    * graphs instead of the main display graph.
    */
   public static final String CHILDREN_GRAPHS = "child_graphs"; //$NON-NLS-1$

   public static final String INVENTORY_MAP_ATTRIBUTE = "outForGISV"; //$NON-NLS-1$

   /** Map with LevelObject->List of nodes **/
   public static final String TS_LEVEL_MAP = "levelMap"; //$NON-NLS-1$
   /**
    * Node attribute set to the class name for Java method nodes and to the resource name for
    * mainframe nodes.
    */
   public static final String TSMEMBER_TYPE = "TS MEMBER TYPE"; //$NON-NLS-1$

   /**
    * Creates the model for the given graph manager and analysis.
    * 
    * @param graphManager
    * @param analysis
    */
   public JavaWaziCrossCallGraphModel(AnalysisGraphManager graphManager, AbstractSharedAnalysis analysis) {
      // graphManager is an inherited field; initGraph later uses it to add the graph and to
      // publish the legend sets.
      this.graphManager = graphManager;
      this.analysis = analysis;
   }

   protected void initGraph() {
      // The SVG renderer is set up before any node image is loaded in getOrCreateTSNode.
      if (!TSESVGImage.isBatikInitialized())
         TSESVGImage.initBatik();

      // Each load adds a fresh graph to the manager, and the later steps of the load draw into it.
      graph = (TSEGraph) ((AnalysisGraphManager) graphManager).addGraph();
      // Clearing the inventory map stops entries from an earlier load from mixing with the nodes
      // of this one.
      if (outForGISV != null) {
         outForGISV.clear();
      }
      // Graph-manager events stay off while the graph is built.
      graphManager.getEventManager().setFireEvents(false);
      nodeTypesSetForLegend.clear();
      // The legend sets are cleared and then published again as manager attributes, so the legend
      // shows only the node and edge types added during this load.
      graphManager.setAttribute("node types set for legend", nodeTypesSetForLegend); //$NON-NLS-1$

      edgeTypesSetForLegend.clear();
      graphManager.setAttribute("edge types set for legend", edgeTypesSetForLegend); //$NON-NLS-1$

      restrictionTypesSetForLegend.clear();
      graphManager.setAttribute("restriction types set for legend", restrictionTypesSetForLegend); //$NON-NLS-1$

      // Removing the child-graph set makes getGraphs fall back to the main display graph until
      // another part sets the attribute again.
      graphManager.removeAttribute(CHILDREN_GRAPHS);
      if (outForGISV != null) {
         outForGISV.clear();
      }
      edgeTypesSetForLegend.clear();
      restrictionTypesSetForLegend.clear();

      TSNodeBuilder nodeBuilder = graphManager.getNodeBuilder();
      nodeBuilder.setResizability(3);
   }

   @Override
   public List<TSEGraph> getGraphs() {
      List<TSEGraph> graphsList = new ArrayList<TSEGraph>();
      // add the top level graph
      TSEGraph mainGraph = (TSEGraph) graphManager.getMainDisplayGraph();

      // The attribute is stored untyped, so the cast assumes whoever sets it stores a Set of
      // TSEGraph.
      @SuppressWarnings("unchecked")
      final Set<TSEGraph> childGraphs = (Set<TSEGraph>) graphManager.getAttributeValue(CHILDREN_GRAPHS);
      if (childGraphs != null) {
         graphsList.addAll(childGraphs);
      } else {
         graphsList.add(mainGraph);
      }

      return graphsList;
   }

   public void loadGraph(IProgressMonitor pmonitor) {
      // The monitor has 240 units in total; only 100 of them are passed to drawCg.
      SubMonitor monitor = SubMonitor.convert(pmonitor, 240);

      monitor.setTaskName(Messages.getString(JavaWaziCrossCallGraphModel.class, "loading.graph")); //$NON-NLS-1$
      // obtain the project from the analysis input
      final EZEntityID entID = (EZEntityID) analysis.getInputs().get(0);
      EZSourceProjectIDSg prgSg = (EZSourceProjectIDSg) entID.getSegment(EZSourceProjectIDSg.class);
      ezsourcePrj = prgSg.getProjectInfo();
      // A new project segment is built from the ProjectInfo so that the graph attribute set below
      // holds its own segment instance.
      EZSourceProjectIDSg prjIdSg = new EZSourceProjectIDSg(ezsourcePrj);

      // initGraph must run before the attribute is set, because it replaces the graph field.
      initGraph();
      // and set the project segment in the graph attributes for future use
      graph.setAttribute("MAINFRAME_PROJECT_ID_SG", prjIdSg); //$NON-NLS-1$

      // build the drawing
      drawCg(ezsourcePrj.getName(), monitor.newChild(100));
   }

   private void drawCg(String prjName, SubMonitor pmonitor) {

      SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
      // and now update the global root graph reference
      cg = (TSEGraph) graph;
      if (!monitor.isCanceled()) {
         long start = System.currentTimeMillis();
         LOG.debug("start cg ts build"); //$NON-NLS-1$
         drawCrossJavaToMainframeCallgraph();
         LOG.debug("end tsBuild in {} ms", System.currentTimeMillis() - start); //$NON-NLS-1$
      }

      // On cancellation no work is reported, so the child monitor is left unfinished.
      if (monitor.isCanceled())
         return;

      monitor.worked(100);

   }

   /**
    * Adds a new node on every call; it never looks up an existing node. The switch picks the
    * legend entry, the label and the inventory category from the node type. Java methods are
    * labelled "Class::method" and filed under their class name. The mainframe types are labelled
    * with the resource name and filed under the type's inventory display name.
    */
   private TSENode getOrCreateTSNode(TSEGraph gr, JavaWaziCrossNode waziNode) {
      TSENode node = (TSENode) gr.addNode();
      IGraphNodeLegendInfo legendInfoNode = null;

      switch (waziNode.getType()) {
         case JAVA_METHOD:
            // Third-party methods are flagged as library nodes; setNodeUI later reads this flag to
            // pick the text colour.
            if (waziNode.getIsThirdParty()) {
               legendInfoNode = JavaWaziCrossCallGraphNodeLegendInfo.JAVA_METHOD_THIRD_PARTY;
               node.setAttribute("java wazi graph library node", true); //$NON-NLS-1$
            } else {
               legendInfoNode = JavaWaziCrossCallGraphNodeLegendInfo.JAVA_METHOD_SOURCE;
               node.setAttribute("java wazi graph library node", false); //$NON-NLS-1$
            }
            node.setAttribute(TSMEMBER_TYPE, waziNode.getClassName());
            node.setName(waziNode.getClassName() + "::" + waziNode.getMethodName()); //$NON-NLS-1$
            // The input-node flag makes setNodeUI colour the text blue.
            if (waziNode.getIsInputNode()) {
               node.setAttribute("node is input for callgraph", true); //$NON-NLS-1$
            } else {
               node.setAttribute("node is input for callgraph", false); //$NON-NLS-1$
            }
            node.setAttribute("HAS_PROPERTIES_IN_PROPVIEW", true); //$NON-NLS-1$
            putEntriesInGISV(graphManager, waziNode.getClassName(), node);

            break;
         case MAINFRAME_PROGRAM:
            legendInfoNode = JavaWaziCrossCallGraphNodeLegendInfo.MAINFRAME_PROGRAM;
            node.setAttribute("HAS_PROPERTIES_IN_PROPVIEW", false); //$NON-NLS-1$
            node.setName(waziNode.getMainframeResourceName());
            node.setAttribute("node is input for callgraph", false); //$NON-NLS-1$
            node.setAttribute(TSMEMBER_TYPE, waziNode.getMainframeResourceName());
            putEntriesInGISV(graphManager, waziNode.getType().getInventoryDisplayName(), node);
            break;
         case VSAM_FILE:
            legendInfoNode = JavaWaziCrossCallGraphNodeLegendInfo.VSAM_FILE;
            node.setAttribute("HAS_PROPERTIES_IN_PROPVIEW", false); //$NON-NLS-1$
            node.setName(waziNode.getMainframeResourceName());
            node.setAttribute("node is input for callgraph", false); //$NON-NLS-1$
            node.setAttribute(TSMEMBER_TYPE, waziNode.getMainframeResourceName());
            putEntriesInGISV(graphManager, waziNode.getType().getInventoryDisplayName(), node);
            break;
         case CICS_TRANSACTION:
            legendInfoNode = JavaWaziCrossCallGraphNodeLegendInfo.CICS_TRANSACTION;
            node.setAttribute("HAS_PROPERTIES_IN_PROPVIEW", false); //$NON-NLS-1$
            node.setName(waziNode.getMainframeResourceName());
            node.setAttribute("node is input for callgraph", false); //$NON-NLS-1$
            node.setAttribute(TSMEMBER_TYPE, waziNode.getMainframeResourceName());
            putEntriesInGISV(graphManager, waziNode.getType().getInventoryDisplayName(), node);
            break;
         case QUEUE:
            legendInfoNode = JavaWaziCrossCallGraphNodeLegendInfo.QUEUE;
            node.setAttribute("HAS_PROPERTIES_IN_PROPVIEW", false); //$NON-NLS-1$
            node.setName(waziNode.getMainframeResourceName());
            node.setAttribute("node is input for callgraph", false); //$NON-NLS-1$
            node.setAttribute(TSMEMBER_TYPE, waziNode.getMainframeResourceName());
            putEntriesInGISV(graphManager, waziNode.getType().getInventoryDisplayName(), node);
            break;
      }

      // Black "Color" is also the text colour that setNodeUI uses when it falls back to the
      // non-SVG style.
      node.setAttribute("Color", com.tomsawyer.graphicaldrawing.awt.TSEColor.black); //$NON-NLS-1$
      // legendInfoNode is set only inside the switch cases, so these lines depend on the node type
      // matching one of them.
      node.setAttribute("class_name", legendInfoNode.getNodeTypeClass()); //$NON-NLS-1$

      TSESVGImage svgimage = LoadTSESVGImage.loadImage(LoadSVGImages.class, legendInfoNode.getGraphImagePath());
      node.setAttribute("uiImage", svgimage); //$NON-NLS-1$
      node.setAttribute("Fill_Color", legendInfoNode.getTSEColor()); //$NON-NLS-1$

      // Legend entries go into a set, so many nodes of one type add a single legend entry.
      if (nodeTypesSetForLegend != null) {
         nodeTypesSetForLegend.add(legendInfoNode);
      }

      // The source JavaWaziCrossNode is stored on the drawn node, so edge building and setNodeUI
      // can read its type back.
      node.setAttribute("java wazi graph node", waziNode); //$NON-NLS-1$

      // Styling runs last because setNodeUI reads the uiImage and Fill_Color attributes set above.
      setNodeUI(node);
      return node;
   }

   /**
    * Adds the node to the outForGISV map under its inventory category.
    */
   @Override
   protected void putEntriesInGISV(TSEGraphManager gmanager, String inventoryCategory, TSENode tsNode) {
      // Reads the inherited outForGISV map directly, so it must be non-null before any node is
      // created. Nodes are grouped in a Set per category key, so adding the same node twice has no
      // effect.
      Map<Object, Set<TSENode>> currentOutForGISV = outForGISV;
      Set<TSENode> nodes = currentOutForGISV.get(inventoryCategory);

      if (nodes == null) {
         nodes = new HashSet<>();
         currentOutForGISV.put(inventoryCategory, nodes);
      }

      nodes.add(tsNode);
   }

   /**
    * Returns null when edgeExists already finds a matching edge; in that case nothing is added or
    * changed. The edge style follows the target node: a Java target gives a Java-to-Java edge, and
    * a mainframe target gives a Java-to-mainframe edge with Edge_Style 3.
    */
   private TSEdge getOrCreateTSEdge(TSENode from, TSENode to, List<Integer> codeIds) {
      TSEEdge edge = null;
      IGraphEdgeLegendInfo edgeLegendInfo = null;

      // Duplicates are detected by target node plus an equal codeid list, so two calls between the
      // same nodes from different code ids give two parallel edges.
      if (!edgeExists(from, to, codeIds)) {
         // obtain the ts edge between nodes and create our edge instance
         edge = graphManager.getEdgeBuilder().addEdge(graphManager, from, to);

         // The target must carry the "java wazi graph node" attribute that getOrCreateTSNode sets.
         JavaWaziCrossNode waziNode = (JavaWaziCrossNode) to.getAttributeValue("java wazi graph node"); //$NON-NLS-1$
         switch (waziNode.getType()) {
            case JAVA_METHOD:
               edgeLegendInfo = JavaWaziCrossCallGraphEdgeLegendInfo.JAVA_TO_JAVA;
               break;
            case MAINFRAME_PROGRAM:
            case VSAM_FILE:
            case CICS_TRANSACTION:
            case QUEUE:
               edgeLegendInfo = JavaWaziCrossCallGraphEdgeLegendInfo.JAVA_TO_MAINFRAME;
               edge.setAttribute("Edge_Style", 3); //$NON-NLS-1$
               break;
         }

         TSESVGImage svgimage = LoadTSESVGImage.loadImage(LoadSVGImages.class, edgeLegendInfo.getLegendImagePath());
         edge.setAttribute("uiImage", svgimage); //$NON-NLS-1$
         edge.setAttribute("Fill_Color", edgeLegendInfo.getTSEColor()); //$NON-NLS-1$

         edge.setAttribute("Color", edgeLegendInfo.getTSEColor()); //$NON-NLS-1$

         // The codeid list is stored as it is, and edgeExists compares it on later calls.
         edge.setAttribute("codeid", codeIds); //$NON-NLS-1$

         if (edgeTypesSetForLegend != null) {
            edgeTypesSetForLegend.add(edgeLegendInfo);
         }
      }

      return edge;
   }

   protected void drawCrossJavaToMainframeCallgraph() {

      // Fetches the cross call graph for the selected method and draws it into cg. Any exception,
      // including a non-numeric depth, is caught and reported with the raw JSON. That JSON is
      // still null if the failure happened before the service replied.
      JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();

      String json = null;
      try {
         // Invoke proxy service to receive Cross Java call graph
         IWaziProxyServiceFacade service = (IWaziProxyServiceFacade) ServiceUtils
               .getService(IWaziProxyServiceFacade.class);
         // Precondition: the analysis is a JavaWaziCrossCallGraphAnalysis whose options hold the
         // package, class, method and depth entries as Strings.
         Map options = ((JavaWaziCrossCallGraphAnalysis) analysis).getOptions();

         final EZEntityID entID = (EZEntityID) analysis.getInputs().get(0);
         EZSourceProjectIDSg prgSg = (EZSourceProjectIDSg) entID.getSegment(EZSourceProjectIDSg.class);
         String projectName = prgSg.getProjectInfo().getName();

         String strPackageNames = (String) options.get("packageCmb"); //$NON-NLS-1$
         String strClassNames = (String) options.get("classNameCmb"); //$NON-NLS-1$
         String strMethodNames = (String) options.get("methodNameCmb"); //$NON-NLS-1$

         List<String> methodNames = new ArrayList<String>();

         // Builds the qualified input method name: package "a.b", class "C" and method "m" give
         // "a.b.C.m". The parser receives it in a list, apparently to recognise the input node.
         methodNames.add(strPackageNames + "." + strClassNames + "." + strMethodNames); //$NON-NLS-1$//$NON-NLS-2$

         // Integer.valueOf on the depth text throws NumberFormatException for text such as "" or
         // "x"; the catch below turns that into an error message.
         json = service.postCrossJavaToMainframeCallGraph(projectName, strPackageNames, strClassNames, strMethodNames,
               Integer.valueOf((String) options.get("depthTxt"))); //$NON-NLS-1$

         // A null or blank reply draws nothing and shows no message.
         if (json != null && !json.trim().isEmpty()) {
            // Parse the cross call graph json into nodes and edges
            JavaWaziCrossGraph jwGraph = jwqu.obtainCrossNodesFromJson(json, methodNames, projectName);

            final Collection<JavaWaziCrossNode> nodes = jwGraph.getNodes().values();
            ArrayList<TSENode> tseNodes = new ArrayList<>(nodes.size());
            // A reply that parses to no nodes and no edges shows a warning that echoes the options
            // and the JSON, then stops before drawing.
            if (nodes.isEmpty() && jwGraph.getEdges().isEmpty()) {
               LogUtil.displayErrorMessage(
                     new Status(IStatus.WARNING, "com.ibm.ad.java.wazi.project", Messages.getString(JavaWaziCrossCallGraphModel.class, //$NON-NLS-1$
                           "empty.response.warn", //$NON-NLS-1$
                           new String[] { projectName, (String) options.get("packageCmb"), //$NON-NLS-1$
                                 (String) options.get("classNameCmb"), //$NON-NLS-1$
                                 (String) options.get("methodNameCmb"), //$NON-NLS-1$
                                 (String) options.get("depthTxt"), json }), //$NON-NLS-1$
                           null), false);
               return;
            }

            // first create the TS drawing part for nodes
            for (JavaWaziCrossNode node : nodes) {

               TSENode tsNode = getOrCreateTSNode(cg, node);
               tseNodes.add(tsNode);

               // update the marker on the inventory object
               node.setNode(tsNode);
            }

            // then add edges between TS nodes
            for (JavaWaziCrossEdge edge : jwGraph.getEdges()) {
               // Edges with a missing end are skipped. An edge whose ends were never put in the
               // node map would pass a null drawn node on to getOrCreateTSEdge.
               if ((edge.getFrom() != null) && (edge.getTo() != null))
                  getOrCreateTSEdge(edge.getFrom().getNode(), edge.getTo().getNode(), edge.getCodeIds());
            }

         }

      } catch (Exception e) {
         LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ibm.ad.java.wazi.project", //$NON-NLS-1$
               Messages.getString(WaziProxyServiceFacadeImpl.class, "parse.json.error", //$NON-NLS-1$
                     new String[] { json, e.toString() }),
               null), false);
      }
   }

   /**
    * Checks whether an edge from the source node to the given node already
    * exists with the same 'codeid' list.
    */
   private boolean edgeExists(TSENode sourceNode, TSENode node, List<Integer> codeId) {
      // Matches an edge only when it ends at the given node and both codeid lists are non-null and
      // equal under List.equals. For example, [3, 7] matches [3, 7] but not [7, 3]. A null list
      // never matches, so edges without code ids are always added again.
      TSEEdge e = null;

      List<TSEEdge> outs = sourceNode.buildIncidentIntergraphEdgeList(true, true, true, true, true);
      for (TSEEdge ed : outs) {
         if (!ed.getTargetNode().equals(node))
            continue;

         List<Integer> ci = (List<Integer>) ed.getAttributeValue("codeid"); //$NON-NLS-1$
         if ((ci != null) && (codeId != null) && ci.equals(codeId)) {
            e = ed;
            break;
         }
      }
      if (e != null) {
         return true;
      }
      return false;
   }

   public void setNodeUI(TSENode node) {
      TSESVGImage img = (TSESVGImage) node.getAttributeValue("uiImage"); //$NON-NLS-1$
      boolean needDefaultNodeUI = true;

      // The icon style is used only when uiStyle is 2 and the node has an image; in every other
      // case the node falls back to the default shape below.
      if (uiStyle == 2 && img != null) {
         // draw the node with its icon
         needDefaultNodeUI = false;
         node.setAttribute("uiStyle", "svg"); //$NON-NLS-1$ //$NON-NLS-2$
         JavaWaziCrossNode jwcn = (JavaWaziCrossNode) node.getAttributeValue("java wazi graph node"); //$NON-NLS-1$
         Boolean value = true;
         switch (jwcn.getType()) {
            case JAVA_METHOD:
               // Library (third-party) method text takes the fill colour, and source method text
               // stays black. A missing flag counts as false.
               value = node == null ? Boolean.FALSE : (Boolean) node.getAttributeValue("java wazi graph library node"); //$NON-NLS-1$
               value = value == null ? false : value;
               if (value == true) {
                  node.setAttribute("Text_Color", node.getAttributeValue("Fill_Color")); //$NON-NLS-1$//$NON-NLS-2$
               } else {
                  node.setAttribute("Text_Color", com.tomsawyer.graphicaldrawing.awt.TSEColor.black); //$NON-NLS-1$				
               }
               break;
            case MAINFRAME_PROGRAM:
            case VSAM_FILE:
            case CICS_TRANSACTION:
            case QUEUE:
               // Mainframe resource text always takes the node's fill colour.
               node.setAttribute("Text_Color", node.getAttributeValue("Fill_Color")); //$NON-NLS-1$ //$NON-NLS-2$
               break;
         }

      }

      if (needDefaultNodeUI) {
         // fall-back to the default shape
         node.setAttribute("uiStyle", "!svg"); //$NON-NLS-1$ //$NON-NLS-2$
         // In the fallback style the text uses the node's "Color" attribute, which
         // getOrCreateTSNode sets to black.
         Object textColor = node.getAttributeValue("Color"); //$NON-NLS-1$
         if (textColor != null) {
            node.setAttribute("Text_Color", textColor); //$NON-NLS-1$
         }
      }

      // highlight the input nodes of the call graph
      Boolean value = node == null ? Boolean.FALSE : (Boolean) node.getAttributeValue("node is input for callgraph"); //$NON-NLS-1$
      value = value == null ? false : value;
      if (value == true) {
         // set a specific mark in the UI
         node.setAttribute("Text_Color", com.tomsawyer.graphicaldrawing.awt.TSEColor.blue); //$NON-NLS-1$

      }

   }

   /**
    * Runs the library's updateDrawing, then refreshes the UI of the visible
    * and hidden nodes of every graph.
    */
   @Override
   public void updateDrawing() {
      // The base redraw runs first, and the node styling is applied again afterwards so that the
      // library's redraw does not leave its own text colours.
      super.updateDrawing();
      List<TSEGraph> graphs = getGraphs();
      for (TSEGraph graph : graphs) {
         // put the ui style for all current nodes and
         List<TSENode> nodes = (List<TSENode>) graph.nodes();
         if (nodes != null) {
            for (TSENode node : nodes) {
               setNodeUI(node);
            }
         }

         // and the ones filtered out

         TSEGraph hide = (TSEGraph) graph.hideOrHideFromGraph;
         // Nodes that are currently filtered out live in a separate hidden graph; styling them too
         // keeps them right when they are shown again.
         if (hide != null) {
            nodes = (List<TSENode>) hide.nodes();
            if (nodes != null) {
               for (TSENode node : nodes) {
                  setNodeUI(node);
               }
            }
         }
      }
   }

   /**
    * Releases the cached data
    */
   @Override
   public void dispose() {
      // The analysis and the root graph reference are dropped; loadGraph must run again before
      // this model can draw.
      analysis = null;
      cg = null;

      // remove cached model instances first
      List<TSEGraph> graphs = getGraphs();
      for (TSEGraph g : graphs) {
         // Each graph's level map is emptied before super.dispose runs, while getGraphs can still
         // reach the graphs through the manager.
         @SuppressWarnings("unchecked")
         Map<LevelObject, List<TSENode>> currenttsLevels = (Map<LevelObject, List<TSENode>>) g
               .getAttributeValue(TS_LEVEL_MAP);
         if (currenttsLevels != null) {
            currenttsLevels.clear();
            currenttsLevels = null;
         }
      }

      super.dispose();
   }

	protected OrientExtendedGraph getOrientDbg() {
		return null;
	}

	protected OrientExtendedGraph getOrientDbg(String prjName) {
		return null;
	}

}
