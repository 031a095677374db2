/*
 * Parses JSON bytes into plain Java values: maps, lists, strings, booleans and BigDecimal numbers.
 */
package com.ez.json.tools.binding;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

public class JsonParser {
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

	public static Object parseJson(byte[] data) {
		try {
			return MAPPER.readValue(data, Object.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
