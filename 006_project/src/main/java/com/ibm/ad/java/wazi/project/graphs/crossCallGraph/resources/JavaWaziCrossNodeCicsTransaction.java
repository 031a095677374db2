package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources;

/**
 * The type under which CICS transactions are shown in the legend and filtered.
 */
public class JavaWaziCrossNodeCicsTransaction extends JavaWaziCrossNode {
}
