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
		// Returns null, not an empty list, when the level has no camera tag.
		if (jsonLevel.c("camera")) {
			list = new CameraList();
			for (OrderedMap node : (Iterable<OrderedMap>) (Array) jsonLevel.a("camera")) {
				OrderedMap startPoint;
				int row;
				int column;

				// check if the optional start point tag was specified
				if ( node.c("start_point") ) {
					startPoint = (OrderedMap) node.a("start_point");
					row = Integer.parseInt(((String) startPoint.a("row")).toString());
					column = Integer.parseInt(((String) startPoint.a("column")).toString());
				} else {
					// A camera without a start point gets row -1 and is dropped below.
					row = -1;
					column = 0;
				}
				
				// check if the optional period tag was specified
				String period = "0123";
				if ( node.c("period") )
					period = ((String) node.a("period")).toString();
				
				// add the camera; ignore if negative coordinates
				if ( row >= 0 && column >= 0 )
					list.cameras.add( new TimedCell(row, column, period) );
			}
		}
		return list;
	}

	@Override
	public Iterator iterator() {
		return new CameraIterator(this);
	}

	List cameras;
}
