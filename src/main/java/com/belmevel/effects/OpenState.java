/*
 * States that an opening or closing effect moves through.
 */
package com.belmevel.effects;

public enum OpenState
{
    Closed, Opening, Closing, Opened
}
