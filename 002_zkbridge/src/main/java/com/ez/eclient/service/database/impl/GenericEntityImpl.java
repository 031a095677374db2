/*
 * A generic entity holding its id, data and type; its adapter is what the factory makes of it for
 * that type.
 */
package com.ez.eclient.service.database.impl;

import com.ez.eclient.service.EntityAdapterFactory;
import com.ez.eclient.service.IGenericEntity;

import java.util.UUID;

public class GenericEntityImpl implements IGenericEntity {
	private final UUID id;
	private final Object data;
	private final String type;
	private final EntityAdapterFactory factory;

	public GenericEntityImpl(UUID id, Object data, String type, EntityAdapterFactory factory) {
		this.id = id;
		this.data = data;
		this.type = type;
		this.factory = factory;
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public Object getAdapter() {
		return factory.create(this, type);
	}
}
