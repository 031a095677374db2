package com.ibm.ad.java.wazi.project.explore.data;

/**
 * A task that counts the resources of a project; the row shown when there are none goes with it.
 */
public interface ICounterRunnable extends IJWRunnable {

    public int getCount();

    public String[] getNoDataRow();
}
