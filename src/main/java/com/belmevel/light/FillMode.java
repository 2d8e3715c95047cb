/*
 * Three fill modes, Fill, Drain and FillDrain, carrying no behaviour of their own.
 */
package com.belmevel.light;

public enum FillMode {
	Fill, Drain, FillDrain
}
