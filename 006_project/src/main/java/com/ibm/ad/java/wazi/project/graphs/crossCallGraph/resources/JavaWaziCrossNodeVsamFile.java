package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources;

/**
 * The type under which VSAM files are shown in the legend and filtered.
 */
public class JavaWaziCrossNodeVsamFile extends JavaWaziCrossNode {
}
