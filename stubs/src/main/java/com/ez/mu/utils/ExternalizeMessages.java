package com.ez.mu.utils;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class ExternalizeMessages {

    public interface ResourceBundleBuilder {
        ResourceBundle getBundle(String bundlePath);
    }

    /**
     * The text of key in the messages bundle of the class's package, under the class's simple name;
     * the key itself, with its arguments, where the bundle has none.
     */
    protected static String getString(Class resourceClass, String key, Object[] args, ResourceBundleBuilder builder) {
        String text = null;
        try {
            text = builder.getBundle(resourceClass.getPackage().getName() + ".messages")
                    .getString(resourceClass.getSimpleName() + "." + key);
        } catch (MissingResourceException e) {
            return args == null || args.length == 0 ? key : key + " " + Arrays.toString(args);
        }
        return args == null ? text : MessageFormat.format(text, args);
    }
}
