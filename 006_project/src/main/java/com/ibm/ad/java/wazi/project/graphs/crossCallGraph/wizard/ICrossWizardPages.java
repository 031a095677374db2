package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.wizard;

/**
 * A page of the wizard: its name tells the wizard which values it holds.
 */
public interface ICrossWizardPages {

	public String getPageName();

	/**
	 * Checks the values typed in the page, showing decorators where they are wrong when asked.
	 */
	public boolean validateValues(boolean displayDecorator);
}
