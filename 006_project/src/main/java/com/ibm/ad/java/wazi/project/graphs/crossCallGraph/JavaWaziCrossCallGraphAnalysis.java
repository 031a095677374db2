/*
 * Runs the Java to mainframe call graph as a variant of the Java call graph analysis, with its own
 * analysis type and a job fetched from the workspace once and cached. Before running, filterInputs
 * shows a two-page wizard for the start method on the UI thread. It then copies the package,
 * class, method and depth the wizard collected into the analysis options.
 */
package com.ibm.ad.java.wazi.project.graphs.crossCallGraph;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ibm.ad.java.wazi.project.graphs.callGraph.JavaWaziCallGraphAnalysis;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.wizard.JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.wizard.JavaWaziCrossCallGraphAnalysisWizardSummaryPage;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.wizard.JavaWaziCrossCallGraphWizard;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.internal.analysis.config.inputs.JavaWaziResource;

import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

/**
 * The Java to mainframe call graph: the Java call graph analysis with its own job, type and wizard.
 */
public class JavaWaziCrossCallGraphAnalysis extends JavaWaziCallGraphAnalysis {

	private JavaWaziCrossCallGraphAnalysisJob job = null;

	@Override
	protected AbstractAnalysisJob getJob(EZEntityID id) {
		// Fetched once per analysis object, but setAnalysis runs on each call so the job always
		// points back at this analysis.
		if (job == null) {
			job = EZWorkspace.getInstance().getJob(id, JavaWaziCrossCallGraphAnalysisJob.class);
		}
		job.setAnalysis(this);
		return job;
	}

	@Override
	protected AnalysisType getAnalysisType() {
		return AnalysisType.JAVA_WAZI_CROSS_CALL_GRAPH;
	}

	/**
	 * Asks for the start method in the cross call graph wizard; true when it was cancelled.
	 */
	@Override
	protected boolean filterInputs() {
		// With no inputs no wizard is shown, and false lets the analysis go on.
		if (inputs == null || inputs.isEmpty()) {
			return false;
		}
		JavaWaziCrossCallGraphWizard wizard = new JavaWaziCrossCallGraphWizard();
		wizard.setWindowTitle(Messages.getString(JavaWaziCrossCallGraphAnalysis.class, "wizard.title")); //$NON-NLS-1$
		wizard.putData("projectInfo", ((EZSourceProjectIDSg) inputs.get(0).getSegment(EZSourceProjectIDSg.class)).getProjectInfo()); //$NON-NLS-1$
		// When the first context input is a JavaWaziResource, the first page is built with it;
		// otherwise the page starts without one.
		Object input = ((List<?>) getContextValue("ANALYSIS_TYPE_INPUTS")).get(0); //$NON-NLS-1$
		wizard.addPage(input instanceof JavaWaziResource
				? new JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage("simple.wizard.options.page.name", (JavaWaziResource) input) //$NON-NLS-1$
				: new JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage("simple.wizard.options.page.name")); //$NON-NLS-1$
		wizard.addPage(new JavaWaziCrossCallGraphAnalysisWizardSummaryPage("wizard.summary.page.name")); //$NON-NLS-1$
		WizardDialog dialog = new WizardDialog(null, wizard);
		// syncExec runs the dialog on the UI thread and waits. A JFace dialog's open blocks until
		// the wizard closes, so its data is ready below.
		Display.getDefault().syncExec(() -> {
			dialog.create();
			dialog.open();
		});
		if (wizard.isCanceled()) {
			return true;
		}
		// These four keys carry the start package, class, method and depth from the wizard into
		// the analysis options.
		for (String key : new String[] { "packageCmb", "classNameCmb", "methodNameCmb", "depthTxt" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			getOptions().put(key, wizard.getData(key));
		}
		return false;
	}
}
