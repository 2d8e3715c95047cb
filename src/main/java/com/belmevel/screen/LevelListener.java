/*
 * Relays a level's triple callback to the screen's LevelStore: it clears the next level's stars
 * and selects it, records the finished level as previous, then saves its stars.
 */
package com.belmevel.screen;

import com.belmevel.light.TripleListener;

final class LevelListener implements TripleListener {

	LevelListener(GameScreen gameScreen) {
		screen = gameScreen;
	}

	@Override
	public final void handleTriple(int nextLevel, int levelNumber, int chunkIndex) {
		screen.listener.clearStars(nextLevel);
		screen.listener.setLevel(nextLevel);
		screen.listener.setPreviousLevel(levelNumber);
		screen.listener.saveStars(levelNumber, chunkIndex);
	}

	final GameScreen screen;
}
