/*
 * Rethrows a checked exception from the data-source factories as an unchecked one.
 */
package com.ez.ezdao.impl;

class ExUtils {
	static void throwEx(Exception ex) {
		throw new IllegalStateException(ex.getMessage(), ex);
	}
}
