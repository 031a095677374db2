package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources;

/**
 * The type under which mainframe programs are shown in the legend and filtered.
 */
public class JavaWaziCrossNodeMainframeProgram extends JavaWaziCrossNode {
}
