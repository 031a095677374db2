/*
 * An entity read from the configuration store: its JSON data, and the typed object that its
 * adapter factory makes of it.
 */
package com.ez.eclient.service;

public interface IGenericEntity {
	Object getData();

	Object getAdapter();
}
