/*
 * Sends plug-in log entries through the Activator's log under one fixed plug-in id, with codes 0
 * to 4 for ok, debug, info, warn and error. ok, debug and info write only while their public
 * static flags are set, and all three flags start false. warn and err always write and can carry
 * an exception.
 */
package com.ibm.ad.java.wazi.project.utils;

import com.ibm.ad.java.wazi.project.internal.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EZJavaProjectLogUtil {

  /**
  * <p>
  * Copyright notice
  * </p>
  */
  static public final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  public static boolean DEBUG = false;
  public static boolean OK = false;
  public static boolean INFO = false;

  public static void log(int severity, int code, String message, Throwable exception) {
    Activator.log.log(new Status(severity, "com.ibm.ad.java.wazi.project", code, message, exception)); //$NON-NLS-1$
  }

  public static void ok(String message) {
    if (OK) {
      log(IStatus.OK, 0, message, null);
    }
  }

  public static void debug(String message) {
    if (DEBUG) {
      // Debug messages use INFO severity; code 1 is what separates them from info entries, which
      // use code 2.
      log(IStatus.INFO, 1, message, null);
    }
  }

  public static void info(String message) {
    if (INFO) {
      log(IStatus.INFO, 2, message, null);
    }
  }

  public static void warn(String message, Throwable exception) {
    log(IStatus.WARNING, 3, message, exception);
  }

  public static void err(String message, Throwable exception) {
    log(IStatus.ERROR, 4, message, exception);
  }
}
