package com.ibm.ad.java.wazi.project.graphs.callGraph.resources;

/**
 * The type under which library (third party) methods are shown in the legend and filtered.
 */
public class JavaWaziNodeLibrary extends JavaWaziNode {
}
