/*
 * Names the three theme tracks that MusicManager plays or stops.
 */
package com.belmevel.audio;

public enum MusicTheme {
	Theme1,
	Theme2,
	Theme3
}
