/*
 * Keeps grid points in a list walked by one ListIterator. push inserts before the cursor and steps
 * back, so pushing A then B pops B first, and pop removes what it returns. clear renews the
 * cursor, because the old iterator would throw ConcurrentModificationException after the list
 * changes.
 */
package com.belmevel.actor;

import com.belmevel.engine.GridPoint;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class MoveQueue {

	private final List moves;
	private ListIterator cursor;
	private int popCount = 0;
	public MoveQueue() {
		moves = new LinkedList();
		cursor = moves.listIterator();
	}

	public MoveQueue(List l) {
		moves = l;
		cursor = moves.listIterator();
	}

	/**
	 * Stored as GridPoint(col, row), so x is the column.
	 */
	public final void push(int row, int col) {
		cursor.add(new GridPoint(col, row));
		cursor.previous();
	}

	public final boolean hasMore() {
		return cursor.hasNext();
	}

	public final void clear() {
		moves.clear();
		cursor = moves.listIterator();
	}

	public final GridPoint pop() {
		popCount++;
		GridPoint res = (GridPoint) cursor.next();
		cursor.remove();
		return res;
	}

	@Override
	public final String toString() {
		StringBuilder b = new StringBuilder();

		List l = moves;
		GridPoint p;
		Iterator i = l.iterator();
		while (i.hasNext()) {
			p = (GridPoint) i.next();
			b.append(String.format("[%d, %d] => ", p.x, p.y));
		}
		return b.toString();
	}
}
