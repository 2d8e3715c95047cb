/*
 * Notified when an effect finishes opening or closing.
 */
package com.belmevel.effects;

public interface Callback
{
    void onOpened();

    void onClosed();
}
