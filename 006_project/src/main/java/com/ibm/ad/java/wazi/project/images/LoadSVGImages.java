package com.ibm.ad.java.wazi.project.images;

/**
 * The graph images are loaded relative to this class.
 */
public class LoadSVGImages {
}
