package com.ibm.ad.java.wazi.project.graphs.crossCallGraph;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.wizard.JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.wizard.JavaWaziCrossCallGraphAnalysisWizardSummaryPage;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.wizard.JavaWaziCrossCallGraphWizard;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.internal.analysis.config.inputs.JavaWaziResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaWaziCrossCallGraphAnalysis extends AbstractAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2023.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

  private static final Logger L = LoggerFactory.getLogger(JavaWaziCrossCallGraphAnalysis.class);


	private JavaWaziCrossCallGraphAnalysisJob job = null;

	private ProjectInfo projectInfo = null;

	private Map<String, Object> options = new HashMap<String, Object>();



	public JavaWaziCrossCallGraphAnalysis() {
		addContextValue("JOB_BELONGS_TO", "GRAPH_JOB"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	
	protected AbstractAnalysisJob getJob(EZEntityID id) {
		// The job is looked up once and then cached for this analysis.
		if (job == null) {
			final EZWorkspace wk = EZWorkspace.getInstance();
			job = (JavaWaziCrossCallGraphAnalysisJob) wk.getJob(id, JavaWaziCrossCallGraphAnalysisJob.class);
		}

		// The job is bound to this analysis on every call, so a copy that shares the job takes it
		// over.
		job.setAnalysis(this);
		return job;
	}

	
	protected EZEntityID makeID() {
		final EZEntityID id = new EZEntityID();
		final AnalysisIDSegment sg = new AnalysisIDSegment(this);

		id.addSegment(sg);
		return id;
	}

	
	protected AnalysisType getAnalysisType() {
		return AnalysisType.JAVA_WAZI_CROSS_CALL_GRAPH;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ez.workspace.analysis.AbstractAnalysis#scopeIsShared()
	 */
	@Override
	public boolean scopeIsShared() {
		return false;
	}

	/**
	 * Sets the analysis inputs and collects the class names and project names of the input objects.
	 *
	 * @param inputs
	 *            list of input objects, each of them can be context-dependent
	 */
	@SuppressWarnings("rawtypes")
  
	public void setInputs(List inputs) {
		// Each call replaces the earlier inputs. inpSet and inpProjNameSet are not cleared, so
		// they keep growing.
		this.inputs = new ArrayList<>();

		// This is declared outside the loop. An input that is not an EZObjectType therefore reuses
		// the previous input's ID and project.
		EZEntityID entID = null;

		final Iterator iIt = inputs.iterator();
		while (iIt.hasNext()) {
			Object o = iIt.next();
			if (o instanceof EZObjectType) {
				final EZObjectType objType = (EZObjectType) o;
				entID = objType.getEntID();

				this.inputs.add(entID);

				String name = ((EZObjectType) o).getName();

				final StringBuffer buf = new StringBuffer();

				/*
				 * Name contains directories. Build the class name from all that comes after the first directory:
				 * /source/com/example/test/TestClass -> com.example.test.TestClass
				 */
				if (name != null) {
					// Example: "/source/com/example/test/TestClass" becomes
					// "source/com/example/test/TestClass". Dropping segment 0 then gives
					// "com.example.test.TestClass".
					name = name.replaceFirst("/", ""); //$NON-NLS-1$ //$NON-NLS-2$
					final int forw = name.indexOf("/"); //$NON-NLS-1$
					if (forw > -1) {
						final String[] seg = name.split("/"); //$NON-NLS-1$
						// Any ".java" suffix stays on the last segment in this branch.
						for (int i = 1; i < seg.length; i++) {
							if (buf.length() > 0) {
								buf.append("."); //$NON-NLS-1$
							}
							buf.append(seg[i]);
						}
						name = buf.toString();
					}
					else {
						// A name without directories loses only its ".java" suffix, so "Test.java"
						// becomes "Test".
						final int pos = name.lastIndexOf(".java"); //$NON-NLS-1$
						if (pos != -1) {
							name = name.substring(0, pos);
						}
					}

					inpSet.add(name);
				}
			}

			if (entID != null) {
				final EZSourceProjectIDSg prgSg = (EZSourceProjectIDSg) entID.getSegment(EZSourceProjectIDSg.class);

				// figure out project
				projectInfo = prgSg.getProjectInfo();
				final String prjName = prgSg.getProjectName();
				inpProjNameSet.add(prjName);

				addContextValue("input_project_names", prjName); //$NON-NLS-1$

				// the first is a ref to project
				if (inpSet.isEmpty()) {
					inpSet.add(prjName);
				}
			}
		}
	}

	
	/**
	 * True means the wizard was cancelled and the analysis must not run. Otherwise this returns
	 * false.
	 */
	protected boolean filterInputs() { 
		boolean result = false;
		// Only the first input decides the project shown in the wizard.
		if (inputs != null && !inputs.isEmpty() && inputs.get(0) instanceof EZEntityID) {
			final EZEntityID entID = (EZEntityID) inputs.get(0);

			final EZSourceProjectIDSg prgSg = (EZSourceProjectIDSg) entID.getSegment(EZSourceProjectIDSg.class);

			// figure out project
			final ProjectInfo projectInfo = prgSg.getProjectInfo();

			JavaWaziCrossCallGraphWizard wizard = null;

			if (wizard == null) {
				wizard = new JavaWaziCrossCallGraphWizard();

			}
			final String wizardName = Messages.getString(JavaWaziCrossCallGraphAnalysis.class, "wizard.title"); //$NON-NLS-1$
			wizard.setWindowTitle(wizardName);
			wizard.putData("projectInfo", projectInfo); //$NON-NLS-1$

			// add pages to wizard

			JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage jwcgwsfPage;
		
			// If JavaWaziResource.
			if (((ArrayList) getContextValue("ANALYSIS_TYPE_INPUTS")).get(0) instanceof JavaWaziResource) { //$NON-NLS-1$
				jwcgwsfPage = new JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage("simple.wizard.options.page.name",
					(JavaWaziResource)((ArrayList)getContextValue("ANALYSIS_TYPE_INPUTS")).get(0)); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				jwcgwsfPage = new JavaWaziCrossCallGraphAnalysisWizardSimpleFirstPage("simple.wizard.options.page.name"); //$NON-NLS-1$
			}					
			wizard.addPage(jwcgwsfPage);
	
			final JavaWaziCrossCallGraphAnalysisWizardSummaryPage jwcgwsPage = new JavaWaziCrossCallGraphAnalysisWizardSummaryPage(
					"wizard.summary.page.name"); //$NON-NLS-1$
			wizard.addPage(jwcgwsPage);
	
			final WizardDialog dialog = new WizardDialog(null, wizard);
			// syncExec runs the dialog on the UI thread and blocks until it closes. That is why
			// the wizard's data can be read right after.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					dialog.create(); // creates controls
					dialog.open();
				}
			});
	
			// if wizard is canceled, do not run the analysis
			if (wizard.isCanceled()) {
				return true;
			}
	
			// These option keys are part of equals, so two analyses with different selections are
			// not equal.
			options.put("packageCmb", wizard.getData("packageCmb"));
			options.put("classNameCmb", wizard.getData("classNameCmb"));
			options.put("methodNameCmb", wizard.getData("methodNameCmb"));
			options.put("depthTxt", wizard.getData("depthTxt"));
		}
		return result;
	}


	public Map<String, Object> getOptions() {
		return options;
	}

	/**
	 * The copy is shallow. Inputs, name sets, options and job are the same objects as in this
	 * analysis, so changing them affects both.
	 */
	public JavaWaziCrossCallGraphAnalysis getCopyForCallGraph() {
		JavaWaziCrossCallGraphAnalysis copy = new JavaWaziCrossCallGraphAnalysis();
		try {
			EZEntityID id = this.id.clone();
			copy.id = id;
		} catch (CloneNotSupportedException e) {
			L.error(new StringBuilder("error at clone ezentity for copied analysis").append(e.getMessage()).toString());
		}

		copy.cancelled = cancelled;
		copy.client = client;
		copy.inpProjNameSet = inpProjNameSet;
		copy.inpSet = inpSet;
		copy.inputs = inputs;
		copy.job = job;
		copy.jobFinished = jobFinished;
		copy.requestID = requestID;
		copy.scope = scope;
		copy.serverHost = serverHost;
		copy.serverPort = serverPort;
		copy.type = type;
		copy.waitObj = waitObj;

		copy.projectInfo = projectInfo;

		copy.options = options;
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		// Options are compared only after the inherited equality holds.
		boolean ret = super.equals(obj);
		if (ret) {
			if (obj instanceof JavaWaziCrossCallGraphAnalysis) {
				final JavaWaziCrossCallGraphAnalysis a2 = (JavaWaziCrossCallGraphAnalysis) obj;
				final Map<String,Object> o2 = a2.getOptions();
				if (!getOptions().equals(o2)) {
					return false;
				}
			}
		}
		return ret;
	}

	@Override
	protected void verifyLicenseForLocal() {
		// This continues the local analysis directly, without any check of its own.
		continueAnalysisForLocal();
	}

}
