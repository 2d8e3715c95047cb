// Stand-in for the engine's ordered map, as its JSON reader gives objects.
package com.badlogic.gdx.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OrderedMap {
	final Map<String, Object> entries = new LinkedHashMap<>();

	/** The value under the key, or null. */
	public Object get(String key) {
		return entries.get(key);
	}

	/** Whether the key is present. */
	public boolean containsKey(String key) {
		return entries.containsKey(key);
	}
}
