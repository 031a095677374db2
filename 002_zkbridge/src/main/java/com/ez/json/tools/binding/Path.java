/*
 * Reads a value from parsed JSON by a dotted path such as "ext.sqldb.server". Where the value is a
 * list, index picks its element. Numbers are given as BigDecimal when asked for; a missing path or
 * a value of another type gives null.
 */
package com.ez.json.tools.binding;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class Path {
	public static Object getObject(Object json, String path, Class<?> type, int index) {
		Object value = json;
		for (String name : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(name);
		}
		if (value instanceof List) {
			List<?> list = (List<?>) value;
			value = index < list.size() ? list.get(index) : null;
		}
		if (type == BigDecimal.class && value instanceof Number && !(value instanceof BigDecimal)) {
			value = new BigDecimal(value.toString());
		}
		return type.isInstance(value) ? value : null;
	}
}
