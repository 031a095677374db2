package com.ez.eclient.service.configuration.waziproxy;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public interface IWaziProxyService {

    boolean isStarted();

    void start();

    String getJavaCallGraphEndpoint();

    String getJavaCrossCallGraphEndpoint();

    String getHypercubeStatusEndpoint();

    String getHypercubeLoadEndpoint();

    String getHypercubeUnloadEndpoint();

    String getInventoryPackagesEndpoint();

    String getInventoryClassesEndpoint();

    String getInventoryMethodsEndpoint();

    String getViewSourceEndpoint();

    String getUsagesEndpoint();

    Integer getUnloadInterval();
}
