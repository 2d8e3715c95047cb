/*
 * Immutable row and column position that links to another node through next, so nodes can form a
 * chain.
 */
package com.belmevel.level;

public final class CellNode {

	public final int row;
	public final int column;
	public final CellNode next;
	public CellNode(int row, int column, CellNode next) {
		this.row = row;
		this.column = column;
		this.next = next;
	}
}
