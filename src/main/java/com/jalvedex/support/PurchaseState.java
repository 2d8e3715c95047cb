/*
 * Maps an integer state code to a purchase state by ordinal; any out-of-range code becomes
 * CANCELED.
 */
package com.jalvedex.support;

public enum PurchaseState
{
	PURCHASED, CANCELED, REFUNDED;

	public static PurchaseState valueOf(int index)
	{
		PurchaseState[] states = values();
		if ((index >= 0) && (index < states.length))
			return states[index];
		return CANCELED;
	}
}
