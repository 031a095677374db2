/*
 * Three variable kinds are declared: Local, External and Added.
 */
package com.ibm.ad.enums.entities;

public enum VariableTypes {
	Local,
	External,
	Added
}
