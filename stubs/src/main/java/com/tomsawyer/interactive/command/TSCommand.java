package com.tomsawyer.interactive.command;

/** Stand-in for the Tom Sawyer graph renderer: a plain graph of nodes, edges and attributes, only what the 006 plug-in calls. */
public class TSCommand {
}
