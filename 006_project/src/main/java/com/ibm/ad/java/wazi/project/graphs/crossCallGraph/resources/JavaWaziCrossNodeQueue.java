package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources;

/**
 * The type under which queues are shown in the legend and filtered.
 */
public class JavaWaziCrossNodeQueue extends JavaWaziCrossNode {
}
