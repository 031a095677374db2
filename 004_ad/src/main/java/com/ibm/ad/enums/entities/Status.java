/*
 * Holds exactly two status values, in the order active then complete.
 */
package com.ibm.ad.enums.entities;

/**
 * Used for valid status values
 * 
 *
 */
public enum Status {
	active,
	complete
}
