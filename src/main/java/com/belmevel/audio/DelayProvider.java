package com.belmevel.audio;

/**
 * Lets screens give a per-event result code.
 */
public interface DelayProvider
{
    int delayFor(AppEvent event);
}
