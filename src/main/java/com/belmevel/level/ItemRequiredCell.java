/*
 * Cell that also carries a status code and a count of required items, both fixed at construction.
 */
package com.belmevel.level;

public final class ItemRequiredCell extends Cell {

	public ItemRequiredCell(int row, int column, int status, int itemsRequired) {
		super(row, column);
		this.status = status;
		this.itemsRequired = itemsRequired;
	}

	public final int status;
	public final int itemsRequired;
}
