/*
 * Starts and stops the plug-in bundle. It keeps the single plug-in instance, its log and its
 * bundle context in static fields, and publishes a WaziProxyServiceFacadeImpl in the OSGi registry
 * under the IWaziProxyServiceFacade name. The facade is started only once an IWaziProxyService is
 * in the registry, either at once or later through a service listener. On stop the registered
 * facade is looked up again, shut down and released before the static fields are cleared.
 */
package com.ibm.ad.java.wazi.project.internal;

import com.ez.eclient.service.configuration.waziproxy.IWaziProxyService;
import com.ibm.ad.java.wazi.project.service.IWaziProxyServiceFacade;
import com.ibm.ad.java.wazi.project.service.WaziProxyServiceFacadeImpl;
import com.ibm.ad.java.wazi.project.utils.EZJavaProjectLogUtil;

import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class Activator extends AbstractUIPlugin {

    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme\n"
            + "5737-B16\n" + "\ufffd Copyright Acme Ltd. 2003, 2021.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    // The plug-in ID
    public static final String PLUGIN_ID = "com.ibm.ad.java.wazi.project"; //$NON-NLS-1$
    // The shared instance
    private static Activator plugin;

    /**
     * Set from the plug-in's log in start and reset to null in stop, so it can only be used while
     * the bundle is active.
     */
    public static ILog log = null;

    /**
     * Bundle context of the running bundle; it is null before start and after stop.
     */
    private static BundleContext context;

    /**
     * @return the context
     */
    public static BundleContext getContext() {
        return context;
    }

    /**
     * The constructor
     */
    public Activator() {
        // The framework creates the activator before it calls start, so start can read the log
        // through this instance.
        plugin = this;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        Activator.log = plugin.getLog();

        Activator.context = context;

        // Registered with no service properties, so consumers find it by the interface name alone.
        IWaziProxyServiceFacade waziProxyService = new WaziProxyServiceFacadeImpl();
        context.registerService(IWaziProxyServiceFacade.class.getName(), waziProxyService,
                null);

        // Starts the facade right away when an IWaziProxyService is already registered; otherwise
        // the start waits until one is registered.
        ServiceReference ss = context.getServiceReference(IWaziProxyService.class);
        if (ss != null) {
            // service already registered, so we can use it
            EZJavaProjectLogUtil.debug("ccsreader is registered; facade can start");
            waziProxyService.start();
        } else {
            // when service will be registered, we can use it
            String filter = "(objectClass=" + IWaziProxyService.class.getName() + ")";
            // The objectClass filter limits events to IWaziProxyService registrations. The
            // listener is never removed, so each matching REGISTERED event calls start on the
            // facade, while MODIFIED and UNREGISTERING events are ignored.
            context.addServiceListener(new ServiceListener() {

                @Override
                public void serviceChanged(ServiceEvent event) {

                    if (ServiceEvent.REGISTERED == event.getType()) {
                        EZJavaProjectLogUtil
                                .debug("ccsreader (" + event.getSource() + ") registered; facade can start now");
                        waziProxyService.start();
                    }
                }
            }, filter);
        }

        EZJavaProjectLogUtil.debug("registering service:  " + IWaziProxyServiceFacade.class.getName());
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext bundleContext) throws Exception {

        // Looks the facade up through the static context saved in start; when nothing is
        // registered under that name, shutdown is skipped.
        ServiceReference serviceReference = context.getServiceReference(IWaziProxyServiceFacade.class.getName());
        if (serviceReference != null) {
            // The cast relies on the service being the WaziProxyServiceFacadeImpl registered in
            // start.
            WaziProxyServiceFacadeImpl service = (WaziProxyServiceFacadeImpl) context.getService(serviceReference);
            service.shutdown();
            EZJavaProjectLogUtil.debug("unregistering service: " + WaziProxyServiceFacadeImpl.class.getName());

            // Releases the reference taken by getService just above, so the registry's usage count
            // stays balanced.
            context.ungetService(serviceReference);
        }

        super.stop(context);
        // The statics are cleared only after super.stop, so code run during the superclass stop
        // can still reach them.
        Activator.context = null;
        plugin = null;
        Activator.log = null;
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in
     * relative path
     * 
     * @param path
     *            the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

}
