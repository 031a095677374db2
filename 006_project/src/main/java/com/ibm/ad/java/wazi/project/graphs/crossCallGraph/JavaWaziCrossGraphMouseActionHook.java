/*
 * Supplies the right-click menus and double-click behaviour of the Java Wazi cross call graph.
 * Menus for the canvas, nodes and edges start from the inherited items and may add a separator and
 * a view-source action. All view-source paths run through viewSource. That method reads the node
 * object stored under the "java wazi graph node" attribute and accepts only non-third-party Java
 * methods. It then opens the code in a background Job through JavaWaziQueryUtils.
 * makeSelection4Properties puts a node's stored object into the inherited selectJob, so the
 * properties view can show it.
 */
package com.ibm.ad.java.wazi.project.graphs.crossCallGraph;

import com.ez.graphs.viewer.odb.ui.ResolutionBasedMouseHook;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.LogUtil;
import com.ez.workspace.analysis.graph.mouseHook.WUMouseActionsHookAdapter;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNode;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.utils.JavaWaziQueryUtils;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Mouse action hook for the Java Wazi cross call graph.
 *
 */
public class JavaWaziCrossGraphMouseActionHook extends ResolutionBasedMouseHook {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\u00A9 Copyright IBM Corp. 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Constructor for JavaWaziCrossGraphMouseActionHook
     * @param aObjID: an entity id
     */
    public JavaWaziCrossGraphMouseActionHook(EZEntityID aObjID) {
	super(aObjID);
    }

