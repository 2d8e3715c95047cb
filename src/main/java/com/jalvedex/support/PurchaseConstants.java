/*
 * Holds one shared mutable static long that starts at -1.
 */
package com.jalvedex.support;

public final class PurchaseConstants
{
 public static long lastRequestId = -1L;
}
