package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources;

/**
 * The type under which library (third party) methods are shown in the legend and filtered.
 */
public class JavaWaziCrossNodeLibrary extends JavaWaziCrossNode {
}
