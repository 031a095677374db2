/*
 * Each endpoint appends a fixed path with a placeholder to the waziproxy.url property, or a local
 * default. start only sets a flag, and the unload interval is 30.
 */
package com.ez.eclient.service.configuration.waziproxy;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class WaziProxyService implements IWaziProxyService {

    /** The proxy's address, from the setting waziproxy.url. */
    private final String url = System.getProperty("waziproxy.url", "http://localhost:9443");

    private boolean started;

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public String getJavaCallGraphEndpoint() {
        return url + "/java/[projectId]/graph";
    }

    public String getJavaCrossCallGraphEndpoint() {
        return url + "/java/[projectId]/crossgraph";
    }

    public String getHypercubeStatusEndpoint() {
        return url + "/hypercube/[hypercubeId]/status";
    }

    public String getHypercubeLoadEndpoint() {
        return url + "/hypercube/[hypercubeId]/load";
    }

    public String getHypercubeUnloadEndpoint() {
        return url + "/hypercube/[hypercubeId]/unload";
    }

    public String getInventoryPackagesEndpoint() {
        return url + "/java/[projectId]/inventory/packages";
    }

    public String getInventoryClassesEndpoint() {
        return url + "/java/[projectId]/inventory/classes";
    }

    public String getInventoryMethodsEndpoint() {
        return url + "/java/[projectId]/inventory/methods";
    }

    public String getViewSourceEndpoint() {
        return url + "/java/[projectId]/source";
    }

    public String getUsagesEndpoint() {
        return url + "/java/[projectId]/usages";
    }

    public Integer getUnloadInterval() {
        return 30;
    }
}
