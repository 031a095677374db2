/*
 * Possible states of a hypercube as the project tracks it.
 */
package com.ibm.ad.java.wazi.project.utils;

public enum JavaWaziStatus {
	LOADED, UNLOADED, UNAVAILABLE, UNKNOWN
}
