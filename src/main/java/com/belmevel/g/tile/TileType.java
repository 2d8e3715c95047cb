/*
 * Tile kinds; TileActor picks its drawn size, texture and pickup sound from them.
 */
package com.belmevel.g.tile;

public enum TileType
{
	Common,
	Star,
	NightGlass,
	Box,
	Emitter,
	AccessController
}
