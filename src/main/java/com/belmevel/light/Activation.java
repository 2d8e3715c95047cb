/*
 * Brightens a level's U, V and W values over 25 advance calls toward a target, taken either from a
 * RestingState or from the start values a Deactivation recorded. Each constructor sets the
 * per-frame step to (target minus current value) divided by 25 and marks the level as activating.
 * Each advance adds the steps, and the 25th call sets the exact targets, restores the level's
 * previousState and clears both rest and deactivation.
 */
package com.belmevel.light;

final class Activation implements LevelAnimation {
	final Level level; // the level we are tracking
	private int frame = 0, frameCount = 25;
	
	private final float targetU, targetV, targetW;
	private final float deltaU, deltaV, deltaW;

	public Activation(Level level, RestingState rest) {
		this.level = level;
		targetU = rest.targetU;
		targetV = rest.targetV;
		targetW = rest.targetW;
		// For example, a target of 1.0 reached from 0.1 gives a step of 0.9 / 25 = 0.036 per
		// frame.
		deltaU = (rest.targetU - level.valueU) / frameCount;
		deltaV = (rest.targetV - level.valueV) / frameCount;
		deltaW = (rest.targetW - level.valueW) / frameCount;
		level.levelState = LevelState.LevelActivating;
	}

	public Activation(Level level, Deactivation deactivation) {
		this.level = level;
		targetU = deactivation.startU;
		targetV = deactivation.startV;
		targetW = deactivation.startW;
		deltaU = (deactivation.startU - level.valueU) / frameCount;
		deltaV = (deactivation.startV - level.valueV) / frameCount;
		deltaW = (deactivation.startW - level.valueW) / frameCount;
		level.levelState = LevelState.LevelActivating;
	}

	@Override
	public void advance() {
		level.valueU += deltaU;
		level.valueV += deltaV;
		level.valueW += deltaW;
		
		if (++frame >= frameCount) {
			// Setting the exact targets removes any float rounding left by the repeated additions.
			level.valueU = targetU;
			level.valueV = targetV;
			level.valueW = targetW;
			// previousState was saved by the Deactivation constructor before it set the level to
			// deactivating.
			level.levelState = level.previousState;
			level.rest = null;
			level.deactivation = null;
		}
	}
}
