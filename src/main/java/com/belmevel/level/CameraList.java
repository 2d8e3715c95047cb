/*
 * Builds a list of camera cells from the "camera" array of a parsed JSON level and exposes them
 * for iteration through CameraIterator. parse returns null when the level has no "camera" key, so
 * callers must check before iterating. Otherwise each array node becomes a TimedCell with its
 * start point and period.
 */
package com.belmevel.level;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CameraList implements Iterable {
	private CameraList() {
		cameras = new LinkedList();
	}

	public static CameraList parse(OrderedMap jsonLevel) {
		CameraList list = null;
		if (jsonLevel.containsKey("camera")) {
			list = new CameraList();
			for (OrderedMap node : (Iterable<OrderedMap>) (Array) jsonLevel.get("camera")) {
				OrderedMap startPoint;
				int row;
				int column;

				// check if the optional start point tag was specified
				if ( node.containsKey("start_point") ) {
					startPoint = (OrderedMap) node.get("start_point");
					// The row and column values are cast to String before parsing, so a node whose
					// values are not strings throws ClassCastException.
					row = Integer.parseInt(((String) startPoint.get("row")).toString());
					column = Integer.parseInt(((String) startPoint.get("column")).toString());
				} else {
					// A row of -1 fails the non-negative check below, so a camera with no start
					// point is never added.
					row = -1;
					column = 0;
				}
				
				// check if the optional period tag was specified
				String period = "0123";
				// Without a period tag, the camera keeps the default period "0123".
				if ( node.containsKey("period") )
					period = ((String) node.get("period")).toString();
				
				// add the camera; ignore if negative coordinates
				if ( row >= 0 && column >= 0 )
					list.cameras.add( new TimedCell(row, column, period) );
			}
		}
		// This is an empty list, not null, when the key exists but every node lacks a start point
		// or has a negative coordinate.
		return list;
	}

	@Override
	public Iterator iterator() {
		return new CameraIterator(this);
	}

	List cameras;
}