    @SuppressWarnings("rawtypes")
    public boolean containsInput(EZObjectType objType) {
	// Returns false for every object type.
	return false;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List getRightClickContributions() {
	// A null node makes getRightClick take its canvas branch.
	return getRightClick(null);
    }

    @Override
    public List getRightClickContributions(TSENode tsNode) {
	return getRightClick(tsNode);
    }

    @Override
    public List getRightClickContributions(TSEEdge tsEdge, Object contextData) {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	List<Object> contextItems = new ArrayList<>();

	// A null edge gets only the inherited items.
	if (tsEdge != null) {
	    // Casts the stored attribute directly, so any other object type under this key throws
	    // ClassCastException.
	    JavaWaziCrossNode sourceNode = (JavaWaziCrossNode) tsEdge.getSourceNode().getAttributeValue("java wazi graph node");
	    // Only the source side is checked here. viewSource later also requires a Java method and
	    // warns otherwise.
	    if (sourceNode != null && !sourceNode.getIsThirdParty()) {
		WUMouseActionsHookAdapter.EdgeAction ea = new WUMouseActionsHookAdapter.EdgeAction(this) {
		    public void execute(IProgressMonitor monitor) {
			monitor.beginTask(Messages.getString(JavaWaziCrossGraphMouseActionHook.class, "view.source.message"), IProgressMonitor.UNKNOWN);
			viewSource(tsEdge);
			monitor.done();
		    }
		};
		ea.setText(Messages.getString(JavaWaziCrossGraphMouseActionHook.class, "view.source.message")); //$NON-NLS-1$
		ea.setNode(tsEdge);
		// The separator and action go in before the inherited items, so they appear at the top of
		// the menu.
		contextItems.add(new Separator());
		contextItems.add(new ActionContributionItem(ea));
	    }
	}
	contextItems.addAll(super.getRightClickContributions(tsEdge, contextData));
	return contextItems;
    }

    @SuppressWarnings("rawtypes")
    private List getRightClick(TSENode tsNode) {
	List<Object> contextItems = new ArrayList<>();
	if (tsNode != null) {
	    // Uses a separate library flag instead of the node's isThirdParty value.
	    Boolean isLibrary = (Boolean) tsNode.getAttributeValue("java wazi graph library node");
	    // A missing flag (null) adds no action, just like true.
	    if (isLibrary != null && !isLibrary) {
		WUMouseActionsHookAdapter.NodeAction ea = new WUMouseActionsHookAdapter.NodeAction(this) {
		    public void execute(IProgressMonitor monitor) {
			monitor.beginTask(Messages.getString(JavaWaziCrossGraphMouseActionHook.class, "view.source.message"), IProgressMonitor.UNKNOWN);
			viewSource(tsNode);
			monitor.done();
		    }
		};
		ea.setText(Messages.getString(JavaWaziCrossGraphMouseActionHook.class, "view.source.message")); //$NON-NLS-1$
		ea.setNode(tsNode);
		contextItems.add(new Separator());
		contextItems.add(new ActionContributionItem(ea));
	    }
	    JavaWaziCrossNode jwcn = (JavaWaziCrossNode)tsNode.getAttributeValue("java wazi graph node");
	    // A node without the graph node attribute gets no more items.
	    if (jwcn != null)
	    switch (jwcn.getType()) {
		// Java methods keep the inherited items with their properties attribute untouched.
		case JAVA_METHOD:
		    contextItems.addAll(super.getRightClickContributions(tsNode));
		    break;
		case MAINFRAME_PROGRAM:
		case VSAM_FILE:
		case CICS_TRANSACTION:
		case QUEUE:
		    // Non-method nodes are built without the properties attribute and then marked as having none
		    tsNode.removeAttribute("HAS_PROPERTIES_IN_PROPVIEW");
		    // The inherited items are built while the attribute is absent.
		    contextItems.addAll(super.getRightClickContributions(tsNode));
		    // The attribute is left false after the call, whatever it held before.
		    tsNode.setAttribute("HAS_PROPERTIES_IN_PROPVIEW", false);
		    break;
		// Any other type gets no inherited node items.
		default:
		    break;
	    }
	} else {
	    contextItems.addAll(super.getRightClickContributions());
	}
	return contextItems;
    }

    public void makeSelection4Properties(TSENode node) {
	Object res = node.getAttributeValue("java wazi graph node");
	if (res != null) {
	    // Nodes without the attribute leave the current selection unchanged.
	    selectJob.setSelection(new StructuredSelection(res));
	    selectJob.schedule();
	}
    }

    public Action getDoubleClickAction(TSENode node) {
	// Starts the source job itself and returns null rather than an Action.
	viewSource(node);
	return null;
    }

    public Action getDoubleClickAction(TSEEdge edge) {
	viewSource(edge);
	return null;
    }

    /**
     * Opens the source of the Java method behind the given node or edge in a background job.
     * Shows a warning if the source node is missing, a library node or not a Java method.
     * @param member: a TSGraphMember
     */
    private void viewSource(TSGraphMember member) {
	JavaWaziCrossNode tn = null;
	boolean edge = false;
	// Stays null for nodes; only edges carry code ids.
	List<Integer> codes = null;
	JavaWaziCrossNode sourceNode = null;

	if (member instanceof TSENode) {
	    sourceNode = (JavaWaziCrossNode) ((TSENode)member).getAttributeValue("java wazi graph node");
	} else if (member instanceof TSEEdge) {
	    TSEEdge e = (TSEEdge) member;
	    sourceNode = (JavaWaziCrossNode) e.getSourceNode().getAttributeValue("java wazi graph node");
	    // Unchecked raw cast of the edge's "codeid" list.
	    codes = (List) e.getAttributeValue("codeid");
	    tn = (JavaWaziCrossNode) e.getTargetNode().getAttributeValue("java wazi graph node");
	    edge = true;
	}

	// Null, third-party or non-method sources only produce a warning, and no job is started.
	if (sourceNode == null || sourceNode.getIsThirdParty() ||
		!sourceNode.getType().equals(JavaWaziCrossNode.Type.JAVA_METHOD)) {
	    LogUtil.displayErrorMessage(new Status(IStatus.WARNING, "com.ibm.ad.java.wazi.project", Messages.getString(JavaWaziCrossGraphMouseActionHook.class, "view.source.warn")), false);
	} else {
	    // Values are copied into effectively final locals on the calling thread so the anonymous
	    // Job can capture them.
	    String projectName = sourceNode.getProjectName();
	    String packageName = sourceNode.getPackageName();
	    String className = sourceNode.getClassName();
	    String methodName = sourceNode.getMethodName();
	    Boolean isEdge = edge;
	    List<Integer> codeIDs = codes;
	    JavaWaziCrossNode targetNode = tn;

	    Job job = new Job(Messages.getString(JavaWaziCrossGraphMouseActionHook.class, "view.source.message")) {
		@Override
		protected IStatus run(IProgressMonitor monitor) {
		    // For a node, isEdge is false and both codeIDs and targetNode are null.
		    new JavaWaziQueryUtils().viewSource(monitor, projectName, packageName, className, methodName, isEdge, codeIDs, targetNode);
		    // Reports OK whatever viewSource did.
		    return Status.OK_STATUS;
		}
	    };
	    job.schedule();
	}
    }

}
