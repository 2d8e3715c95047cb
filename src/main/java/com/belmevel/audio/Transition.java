package com.belmevel.audio;

/**
 * Destinations handled by MainGame.onTransition.
 */
public enum Transition
{
	ToGameScreen,
	ToMainMenuScreen,
	ToNextLevel,
	ToThisLevel,
	ToLevelPickerScreen,
	ToFinalPrizeScreen,
	ToAdsScreen,
}
