/*
 * Supplies the context-menu, double-click and property-selection behaviour for call-graph drawings
 * whose nodes carry a JavaWaziNode under the "java wazi graph node" attribute. Node and edge menus
 * put a View source action ahead of the superclass items, but only when the element is not a
 * library or third-party one. Double-clicks open the source at once. Every route ends in
 * viewSource, which reads the names off the node (and, for an edge, its code ids and target) and
 * passes them to JavaWaziQueryUtils on a background Job.
 */
package com.ibm.ad.java.wazi.project.graphs.callGraph;

import com.ez.graphs.viewer.odb.ui.ResolutionBasedMouseHook;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.LogUtil;
import com.ez.workspace.analysis.graph.mouseHook.WUMouseActionsHookAdapter;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziNode;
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
 * <p>
 * Defines action on graph mouse actions, the actions being applied to a graph containing nodes.
 * </p>
 * 
 *
 */
public class JavaWaziGraphMouseActionHook extends ResolutionBasedMouseHook {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n" + //$NON-NLS-1$
	"© Copyright IBM Corp. 2003, 2022.\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * @param id resolution id
	 */
	public JavaWaziGraphMouseActionHook(EZEntityID id) {
		super(id);
	}

	@Override
	public boolean containsInput(EZObjectType type) {
		// No input type is claimed by this hook, whatever type is passed.
		return false;
	}

	@Override
	public List getRightClickContributions() {
		// With no element under the mouse there is nothing to view, so getRightClick falls through
		// to the superclass items alone.
		return getRightClick(null);
	}

	@Override
	public List getRightClickContributions(TSENode node) {
		return getRightClick(node);
	}

	/**
	 * Edge menus are decided by the edge's source node: when it has a JavaWaziNode that is not
	 * third-party, a separator and View source come first, then the superclass items for the edge
	 * and label.
	 */
	@Override
	public List getRightClickContributions(TSEEdge node, Object labelName) {
		// if edge, add view source action
		List contextItems = new ArrayList();
		if (node != null) {
			JavaWaziNode source = (JavaWaziNode) node.getSourceNode().getAttributeValue("java wazi graph node"); //$NON-NLS-1$
			if (source != null && !source.getIsThirdParty()) {
				WUMouseActionsHookAdapter.EdgeAction ea = new WUMouseActionsHookAdapter.EdgeAction(this) {

					@Override
					public void execute(IProgressMonitor m) {
						// The task size is unknown because viewSource only schedules another Job
						// and returns, so this task ends before the source is actually opened.
						m.beginTask(Messages.getString(JavaWaziGraphMouseActionHook.class, "view.source.message"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
						viewSource(node);
						m.done();
					}
				};
				ea.setText(Messages.getString(JavaWaziGraphMouseActionHook.class, "view.source.message")); //$NON-NLS-1$
				ea.setNode(node);
				// The separator keeps the action apart from the inherited entries appended after
				// it.
				contextItems.add(new Separator());
				contextItems.add(new ActionContributionItem(ea));
			}
		}
		contextItems.addAll(super.getRightClickContributions(node,labelName));

		return contextItems;
	}

	/**
	 * Gets the right click contributions, adds view source if the node is not a library node. 
	 * 
	 * @param node TSENode
	 * @return the context menu contributions
	 */
	private List getRightClick(TSENode node) {
		List ret = new ArrayList();
		if (node != null) {
			// add view source - action
			Boolean isLibrary = (Boolean) node.getAttributeValue("java wazi graph library node"); //$NON-NLS-1$
			// Nodes flagged as library nodes get no View source entry, but the superclass items
			// below are still added.
			if (!isLibrary) {
				WUMouseActionsHookAdapter.NodeAction ea = new WUMouseActionsHookAdapter.NodeAction(this) {

					@Override
					public void execute(IProgressMonitor m) {
						m.beginTask(Messages.getString(JavaWaziGraphMouseActionHook.class, "view.source.message"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
						viewSource(node);
						m.done();
					}
				};
				ea.setText(Messages.getString(JavaWaziGraphMouseActionHook.class, "view.source.message")); //$NON-NLS-1$
				ea.setNode(node);
				ret.add(new Separator());
				ret.add(new ActionContributionItem(ea));
			}
			
			List aux = super.getRightClickContributions(node);
			ret.addAll(aux);
		} else {
			List aux = super.getRightClickContributions();
			ret.addAll(aux);
		}

		return ret;
	}

	@Override
	public void makeSelection4Properties(TSENode node) {
		// Only nodes that carry a JavaWaziNode update the Properties view; the inherited selectJob
		// receives it as a one-element selection and is scheduled to apply it.
		Object res = node.getAttributeValue("java wazi graph node"); //$NON-NLS-1$
		if (res != null) {
			selectJob.setSelection(new StructuredSelection(res));
			selectJob.schedule();
		}
	}

	/**
	 * The source is opened here as a side effect, and null is returned so the caller has no
	 * further action to run.
	 */
	@Override
	public Action getDoubleClickAction(TSENode node) {
		// open the source of the node
		viewSource(node);
		return null;
	}

	/**
	 * Edges open the source of their calling node, with the edge's code ids and target node passed
	 * along; see viewSource.
	 */
	@Override
	public Action getDoubleClickAction(TSEEdge edge) {
		// get the source of edge
		viewSource(edge);
		return null;
	}

	/**
	 * A node supplies only its own JavaWaziNode, while an edge supplies its source node's
	 * JavaWaziNode, the "codeid" list and the target's JavaWaziNode, with the edge flag set. Any
	 * other member type, a missing JavaWaziNode or a third-party source ends in the warning
	 * branch.
	 */
	private void viewSource(final TSGraphMember node) {
		JavaWaziNode source = null;
		JavaWaziNode tn = null;
		boolean edge = false;
		List<Integer> codes = null;
		if (node instanceof TSENode) {
			source = (JavaWaziNode) ((TSENode) node).getAttributeValue("java wazi graph node"); //$NON-NLS-1$
		} else if (node instanceof TSEEdge) {
			TSEEdge e = (TSEEdge) node;
			source = (JavaWaziNode) e.getSourceNode().getAttributeValue("java wazi graph node"); //$NON-NLS-1$
			codes = (List<Integer>)e.getAttributeValue("codeid"); //$NON-NLS-1$
			tn = (JavaWaziNode) e.getTargetNode().getAttributeValue("java wazi graph node"); //$NON-NLS-1$
			edge = true;
		}
		if (source != null && !source.getIsThirdParty()) {
			// get the source of the node
			final String projectName = source.getProjectName();
			final String packageName = source.getPackageName();
			final String className = source.getClassName();
			final String methodName = source.getMethodName();
			// The values are copied into final locals so the anonymous Job can capture them, since
			// it runs later on a worker thread.
			final Boolean isEdge = edge;
			final List<Integer> codeIDs = codes;
			final JavaWaziNode targetNode = tn;
			final Job job = new Job(Messages.getString(JavaWaziGraphMouseActionHook.class, "view.source.message")) { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					JavaWaziQueryUtils jwqu = new JavaWaziQueryUtils();
					jwqu.viewSource(monitor, projectName,packageName,className,methodName, isEdge, codeIDs, targetNode);
					// OK is returned whatever viewSource did, so the job itself never reports a
					// failure.
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		} else {
			// A warning dialog is shown instead of throwing, so a menu click or double-click on
			// such an element does nothing else.
			LogUtil.displayErrorMessage(
					new Status(Status.WARNING, "com.ibm.ad.java.wazi.project", Messages.getString(JavaWaziGraphMouseActionHook.class, "view.source.warn"), null), false); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}
}
