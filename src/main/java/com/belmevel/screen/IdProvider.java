/*
 * Contract for anything that reports a single integer code.
 */
package com.belmevel.screen;

public interface IdProvider {

	int getCode();

}
