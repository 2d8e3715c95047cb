/*
 * Dims a level's U, V and W values toward a floor of 0.1, stepping by (0.1 minus start value)
 * divided by 25 per advance. The constructor saves the start values, registers itself as
 * level.deactivation, saves the current state as previousState and sets the state to deactivating.
 * When the animation ends, it creates a RestingState holding the start values for a later
 * Activation.
 */
package com.belmevel.light;

final class Deactivation implements LevelAnimation {
	final Level level; // the level we are tracking

	private final float floorU = 0.1f;
	private final float floorV = 0.1f;
	private final float floorW = 0.1f;
	private int frame = 0, frameCount = 25;
	public final float startU, startV, startW;
	private final float deltaU, deltaV, deltaW;
	/**
	 * Creates a LevelAnimation that dims the level's light.
	 * @param level - the level to perform this animation on
	 */
	public Deactivation(Level level) {
		this.level = level;

		startU = level.valueU; startV = level.valueV; startW = level.valueW;
		deltaU = (floorU - level.valueU) / frameCount;
		deltaV = (floorV - level.valueV) / frameCount;
		deltaW = (floorW - level.valueW) / frameCount;
		level.deactivation = this;
		level.previousState = level.levelState;
		level.levelState = LevelState.LevelDeactivating;
	}

	@Override
	public void advance() {

		level.valueU += deltaU;
		level.valueV += deltaV;
		level.valueW += deltaW;
		
		// frame must exceed frameCount, so the animation ends on the 26th call. The values are
		// then set exactly to the floor.
		if (++frame > frameCount) {
			level.valueU = floorU;
			level.valueV = floorV;
			level.valueW = floorW;
			level.levelState = LevelState.LevelDeactivated;
			// The RestingState constructor registers itself as level.rest, so the new object does
			// not need to be stored.
			new RestingState(level, this);
			level.deactivation = null;
		}
	}
}
