// Stand-in for the engine's JSON reader: it hands the text to org.json and gives objects as OrderedMap, arrays as Array,
// numbers as Float, strings as String.
package com.badlogic.gdx.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Json {
	/** Reads a JSON value of the given type from the stream. */
	public <T> T fromJson(Class<T> type, InputStream input) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			// type only casts the result here; libGDX builds an object of that class by
			// reflection.
			return type.cast(convert(new JSONTokener(new String(out.toByteArray(), StandardCharsets.UTF_8)).nextValue()));
		} catch (IOException | JSONException ex) {
			throw new RuntimeException("Cannot read JSON", ex);
		}
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			OrderedMap map = new OrderedMap();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.entries.put(key, convert(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			Array<Object> list = new Array<>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			return list;
		}
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		return value == JSONObject.NULL ? null : value;
	}
}
