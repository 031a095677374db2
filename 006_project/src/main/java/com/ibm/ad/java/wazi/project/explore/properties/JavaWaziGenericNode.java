/*
 * Collects table rows in a map from each row array to its insertion index: the first addRow stores
 * 0, the second 1. Arrays hash by identity, so two arrays with equal contents count as separate
 * rows.
 */
package com.ibm.ad.java.wazi.project.explore.properties;

import java.util.HashMap;
import java.util.Map;

public class JavaWaziGenericNode {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2022.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

	Map<String[], Integer> data = new HashMap<String[], Integer>();

	
	public Map<String[], Integer> getRows() {
		return data;
	}

	
	public void addRow(String[] row) {
		int nr = data.size();
		data.put(row, nr++);
	}
}
