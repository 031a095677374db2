package com.ez.internal.utils;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class Pair<A, B> {

    public final A first;

    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
