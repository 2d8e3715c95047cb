/*
 * Parses the optional "layers" array of a map into layers keyed by name, fetched later by exact
 * name. A root without "layers" gives an empty set.
 */
package com.belmevel.light;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.HashMap;
import java.util.Map;

public final class LayerSet {
	private final Map layers = new HashMap();

	public final static LayerSet parse(final OrderedMap root) {
		final LayerSet set = new LayerSet();
		if (root.containsKey("layers")) {
			final Array layers = (Array) root.get("layers");
			for (final OrderedMap layer : (Iterable<OrderedMap>) layers) {
				final Layer parsed = Layer.parse(layer);
				// A second layer reusing a name aborts the whole parse with a RuntimeException.
				if (set.layers.containsKey(parsed.getName())) throw new RuntimeException("impossible");
				set.layers.put(parsed.getName(), parsed);
			}
		}
		return set;
	}

	/**
	 * Returns the specified Layer instance or null if none is found
	 * @param name name (case sensitive)
	 */
	public final Layer getLayer(final String name) {
		return (Layer) layers.get(name);
	}
}
