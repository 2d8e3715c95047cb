/*
 * Wraps the iterator over a layer's entry list and casts each element to TileRef, so remove
 * deletes the entry from the layer itself.
 */
package com.belmevel.light;

import java.util.Iterator;

final class LayerIterator implements Iterator {

	final Layer layer;
	private Iterator inner;

	LayerIterator(Layer layer) {
		this.layer = layer;
		inner = layer.entries.iterator();;
	}

	@Override
	public boolean hasNext() {
		return inner.hasNext();
	}

	@Override
	public Object next() {
		return (TileRef) inner.next();
	}

	@Override
	public void remove() {
		inner.remove();
	}

}
