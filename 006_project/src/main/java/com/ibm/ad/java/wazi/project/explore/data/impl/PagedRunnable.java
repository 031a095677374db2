/*
 * Fetches the packages, classes or methods of one project from the Wazi proxy service. Each one
 * becomes a four-cell string row (sequence number, id, type, library flag) stored under a key that
 * counts up from 1. run picks the service call from resourceType, and for class and method lookups
 * it takes the package and class names from the descriptor's state data. prepareFilteredResults
 * later takes a buffer of such rows, may sort them by name, and keeps those that match the filter
 * text. It appends them to the same results map under keys that continue from count.
 */
package com.ibm.ad.java.wazi.project.explore.data.impl;

import com.ibm.ad.java.wazi.project.explore.JavaWaziProjectExploreDescriptor;
import com.ibm.ad.java.wazi.project.explore.data.IPagedRunnable;
import com.ibm.ad.java.wazi.project.explore.data.IResourceFilter;
import com.ibm.ad.java.wazi.project.inventory.resources.Resource;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * PagedRunnable loads packages, classes or methods from the Wazi proxy service and prepares them as table rows.
 * 
 *
 */

public class PagedRunnable implements IPagedRunnable {

    public static final String COPYRIGHT = "\n" //
            + "\n" + "Licensed Materials - Property of IBM\n" + "5737-B16\n"
            + "\u00A9 Copyright IBM Corp. 2003, 2022.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";
    private static final Logger L = LoggerFactory.getLogger(PagedRunnable.class);
    /**
     * Number of rows added so far; it is also the last key used in results, since each put
     * pre-increments it.
     */
    private int count = 0;
    /**
     * Keys count up from 1; nothing here clears it, so each later call adds to what earlier calls
     * stored.
     */
    protected Map<Integer, String[]> results = new HashMap<>();
    /**
     * Handed out by getNoDataRow for callers to show when there are no results; this class never
     * puts it into results.
     */
    private String[] noDataRow;
    private String viewName;
    private IWaziProxyServiceFacade waziProxyService;
    private String projectName;
    private String resourceType;
    private JavaWaziProjectExploreDescriptor descriptor;
    private IResourceFilter filter;

    /**
     * The constructors differ only in which fields they set, and the rest stay null. run needs
     * resourceType, and it needs descriptor for class or method lookups.
     */
    public PagedRunnable(IWaziProxyServiceFacade waziProxyService, String[] noDataRow, String projectName,
        JavaWaziProjectExploreDescriptor descriptor, String resourceType, IResourceFilter filter) {
        this.waziProxyService = waziProxyService;
        this.noDataRow = noDataRow;
        this.projectName = projectName;
        this.descriptor = descriptor;
        this.resourceType = resourceType;
        this.filter = filter;
    }

    public PagedRunnable(IWaziProxyServiceFacade waziProxyService, String[] noDataRow, String projectName,
        JavaWaziProjectExploreDescriptor descriptor, String resourceType) {
        this.waziProxyService = waziProxyService;
        this.noDataRow = noDataRow;
        this.projectName = projectName;
        this.descriptor = descriptor;
        this.resourceType = resourceType;
    }

    public PagedRunnable(IWaziProxyServiceFacade waziProxyService, String[] noDataRow, String projectName,
        String resourceType, IResourceFilter filter) {
        this.waziProxyService = waziProxyService;
        this.noDataRow = noDataRow;
        this.projectName = projectName;
        this.resourceType = resourceType;
        this.filter = filter;
    }

    public PagedRunnable(IWaziProxyServiceFacade waziProxyService, String[] noDataRow, String projectName, String resourceType) {
        this.waziProxyService = waziProxyService;
        this.noDataRow = noDataRow;
        this.projectName = projectName;
        this.resourceType = resourceType;
    }

    public PagedRunnable(IWaziProxyServiceFacade waziProxyService, String[] noDataRow, String projectName) {
        this.waziProxyService = waziProxyService;
        this.noDataRow = noDataRow;
        this.projectName = projectName;
    }

    public PagedRunnable(IWaziProxyServiceFacade waziProxyService, String viewName, String[] noDataRow, String projectName) {
        this(waziProxyService, noDataRow, projectName);
        this.viewName = viewName;
    }

    public PagedRunnable() {
    }

