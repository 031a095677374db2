/*
 * Holds one shared Apache Commons Configuration for the ZooKeeper client, seeded at class load
 * with a default host and port, and pairs each property key with its default value so callers can
 * read or override settings.
 */
package com.ez.keeper.client;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;

public class ZkSessionConfiguration {

    public static final String       COPYRIGHT                  = "\n\nLicensed Materials - Property of Northwind\n5737-B16\n© Copyright Northwind Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";
    public static final String        SERVER_HOST = "zookeeper.host";
    public static final String			SERVER_HOST_VALUE = "localhost";
    public static final String        SERVER_PORT = "zookeeper.port";
    public static final int 		SERVER_PORT_VALUE = 2181;    
    public static final String        CONNECTION_TIMEOUT = "zookeeper.timeout";
    public static final int 		CONNECTION_TIMEOUT_VALUE = 30*1000;
    /**
     * The timeout, retry count and retry delay keys are never added to CONFIG, so their defaults
     * (30000, 1 and 500) apply only where callers use these constants directly.
     */
    public static final String        FAILED_REQUEST_RETRY_COUNT = "zookeeper.retry_count";
    public static final int 		FAILED_REQUEST_RETRY_COUNT_VALUE = 1;
    public static final String        FAILED_REQUEST_RETRY_DELAY = "zookeeper.retry_delay";
    public static final int 		FAILED_REQUEST_RETRY_DELAY_VALUE = 500;
    public static final String       SERVER_ZK_CONFIG_PREFIX    = "zookeeper";
    
    /**
     * Every caller of getInstance shares this one mutable object, so a property changed by one
     * caller is seen by all.
     */
    private final static Configuration CONFIG = new BaseConfiguration();
    static {
    		CONFIG.addProperty(SERVER_HOST, SERVER_HOST_VALUE);
    		CONFIG.addProperty(SERVER_PORT, SERVER_PORT_VALUE);
    }
    
    /**
     * Returns the same instance on every call, not a copy.
     */
    public static Configuration getInstance() {
        return CONFIG;
    }    
}
