/*
 * Collects the call-graph query from the current page into a name-keyed data map when Finish is
 * pressed, and records whether the user cancelled. Pages implement IWizardPages for validation and
 * ICallgraphValues for the values, and the summary page uses openFileDialog to pick where to save.
 */
package com.ibm.ad.java.wazi.project.graphs.callGraph.wizard;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.FileDialog;

public class JavaWaziCallGraphWizard extends Wizard {

    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n" + //$NON-NLS-1$
    "\ufffd Copyright IBM Corp. 2003, 2021.\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	/**
	 * Filled by finish under the keys packageCmb, classNameCmb, methodNameCmb and depthTxt; close
	 * clears it and sets it to null, so getData and putData must not be called after close.
	 */
	private Map<String,Object> data = new HashMap<String,Object>();
	private boolean canceled = false;
	
	public boolean isCanceled() {
		return canceled;
	}

	public Object getData(String name) {
		return data.get(name);
	}

	public void putData(String name, Object val) {
		this.data.put(name, val);
	}
	
	public void close() {
		data.clear();
		data = null;
		super.dispose();
	}

	@Override
	public boolean performFinish() {
		// Reset so that a finish after an earlier cancel reports not cancelled.
		canceled = false;
		return finish();
	}

	@Override
	public boolean performCancel() {
		canceled = true;
		return true;
	}
	
	protected boolean finish() {
		IWizardPages currentPage = (IWizardPages) getContainer().getCurrentPage();
		boolean ret = currentPage.validateValues(true);
		// Returning false keeps the wizard open on the page that failed validation, and nothing is
		// stored.
		if (!ret) {
			return ret;
		}
		String pageName = currentPage.getPageName();
		switch (pageName) {
		case "wizard.summary.page.name":
			//same behavior as next page
		case "simple.wizard.options.page.name":
			ICallgraphValues page = (ICallgraphValues) currentPage;
			putData("packageCmb", page.getPackages());
			putData("classNameCmb", page.getClassNames());
			putData("methodNameCmb", page.getMethodNames());
			putData("depthTxt", page.getGraphDepth());
			break;
		// Pages with any other name store nothing but still finish successfully.
		default:
			break;
		}
		return ret;
	}
	
	  public String openFileDialog(int flag, String title, String []filter, String []filterName)
      {
        FileDialog dialog = new FileDialog(getShell(), flag);
        dialog.setText(title);
        dialog.setFilterExtensions(filter);
        dialog.setFilterNames(filterName);
        // The dialog starts in the user's home directory; open returns the chosen path, or null
        // when the user cancels.
        dialog.setFilterPath(System.getProperty("user.home"));
        return dialog.open();
      }
}
