package com.belmevel.audio;

/**
 * Events passed to DelayProvider.delayFor.
 */
public enum AppEvent
{
	AppEscape
}
