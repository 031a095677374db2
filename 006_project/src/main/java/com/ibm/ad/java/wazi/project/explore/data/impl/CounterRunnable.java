/*
 * Counts one kind of inventory resource for a project through the proxy service facade and keeps
 * that count together with a caller-supplied no-data row. The constructors fix the service, the
 * project, the no-data row and the resource type. run then asks the facade for packages, for
 * classes in a package, or for methods in a class. For classes and methods, the package and class
 * names are read from the descriptor's state data map. Call run before getCount, because only run
 * sets the count.
 */
package com.ibm.ad.java.wazi.project.explore.data.impl;

import com.ibm.ad.java.wazi.project.explore.JavaWaziProjectExploreDescriptor;
import com.ibm.ad.java.wazi.project.explore.data.ICounterRunnable;
import com.ibm.ad.java.wazi.project.inventory.resources.Resource;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CounterRunnable implements ICounterRunnable {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\u00c2\u00a9 Copyright Examplesoft Inc. 2003, 2022.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
    private static final Logger L = LoggerFactory.getLogger(CounterRunnable.class);

    /**
     * Starts at 0 and is overwritten on every run, so a run that fails after an earlier success
     * resets the count to 0.
     */
    private int count = 0;
    private String[] noDataRow;
    private String viewName;
    private IWaziProxyServiceFacade waziProxyService;
    private String projectName;
    private String resourceType;
    /**
     * Only the five-argument constructor sets this; it supplies the package and class names used
     * for class and method counts.
     */
    private JavaWaziProjectExploreDescriptor descriptor;

    public CounterRunnable(IWaziProxyServiceFacade waziProxyService, String[] noDataRow, String projectName,
            JavaWaziProjectExploreDescriptor descriptor, String resourceType) {
        this.waziProxyService = waziProxyService;
        this.noDataRow = noDataRow;
        this.projectName = projectName;
        this.descriptor = descriptor;
        this.resourceType = resourceType;
    }

    /**
     * Leaves descriptor null, so a count comes back only when resourceType is "package"; with
     * "class" or "method" the count ends as 0.
     */
    public CounterRunnable(IWaziProxyServiceFacade waziProxyService, String[] noDataRow, String projectName,
            String resourceType) {
        this.waziProxyService = waziProxyService;
        this.noDataRow = noDataRow;
        this.projectName = projectName;
        this.resourceType = resourceType;
    }

    /**
     * Without a descriptor only packages can be counted, so these count packages.
     */
    public CounterRunnable(IWaziProxyServiceFacade waziProxyService, String[] noDataRow, String projectName) {
        this.waziProxyService = waziProxyService;
        this.noDataRow = noDataRow;
        this.projectName = projectName;
        this.resourceType = "package";
    }

    /**
     * Delegates to the three-argument constructor, so resourceType is "package" and descriptor
     * stays null.
     */
    public CounterRunnable(IWaziProxyServiceFacade waziProxyService, String viewName, String[] noDataRow,
            String projectName) {
        this(waziProxyService, noDataRow, projectName);
        this.viewName = viewName;
    }

    /*
     * Counts the inventory resources of the configured type; any failure
     * leaves the count at 0.
     */
    @Override
    public void run(IProgressMonitor pmonitor) {
        SubMonitor.convert(pmonitor, 200);
        try {
            List<Resource> result = null;
            // Class counts read data key "package"; method counts read keys "package" and "class".
            // A non-String value makes the cast throw, and the general catch then sets the count
            // to 0.
            if (resourceType.equals("package"))
            {
                result = waziProxyService.postIventoryPackages(projectName);
            } else if (resourceType.equals("class") && descriptor != null) {
                String packageName = (String) descriptor.getState().getData().get("package");
                result = waziProxyService.postIventoryClasses(projectName, packageName);
            } else if (resourceType.equals("method") && descriptor != null) {
                String packageName = (String) descriptor.getState().getData().get("package");
                String className = (String) descriptor.getState().getData().get("class");
                result = waziProxyService.postIventoryMethods(projectName, packageName, className);
            }

            // If no branch matched, result is still null and size() throws NullPointerException,
            // which the general catch turns into 0; for example, "method" with no descriptor.
            count = result.size();
        } catch (NumberFormatException nfe) {
            count = 0;
            L.error("could not count data", nfe);//$NON-NLS-1$
        } catch (Exception e) {
            count = 0;
            L.error("Could not retrieve resources from WaziProxy Service!", e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.ad.java.wazi.project.explore.data.ICounterRunnable#getCount()
     */
    @Override
    public int getCount() {
        return count;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.ad.java.wazi.project.explore.data.ICounterRunnable#getNoDataRow()
     */
    @Override
    public String[] getNoDataRow() {
        // Returns the same array the constructor received, so changes the caller makes to that
        // array show here.
        return noDataRow;
    }

}
