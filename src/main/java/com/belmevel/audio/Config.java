package com.belmevel.audio;

/**
 * Global settings kept in mutable statics.
 */
public final class Config
{
	public static int screenWidth = 360;
	
	public static boolean debugMode = false;
	
	public static int maxLives = 5;
}
