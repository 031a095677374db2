/*
 * Serves table rows from a buffer keyed by line while a background worker thread tracks which
 * range of lines the table is reading. countItems fills the buffer and sets the row count.
 * getDataValue reads a cell and, through adjustLimits, moves the requested range (cleft/cright) as
 * reads near its edges, which wakes the worker. The worker compares that range with the last one
 * it handled (left/right), re-counts when the filter is marked dirty, and calls the refresher when
 * something changed. Three locks share state across threads: lockRange for the range, sleeper for
 * pausing and waking, and filterLock for the filter.
 */
package com.ibm.ad.java.wazi.project.explore.data.impl;

import com.ez.internal.analysis.AnalysisType;
import com.ibm.ad.java.wazi.project.explore.data.IJWProjectHandler;
import com.ibm.ad.java.wazi.project.explore.data.IJWRunnable;
import com.ibm.ad.java.wazi.project.explore.data.IPagedRunnable;
import com.ibm.ad.java.wazi.project.explore.data.IPaginatedHandler;
import com.ibm.ad.java.wazi.project.explore.data.IResourceFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A two-phase paginated data provider. The data provider is first informed of the entire data span (so that the NatTable
 * v-scroller can compute its internal ranges) and then data is provided for the visible rows on-demand. The data can be
 * buffered in memory which is a compromise between scroll/retrieval performance and memory usage. The buffer is managed
 * based on two limits, a fixed "buffer size" limit dimensioning the buffering capacity and a "trigger" limit around the
 * perimeter of which the range is moved. Both limits are number of rows with same meaning as the {@link #getRowCount()}
 * which is the entire row span of the data set (not visible). The buffer is stored in the {@link #buffer} map with line
 * numbers as keys.
 */
public abstract class JWAbstractPaginatedHandler implements IPaginatedHandler<String[]> {

    public static final String COPYRIGHT = //
            "\n\nLicensed Materials - Property of Acme Software" //
                    + "\n5737-B16" //
                    + "\n© Copyright Acme Software 2003, 2022." //
                    + "\nUS Government Users Restricted Rights - Use, duplication or disclosure" //
                    + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    private static final Logger L = LoggerFactory.getLogger(JWAbstractPaginatedHandler.class);
    /**
     * Rows keyed by 1-based line number; synchronized because the worker thread fills it while
     * table reads call get.
     */
    private Map<Integer, String[]> buffer = Collections.synchronizedMap(new HashMap<>());
    /**
     * Handed to prepareFilteredResults when a filter is set; an unfiltered count copies the whole
     * buffer into it.
     */
    private Map<Integer, String[]> tmpBuffer = Collections.synchronizedMap(new HashMap<>());
    /**
     * Width of the requested range in lines; around (50 with max 200) is how close to either edge
     * a read must fall before the range moves.
     */
    private int max = 200;
    private int around = max / 4;
    /**
     * left/right are the range the worker last acted on; cleft/cright are the range requested by
     * adjustLimits and are guarded by lockRange.
     */
    private int left = 0;
    private int right = 0;
    private int cleft = 0;
    private int cright = 0;
    /**
     * lockRange guards cleft and cright; sleeper guards paused and is the monitor the worker waits
     * on; filterLock guards filter, dirtyFilter and filterChanged.
     */
    private Object lockRange = new Object();
    private Object sleeper = new Object();
    private Object filterLock = new Object();
    private boolean shouldFinish = false;
    private boolean paused = false;
    private boolean started = false;
    private boolean stopped = false;
    private int rowCount = 0;
    private boolean hasData = false;
    private IResourceFilter filter;
    /**
     * dirtyFilter means the rows must be re-counted; filterChanged only means the worker must pick
     * up the filter and refresh.
     */
    private boolean dirtyFilter = false;
    private boolean filterChanged = false;
    protected Map<String, Object> info = new HashMap<>();
    protected boolean acceptAnnotations = false;

    public static final String SELECTION_KEY = "selection";
    public static final String TABLE_SELECTION_KEY = "tableSelection";

    protected abstract IJWProjectHandler getProjectHandler();

    public abstract String getProjectName();

    protected abstract IPagedRunnable newPagedRunnable(IResourceFilter filter);

    /**
     * Receives a 1-based line and the buffered row, which is null when that line is not in the
     * buffer.
     */
    protected abstract Object prepareDataValue(int line, String[] row);

    // Optional task run against the project before the items are counted; null means none.
    protected IJWRunnable newInitializerRunnable() {
        return null;
    }

    public AnalysisType getOperationType() {
        return null;
    }

    /**
     * Starts the worker thread; the refresher is called after every count, after each resume, and
     * whenever the range or filter changed while data is present or an error is pending.
     */
    public void start(Refresher refresher) {
        Thread t = new Thread() {
            @Override
            public void run() {
                boolean shouldRefresh = false;
                IJWProjectHandler ph = getProjectHandler();
                int queryStart = -1;
                int workingStart = -1;
                int workingEnd = -1;
                boolean mustQuery = false;
                // Reset so getRowCount reports 0 until the first count finishes.
                rowCount = 0;
                IResourceFilter cfilter = null;
                int timeout = 10;
                Exception error = null;

                /*
                 * initialize against the project.
                 */
                synchronized (filterLock) {
                    // The first count runs under filterLock, so setFilter blocks until it has
                    // finished.
                    cfilter = filter;
                    doInitialize(ph);
                    error = countItems(refresher, ph, cfilter);
                }

                // The loop ends on close or when the count returned -1.
                started = true;
                while (rowCount != -1 && !shouldFinish) {
                    shouldRefresh = false;
                    queryStart = -1;
                    mustQuery = false;

                    /*
                     * pause
                     */
                    synchronized (sleeper) {
                        // While paused the worker blocks here until resume or close notifies
                        // sleeper; it then refreshes and restarts the loop without touching the
                        // range, so paused is checked again first.
                        if (paused) {
                            L.debug("paused!");
                            try {
                                sleeper.wait();
                            } catch (InterruptedException ex) {
                                L.debug("interrupted ", ex);
                            }
                            L.debug("resumed");
                            refresher.run(null);
                            continue;
                        }
                    }

                    /*
                     * filter
                     */
                    synchronized (filterLock) {
                        // An equal filter is still adopted and forces a refresh without
                        // re-counting; only a dirty filter triggers countItems.
                        if (filterChanged) {
                            cfilter = filter;
                            if (dirtyFilter) {
                                error = countItems(refresher, ph, cfilter);
                                dirtyFilter = false;
                            }
                            filterChanged = false;
                            mustQuery = true;
                        }
                    }

                    /*
                     * determine current visible range and its relation to the previous range
                     */
                    synchronized (lockRange) {
                        // queryStart only marks that the requested range reaches below left or
                        // beyond right; it decides whether to refresh.
                        if (cleft != left || cright != right) { // new limits
                            L.debug("current {}:{}; old {}:{}", cleft, cright, left, right);

                            if (cleft < left) {
                                queryStart = cleft;
                            }
                            if (cright > right) {
                                queryStart = Math.max(cleft, right);
                            }
                            workingStart = cleft;
                            workingEnd = cright;
                        }
                    }

                    // A filter change forces a refresh even when the range did not move.
                    if (queryStart == -1 && mustQuery) { // force new query
                        queryStart = left;
                    }

                    // Without data, meaning the no-data row or a failed count, range moves cause
                    // no refresh.
                    if (queryStart != -1 && hasData) {
                        shouldRefresh = true;
                    }

                    // left and right take the last working range, which stays as is on passes
                    // where the range did not change, so only a newer request counts as a change
                    // next time.
                    left = workingStart;
                    right = workingEnd;

                    // An error is reported once and then dropped.
                    if (shouldRefresh || error != null) {
                        L.debug("should refresh");
                        refresher.run(error);
                        error = null;
                    }

                    /*
                     * just sleep with 10ms timeout
                     */
                    synchronized (sleeper) {
                        try {
                            // Waits up to 10 ms, or less when adjustLimits, pause, resume or close
                            // notifies sleeper.
                            sleeper.wait(timeout);
                        } catch (InterruptedException e) {
                            L.error("Error:", e);
                        }
                    }
                } // while

                // On exit the buffer is emptied before stopped is set.
                buffer.clear();
                stopped = true;
                L.debug("shutting down");
            }
        };
        t.setName("JWPaginatedDataProvider");
        t.start();
    }

    /**
     * Counts the filtered items. If no filter defined counts all items and caches all line entries.
     * 
     * @return null or the exception thrown by counting query.
     */
    private Exception countItems(Refresher refresher, IJWProjectHandler ph, IResourceFilter filter) {
        Exception error = null;
        try {
            IPagedRunnable pagedRunnable = newPagedRunnable(filter);
            // With a filter, the runnable prepares its results from tmpBuffer; without one, it is
            // run through the project handler.
            if (filter != null) {
                pagedRunnable.prepareFilteredResults(tmpBuffer);
            } else {
                ph.execute(ph, pagedRunnable, new NullProgressMonitor());
            }

            rowCount = pagedRunnable.getCount();
            hasData = true;
            if (rowCount == 0) {
                hasData = false;
                rowCount = 1;
                buffer.put(1, pagedRunnable.getNoDataRow());
            } else {
                buffer.putAll(pagedRunnable.getResults());
            }
            L.debug("updating rowcount");
            if (filter == null) {// cache all data entries when no filter defined.
                tmpBuffer.putAll(buffer);
            }
            // Resets both ranges so the next table read recomputes cleft/cright from the top.
            left = 0;
            if (hasData) {
                right = Math.min(max, rowCount);
            } else {
                right = 0;
            }
            synchronized (lockRange) {
                cleft = 0;
                cright = 0;
            }
        } catch (Exception e) {
            // A failure leaves rowCount and the buffer as they were; the error goes to the
            // refresher here and back to the caller.
            hasData = false;
            error = e;
            L.error("could not count items", e);
        }
        // Called on success and on failure alike.
        refresher.run(error);
        return error;
    }

    public void clear() {
        buffer.clear();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isPaused() {
        boolean isPaused = false;
        synchronized (sleeper) {
            isPaused = paused;
        }
        return isPaused;
    }

    /**
     * Notifying wakes the worker from its short sleep so it reaches the pause check promptly.
     */
    public void pause() {
        synchronized (sleeper) {
            paused = true;
            sleeper.notifyAll();
        }
    }

    public void resume() {
        synchronized (sleeper) {
            paused = false;
            sleeper.notifyAll();
        }
    }

    /**
     * The worker sees shouldFinish on its next loop pass; the notify cuts a sleep or a pause wait
     * short.
     */
    public void close() {
        onClose();
        shouldFinish = true;
        synchronized (sleeper) {
            sleeper.notifyAll();
        }
    }

    protected void onClose() {
    }

    @Override
    public String[] getRowObject(int rowIndex) {
        // Row indexes are 0-based while buffer keys start at 1; returns null when the line is not
        // buffered.
        int line = rowIndex + 1;
        return buffer.get(line);
    }

    @Override
    public int indexOfRowObject(String[] row) {
        // Expects the first column to hold the 1-based line number as text; a non-numeric value
        // throws NumberFormatException.
        return Integer.valueOf(row[0]).intValue() - 1;
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    /*
     * line = base 0 on input, base 1 in the buffer
     * col = base 0
     */
    @Override
    public Object getDataValue(int col, int line) {
        line = line + 1;// line 0 should not be considered
        String[] row = buffer.get(line);
        // Every cell read also moves the requested range, so scrolling alone drives the worker.
        Object value = prepareDataValue(line, row);

        adjustLimits(line);

        return value;
    }

    private void adjustLimits(int line) {
        boolean force = false;

        synchronized (lockRange) {
            int rowCount = getRowCount();
            // are we around the perimeter, scrolling down or up (relative to current range)
            if ((line > around && line < cleft + around) || line < cleft) {
                cleft = Math.min(line, cleft) - around; // compute new lower limit
                cright = cleft + max; // set end
                force = true;
            }
            if ((line < rowCount - around && line > cright - around) || line > cright) {
                cright = Math.max(line, cright) + around;// set the end
                cleft = cright - max; // compute the new lower limit
                force = true;
            }
            // Clamps the range to 1..rowCount, keeping its width at max where the rows allow.
            if (cleft < 1) {
                cleft = 1;
                cright = cleft + max;
                force = true;
            }
            if (cright > rowCount) {
                cright = rowCount;
                cleft = cright - max;
                cleft = cleft < 1 ? 1 : cleft;
                force = true;
            }
        }
        // notify wakes the worker early so it picks up the new range before the 10 ms sleep runs
        // out.
        if (force) {
            synchronized (sleeper) {
                L.debug("to update {}:{}#{}:{}", cleft, cright, left, right);
                sleeper.notify();
            }
        }
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public void setDataValue(int col, int row, Object value) {
        throw new UnsupportedOperationException("setDataValue is not implemented");
    }

    public void setFilter(IResourceFilter filter) {
        setFilter(filter, false);
    }

    public void setFilter(IResourceFilter filter, boolean forceDirty) {
        synchronized (filterLock) {
            // A forced flag, a null previous filter or an unequal filter marks the rows for
            // re-counting; filterChanged is set in every case.
            if (forceDirty || this.filter == null || !this.filter.equals(filter)) {
                dirtyFilter = true;
            }
            filterChanged = true;
            this.filter = filter;
        }
    }

    public IResourceFilter getFilter() {
        IResourceFilter filter;
        synchronized (filterLock) {
            filter = this.filter;
        }
        return filter;
    }

    public boolean hasData() {
        return hasData;
    }

    public void createCustomArea(Composite customArea) {
        // empty by default

    }

    private void doInitialize(IJWProjectHandler ph) {
        try {
            // Failures are logged and ignored so counting still goes ahead.
            final IJWRunnable runnable = newInitializerRunnable();
            if (runnable != null) {
                ph.execute(ph, runnable, new NullProgressMonitor());
            }
        } catch (Exception e) {
            L.error("could not count items", e);
        }
    }

    public IResourceFilter newFilter(boolean ascending) {
        return new ResourceFilter(ascending);
    }

    public abstract String getFilterTooltipText();

    @Override
    public <T> T getInfo(String key) {
        // Unchecked cast: a type mismatch surfaces as ClassCastException where the caller uses the
        // result.
        return (T) info.get(key);
    }

    @Override
    public <T> T getBuffer() {
        // Returns the synchronized buffer map itself, keyed by 1-based line, not a copy.
        return (T) buffer;
    }

    public boolean acceptAnnotations() {
        return acceptAnnotations;
    }
}
