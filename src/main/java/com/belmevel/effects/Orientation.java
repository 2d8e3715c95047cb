/*
 * Names one horizontal and two vertical orientations, at the right or at the left.
 */
package com.belmevel.effects;

public enum Orientation
{
    Horizontal, VerticalAtRight, VerticalAtLeft
}
