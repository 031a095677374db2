package com.ibm.ad.java.wazi.project.explore.data;

import java.util.Map;

/**
 * A counting task that also keeps the rows it read, by line number from 1.
 */
public interface IPagedRunnable extends ICounterRunnable {

    public Map<Integer, String[]> getResults();

    /**
     * Fills the results from rows already read, filtered and sorted as the filter says.
     */
    public void prepareFilteredResults(Map<Integer, String[]> rows);
}
