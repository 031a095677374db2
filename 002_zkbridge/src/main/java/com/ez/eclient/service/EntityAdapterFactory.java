/*
 * Turns a generic entity of a given type into a typed object.
 */
package com.ez.eclient.service;

public interface EntityAdapterFactory {
	Object create(IGenericEntity entity, String type);
}
