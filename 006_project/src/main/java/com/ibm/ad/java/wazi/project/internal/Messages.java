/*
 * Looks up externalized UI strings for a given class and key through ExternalizeMessages,
 * optionally filling in message arguments; the class is a static holder and is never instantiated.
 */
package com.ibm.ad.java.wazi.project.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public class Messages extends ExternalizeMessages {

    public static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Acme\n"
            + "5737-B16\n"
            + "\ufffd Copyright Acme Ltd. 2003, 2021.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    private Messages() {
        // do not instantiate
    }

    /**
     * ResourceBundle.getBundle(String) resolves bundles with the caller's class loader, which here
     * is this plug-in's, so properties files packaged in this bundle are found.
     */
    static ExternalizeMessages.ResourceBundleBuilder builder = new ExternalizeMessages.ResourceBundleBuilder() {
        public ResourceBundle getBundle(String bundlePath) {
            return ResourceBundle.getBundle(bundlePath);
        }
    };

    public static String getString(@SuppressWarnings("rawtypes") Class resourceClass, String key) {
        return getString(resourceClass, key, null, builder);
    }

    public static String getString(@SuppressWarnings("rawtypes") Class resourceClass, String key, Object[] messageArguments) {
        return getString(resourceClass, key, messageArguments, builder);
    }

}
