/*
 * Receives start and stop reports from animations.
 */
package com.belmevel.animation;

public interface Listener
{
    void onChildStopped();

    void onChildStarted();
}
