package com.ibm.ad.java.wazi.project.explore;

import org.eclipse.swt.graphics.Image;

/**
 * Just a class that holds a label and an image bundled into a single object
 * 
 */
class LabelImagePair {
	public final static String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2022.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the image
	 */
	public Image getImage() {
		return image;
	}

	private final String label;

	/**
	 * The image is held by reference. This class never disposes it.
	 */
	private final Image image;

	/**
	 * Both values are stored as given, null included.
	 */
	public LabelImagePair(String label, Image image) {
		this.label = label;
		this.image = image;
	}
}
