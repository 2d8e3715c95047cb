/*
 * Builds a named layer from a map holding "name" and a "details" array. Each detail becomes a
 * TileRef, kept in document order, and iteration walks those tile references.
 */
package com.belmevel.light;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class Layer implements Iterable {
	final List entries = new LinkedList();
	private final String name;

	private Layer(String name) {
		this.name = name;
	}

	public static Layer parse(final OrderedMap root) {
		final Layer layer = new Layer(root.get("name").toString());
		// A "details" value that is not an Array fails the cast.
		for (final Object details : (Array) root.get("details"))
			layer.entries.add(TileRef.parse((OrderedMap) details));
		return layer;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final Iterator iterator() {
		return new LayerIterator(this);
	}
}
