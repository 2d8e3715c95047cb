/*
 * Wraps the iterator of a CameraList's camera list and passes each call straight through, so
 * remove also deletes the camera from that list.
 */
package com.belmevel.level;

import java.util.Iterator;

final class CameraIterator implements Iterator {
	CameraIterator(CameraList list) {
		this.list = list;
		cameras = list.cameras.iterator();
	}

	@Override
	public boolean hasNext() {
		return cameras.hasNext();
	}

	@Override
	public Object next() {
		// The cast throws ClassCastException if the list holds anything but TimedCell objects.
		return (TimedCell) cameras.next();
	}

	@Override
	public void remove() {
		cameras.remove();
	}

	final CameraList list;
	private Iterator cameras;
}