    public void run(IProgressMonitor pmonitor) {
        // Starts the task with 200 units of work; the returned SubMonitor is not kept, so no
        // further progress is reported.
        SubMonitor.convert(pmonitor, 200);
        try {
            // get the resources from Wazi Proxy Service
            List<Resource> result = null;
            // Class lookups need descriptor for the package name, and method lookups need it for
            // the class name too. With no descriptor or an unknown type, result stays null.
            if (resourceType.equals("package")) {
                // get packages
                result = waziProxyService.postIventoryPackages(projectName);
            } else if (resourceType.equals("class") && descriptor != null) {
                // get classes
                String packageName = (String) descriptor.getState().getData().get("package");
                result = waziProxyService.postIventoryClasses(projectName, packageName);

            } else if (resourceType.equals("method") && descriptor != null) {
                // get methods
                String packageName = (String) descriptor.getState().getData().get("package");
                String className = (String) descriptor.getState().getData().get("class");
                result = waziProxyService.postIventoryMethods(projectName, packageName, className);
            }
            prepareResults(result);

        } catch (NumberFormatException nfe) {
            // count goes back to 0, but rows that were already put into results stay there.
            count = 0;
            L.error("could not count data", nfe);
        } catch (Exception e) {
            count = 0;
            L.error("Could not retrieve resources from WaziProxy Service!", e);
        }
    }

    public int getCount() {
        return count;
    }

    public String[] getNoDataRow() {
        return noDataRow;
    }

    private void prepareResults(List<Resource> result) {
        // For the first resource, with count at 0, cell 0 gets "0" and the row is stored under key
        // 1. Within this loop, cell 0 is one less than the row's key.
        for (int i = 0; i < result.size(); i++) {
            String[] resource = new String[4];
            String name = result.get(i).getId();
            String type = result.get(i).getTypeAsString();
            String library = result.get(i).getIsLibrary().toString();

            resource[0] = String.valueOf(count);
            resource[1] = name;
            resource[2] = type;
            resource[3] = library;
            results.put( ++count, resource);
        }
    }

    @Override
    public Map<Integer, String[]> getResults() {
        return results;
    }

    @Override
    public void prepareFilteredResults(Map<Integer, String[]> tmpBuffer) {

        // apply filter if existing
        Pattern pattern = null;
        // Works on a new list of the buffer's rows, so sorting does not reorder tmpBuffer; the row
        // arrays themselves are shared, not copied.
        List<String[]> result = new ArrayList<>(tmpBuffer.values());
        // The filter text is compiled as a case-insensitive regular expression. Text that is no
        // regular expression, such as "*acc" or "a[b", matches as written, with '*' as a wildcard.
        // Null or empty text applies no filter.
        if (filter != null && filter.getUIText() != null && !filter.getUIText().isEmpty()) {
            String wildcard = filter.getUIText();
            try {
                pattern = Pattern.compile(wildcard, Pattern.CASE_INSENSITIVE);
            } catch (PatternSyntaxException e) {
                // For "*acc", quoting gives \Q*acc\E, and the replace turns it into \Q\E.*\Qacc\E,
                // which matches any text followed by acc. Every '*' in the text is turned into a
                // wildcard this way.
                pattern = Pattern.compile(Pattern.quote(wildcard).replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
            }
        }

        // apply sorting if existing
        if (filter != null && filter.isAscending()) {
            Collections.sort(result, new Comparator<String[]>() {
                @Override
                public int compare(String[] r1, String[] r2) {
                    return r1[1].compareTo(r2[1]);
                }
            });
        } else if (filter != null && !filter.isAscending()) {
            Collections.sort(result, new Comparator<String[]>() {
                @Override
                public int compare(String[] r1, String[] r2) {
                    return r2[1].compareTo(r1[1]);
                }
            });
        }

        for (int i = 0; i < result.size(); i++) {
            String name = result.get(i)[1];
            if (pattern != null) {
                Matcher matcher = pattern.matcher(name);
                // find accepts a match anywhere in the name, so under the case-insensitive pattern
                // "acc" keeps "MyAccount".
                if (matcher != null && matcher.find()) {   
                
                    // Kept rows are numbered from count + 1 after whatever results already holds;
                    // their cell 0 is left as it was.
                    results.put( ++count, result.get(i));
                }
            } else {   
                results.put( ++count, result.get(i));
            }
        }

    }
}
