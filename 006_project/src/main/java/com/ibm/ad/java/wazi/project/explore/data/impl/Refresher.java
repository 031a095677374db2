package com.ibm.ad.java.wazi.project.explore.data.impl;

/**
 * Called by a paginated handler when its rows changed, with the error that stopped it, if any.
 */
public interface Refresher {

    public void run(Exception error);
}
