// Stand-in for the engine's array, as its JSON reader gives arrays.
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Array<T> implements Iterable<T> {
	final List<T> items = new ArrayList<>();
	/** Size. */
	public int size;

	/** The item at the index. */
	public T get(int index) {
		return items.get(index);
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	/**
	 * Package-private here, unlike libGDX's public add, so only Json fills it.
	 */
	void add(T item) {
		items.add(item);
		size = items.size();
	}
}
