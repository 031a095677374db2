package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.wizard;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.FileDialog;

/**
 * <p>
 * The master wizard for the Cross Call Graph analysis.
 * </p>
 * 
 *
 */
public class JavaWaziCrossCallGraphWizard extends Wizard {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Holdings\n5737-B16\n\u00a9 Copyright Example Holdings 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Holdings.\n\n";

	/**
	 * This map holds the values copied in finish, under the keys packageCmb, classNameCmb,
	 * methodNameCmb and depthTxt.
	 */
	private Map<String, Object> data;
	private boolean canceled;

	/**
	 * <p>
	 * Default constructor.
	 * </p>
	 */
	public JavaWaziCrossCallGraphWizard() {
		super();
		data = new HashMap<String, Object>();
		canceled = false;
	}

	/**
	 * <p>
	 * Check if the wizard was canceled or not.
	 * </p>
	 * 
	 * @return <code>true</code> if the wizard was canceled, <code>false</code>
	 *         otherwise.
	 */
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * <p>
	 * Get the data stored by the user in the wizard pages.
	 * </p>
	 * 
	 * @param key The key for this data.
	 * 
	 * @return The object stored under this key.
	 * 
	 */
	public Object getData(String key) {
		return data.get(key);
	}

	/**
	 * <p>
	 * Put the data for the given key.
	 * </p>
	 * 
	 * @param key   The key.
	 * @param value The object for the given key.
	 */
	public void putData(String key, Object value) {
		data.put(key, value);
	}

	/**
	 * <p>
	 * Close the wizard.
	 * </p>
	 */
	public void close() {
		data.clear();
		// After close the map is null, so getData and putData must not be called again.
		data = null;
		super.dispose();
	}

	@Override
	public boolean performFinish() {
		canceled = false;
		return finish();
	}

	@Override
	public boolean performCancel() {
		canceled = true;
		return true;
	}

	/**
	 * <p>
	 * Method that gets called when the wizard has been finished.
	 * </p>
	 * 
	 * @return <code>true</code> if we can finish the wizard successfully.
	 */
	protected boolean finish() {
		// Only the current page is validated and read. The cast requires it to implement
		// ICrossWizardPages, and a failed validation keeps the wizard open.
		ICrossWizardPages currentPage = (ICrossWizardPages) getContainer().getCurrentPage();
		boolean ret = currentPage.validateValues(true);
		if (!ret) {
			return ret;
		}

		switch (currentPage.getPageName()) {
		// These cases must equal what getPageName returns. Any other page finishes without storing
		// data.
		case "simple.wizard.options.page.name":
		case "wizard.summary.page.name":
			ICrossCallgraphValues page = (ICrossCallgraphValues) currentPage;
			putData("packageCmb", page.getPackages());
			putData("classNameCmb", page.getClassNames());
			putData("methodNameCmb", page.getMethodNames());
			putData("depthTxt", page.getGraphDepth());
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * 
	 * @return the path of saving json that contains query filters
	 */
	public String openFileDialog(int style, String title, String[] extensions, String[] filterNames) {
		FileDialog dialog = new FileDialog(getShell(), style);
		dialog.setText(title);
		dialog.setFilterExtensions(extensions);
		dialog.setFilterNames(filterNames);
	    // The dialog starts in the user's home directory. open returns null when canceled, which
	    // the caller treats as no save.
	    dialog.setFilterPath(System.getProperty("user.home"));
	    return dialog.open();
	}
}
