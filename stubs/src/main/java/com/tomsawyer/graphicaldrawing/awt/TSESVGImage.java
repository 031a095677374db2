package com.tomsawyer.graphicaldrawing.awt;

/** Stand-in for the Tom Sawyer graph renderer: a plain graph of nodes, edges and attributes, only what the 006 plug-in calls. */
public class TSESVGImage {

    private static boolean batik;

    public final String path;

    public TSESVGImage(String path) {
        this.path = path;
    }

    public static boolean isBatikInitialized() {
        return batik;
    }

    public static void initBatik() {
        batik = true;
    }
}
