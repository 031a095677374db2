package com.tomsawyer.interactive.swing.overview;

/** Stand-in for the Tom Sawyer graph renderer: a plain graph of nodes, edges and attributes, only what the 006 plug-in calls. */
public class TSEOverviewComponent {
}
