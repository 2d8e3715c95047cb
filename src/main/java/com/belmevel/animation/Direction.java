/*
 * Which way a frame strip plays, from the first tile or from the last.
 */
package com.belmevel.animation;

public enum Direction
{
    Forward, Backward
}
