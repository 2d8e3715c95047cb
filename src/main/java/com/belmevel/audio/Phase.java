package com.belmevel.audio;

/**
 * Which screen MainGame.a opens first.
 */
enum Phase
{
	StartingWithLogo,
	StartingWithShow,
	StartingWithLevel,
	StartingWithPicker,
	StartingWithFontTest,
}
