package com.ez.internal.utils;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class ServiceUtils {

    /** The context of the OSGi framework the host runs the plug-in in; the host sets it. */
    public static BundleContext context;

    public static Object getService(Class<?> type) {
        ServiceReference<?> ref = context == null ? null : context.getServiceReference(type.getName());
        return ref == null ? null : context.getService(ref);
    }
}
