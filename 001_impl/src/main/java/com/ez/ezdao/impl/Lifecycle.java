/*
 * Two calls bracketing an object's use: initialize first, uninitialize at the end.
 */
package com.ez.ezdao.impl;

public interface Lifecycle {
	public void initialize();

	public void uninitialize();
}
