package com.tomsawyer.graphicaldrawing.awt;

/** Stand-in for the Tom Sawyer graph renderer: a plain graph of nodes, edges and attributes, only what the 006 plug-in calls. */
public class TSEColor {

    public static final TSEColor black = new TSEColor(0, 0, 0);

    public static final TSEColor white = new TSEColor(255, 255, 255);

    public static final TSEColor red = new TSEColor(255, 0, 0);

    public static final TSEColor blue = new TSEColor(0, 0, 255);

    public final int r, g, b;

    public TSEColor(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
