package com.ibm.ad.java.wazi.project.explore.data.impl;

import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.mainframe.model.ProjectInfo;
import com.ibm.ad.java.wazi.project.explore.JavaWaziProjectExploreDescriptor;
import com.ibm.ad.java.wazi.project.explore.data.IContextReporter;
import com.ibm.ad.java.wazi.project.explore.data.IJWProjectHandler;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.ibm.ad.java.wazi.project.internal.ProjectHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A two-phase paginated data provider. The data provider is first informed of the entire data span (so that the NatTable
 * v-scroller can compute its internal ranges) and then data is provided for the visible rows on-demand. The data can be
 * buffered in memory which is a compromise between scroll/retrieval performance and memory usage. The buffer is managed
 * based on two limits, a fixed "buffer size" limit dimensioning the buffering capacity and a "trigger" limit around the
 * perimeter of which the range is moved. Both limits are number of rows with same meaning as the {@link #getRowCount()}
 * which is the entire row span of the data set (not visible). The buffer is stored in a map with line numbers as keys.
 */
public abstract class JWPaginatedHandler extends JWAbstractPaginatedHandler {

    public static final String COPYRIGHT = //
            "\n\nLicensed Materials - Property of Acme Software" //
                    + "\n5737-B16" //
                    + "\n© Copyright Acme Software 2003, 2022." //
                    + "\nUS Government Users Restricted Rights - Use, duplication or disclosure" //
                    + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    private static final Logger L = LoggerFactory.getLogger(JWPaginatedHandler.class);
    private static final int DEFAULT_CORE_THREADS = 1;
    /**
     * Integer.MAX_VALUE puts no practical limit on threads.
     */
    private static final int DEFAULT_MAX_THREADS = Integer.MAX_VALUE;
    private static final long DEFAULT_TIMEOUT = 180;
    private static final boolean DEFAULT_PRESTART_CORE_THREADS = false;

    protected ProjectInfo pi;
    protected String project;
    private IContextReporter contextReporter;
    private IJWProjectHandler ph;

    /**
     * The pool size and pre-start strategy of the project handler is determined through the system properties:
     * <ul>
     * <li>CORE_THREADS_&lt;project name&gt;: the number of core threads for that particular project, if present</li>
     * <li>CORE_THREADS_PP: the number of core threads if a project specific number of core threads can not be
     * retrieved from the properties</li>
     * <li>THREAD_TIMEOUT: the thread timeout</li>
     * <li>MAX_THREADS: the upper limit on the number of threads</li>
     * <li>PRESTART_CORE_THREADS: whether core threads are started in advance</li>
     * </ul>
     * 
     * @param info
     */
    public JWPaginatedHandler(ProjectInfo info) {
        this.pi = info;
        this.project = info.getName();
        // The pool is built once here; a failure leaves ph null.
        this.ph = instantiateProjectHandler();
    }

    /**
     * Any failure, including a non-numeric property, is logged and yields null. Counting without a
     * filter then fails and is reported through the refresher.
     */
    private IJWProjectHandler instantiateProjectHandler() {
        IJWProjectHandler phTmp = null;
        try {
            int coreThreads = getCoreThreads(project);
            int maxThreads = getMaxThreads();
            long timeout = getTimeout();
            boolean prestart = prestartCoreThreads();
            phTmp = new ProjectHandler(project, null, coreThreads, maxThreads, timeout, prestart);
        } catch (Exception e) {
            L.error("Could not retrieve ProjectHandler for project: {}", project, e);
        }
        return phTmp;
    }

    private boolean prestartCoreThreads() {
        // Anything but "true", in any letter case, means false.
        String ps = System.getProperty("PRESTART_CORE_THREADS", Boolean.toString(DEFAULT_PRESTART_CORE_THREADS));
        return Boolean.parseBoolean(ps);
    }

    private long getTimeout() {
        long timeout = -1;
        String tt = System.getProperty("THREAD_TIMEOUT");
        if (tt != null) {
            timeout = Long.parseLong(tt);
        }
        // Missing or negative values fall back to 180; zero is kept.
        if (timeout < 0) {
            timeout = DEFAULT_TIMEOUT;
        }
        return timeout;
    }

    private int getMaxThreads() {
        int maxThreads = -1;

        String mt = System.getProperty("MAX_THREADS");
        if (mt != null) {
            maxThreads = Integer.parseInt(mt);
        }
        // A missing or negative value means unbounded.
        if (maxThreads < 0) {
            maxThreads = DEFAULT_MAX_THREADS;
        }
        return maxThreads;
    }

    /**
     * The project-specific property wins even when negative: CORE_THREADS_<name>=-1 with
     * CORE_THREADS_PP=4 gives 1, not 4.
     */
    private int getCoreThreads(String project) {
        int coreThreads = -1;
        // per project settings
        String cttp = System.getProperty("CORE_THREADS_" + project);
        if (cttp == null) {
            // per project-profile settings
            String ctpp = System.getProperty("CORE_THREADS_PP");
            if (ctpp != null) {
                coreThreads = Integer.parseInt(ctpp);
            }
        } else {
            coreThreads = Integer.parseInt(cttp);
        }
        if (coreThreads < 0) {
            // fallback to whatever the class provides
            coreThreads = DEFAULT_CORE_THREADS;
        }
        return coreThreads;
    }

    @Override
    public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject, IActionManager actionManager, JavaWaziProjectExploreDescriptor descriptor) {
        L.debug("double click on {}: {}", row, Arrays.asList(rowObject));
    }

    @Override
    public IMenuItemProvider contributeContextMenu() {
        return null;
    }

    @Override
    public void setContextReporter(IContextReporter contextReporter) {
        this.contextReporter = contextReporter;
    }

    protected void setContextData(Map<String, Object> contextData) {
        // Throws NullPointerException if setContextReporter was never called.
        contextReporter.reportContextData(contextData);
    }

    @Override
    public void handleSelection(IStructuredSelection selection, JavaWaziProjectExploreDescriptor descriptor) {
        // For empty or null-first selections, nothing is reported.
        if (selection.isEmpty()) {
            // ignore empty selection
            return;
        }
        Object first = selection.getFirstElement();
        if (first == null) {
            return;
        }
        StructuredSelection sel = null;
        Map<String, Object> data = null;
        // The first element must be a String[], and only rows with more than two columns are
        // offered to prepareContextData.
        String[] row = (String[]) selection.getFirstElement();
        if (row.length > 2) {
            data = prepareContextData(selection, descriptor);
            if (data != null) {
                // context data present
                data.put(TABLE_SELECTION_KEY, selection); // table selection in case users wants it later
                sel = prepareSelection4Properties(selection);
                data.put("unique identifier of the property sheet page contributor", "jwselection.contributor");
            }
        }

        // The reporter always gets a map with SELECTION_KEY, holding an empty selection when none
        // was prepared.
        if (sel == null) {
            sel = new StructuredSelection(); // empty
        }
        if (data == null) {
            data = new HashMap<>(); // empty
        }
        data.put(SELECTION_KEY, sel);
        setContextData(data);
    }

    protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
        return null; // override for selection and properties to kick in
    }

    protected Map<String, Object> prepareContextData(IStructuredSelection selection, JavaWaziProjectExploreDescriptor descriptor) {
        return null; // override for selection and properties to kick in
    }

    @Override
    protected Object prepareDataValue(int line, String[] row) {
        // Returns column 1 whatever column is asked for. A missing row shows the loading message
        // with its 1-based line.
        String val = "";
        if (row == null) {
            // paging in progress, probably
            val = Messages.getString(JWPaginatedHandler.class, "loadingData.message", new String[] { String.valueOf(line) });
        } else {
            val = row[1];
        }
        return val;
    }

    @Override
    public String getProjectName() {
        return project;
    }

    @Override
    protected IJWProjectHandler getProjectHandler() {
        return ph;
    }

    /**
     * SWT requires this to run on the UI thread.
     */
    protected void reportNoSource(String type, String name) {
        MessageBox mb = new MessageBox(Display.getDefault().getActiveShell(), SWT.OK | SWT.ICON_WARNING);
        mb.setText(Messages.getString(JWPaginatedHandler.class, "noSource.messageBox.title"));
        mb.setMessage(Messages.getString(JWPaginatedHandler.class, "noSource.messageBox.message", new String[] { type, name }));
        mb.open();
    }

    @Override
    public String getFilterTooltipText() {
        return Messages.getString(JWPaginatedHandler.class, "filter.textbox.tooltip");
    }
}
