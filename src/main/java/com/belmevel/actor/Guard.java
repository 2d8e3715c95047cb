/*
 * Player mover built on RaceCar. Each update either runs down the Box timer or turns and moves
 * along a queued or held direction, then ticks the skill switches through the shared ActionList.
 * Directions come from updateFacing or from chooseRoute reading a MoveQueue, using 0 left, 1 up, 2
 * right, 3 down. onEvent unlocks skills or counts stars, setState keeps collision radii matched to
 * the state, and getRegion picks the texture.
 */
package com.belmevel.actor;

import com.belmevel.audio.GameData;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.engine.GridPoint;
import com.belmevel.engine.TouchHandler;
import com.belmevel.g.tile.TileType;
import com.belmevel.toggle.SwitchListener;
import com.belmevel.toggle.TimedSwitch;
import com.belmevel.light.Cursor;
import com.belmevel.light.FillMode;
import com.belmevel.light.GameListener;
import com.belmevel.light.Mapper;
import com.belmevel.light.NamedValue;
import com.belmevel.screen.ItemType;

/**
 * A mover controlled by the player — the main character. Provides animation,
 * skill unlocking via special items and a small state machine.
 */
public final class Guard extends RaceCar {
	public static MoverFactory factory = new GuardFactory();

	public float viewWidth = 12.0f;
	public float viewHeight = 12.0f;
	public float viewOffsetX = 7.2000003f;
	public float viewOffsetY = 7.2000003f;

	final GameListener level;
	/**
	 * -1 means no cooldown; isCooling is true only for positive values.
	 */
	public int cooldown = -1;
	/**
	 * Box mode length in updates; changeState sets it to 480 and update counts it down.
	 */
	public int freezeTimer = 0;
	private DeathCause cause;

	private SwitchListener switchListener = new ActionList(this);
	private TimedSwitch boxSkill = TimedSwitch.createTimed("BOX-SPECIALTY",
			new BoxTrigger(this), switchListener);
	private TimedSwitch emitterSkill = TimedSwitch.create("EMITTER-SPECIALTY",
			switchListener);
	private TimedSwitch nightGlassSkill = TimedSwitch.create(
			"NIGHTGLASS-SPECIALTY", switchListener);

	private final NamedValue[] skills = {
			new NamedValue("BoxSkill", FillMode.FillDrain), };

	private GridPoint target = null;
	private int tileIndex = 0;
	private final boolean isAndroid = com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.ApplicationType.Android;
	protected int facing = -1;
	private GuardState state = GuardState.Normal;
	private final float[] frameScales = { .55f, .55f, .55f, .55f, .55f, .55f,
			.65f, .65f, .65f, .65f, .65f, .65f, .75f, .75f, .75f, .75f, .75f,
			.75f, .8F, .8f, .8f, .8f, .8f, .8f, .9f, .9f, .9f, .9f, .9f, .9f,
			.9f, .9f, .9f, .9f, .9f, .8F, .8f, .8f, .8f, .8f, .8f, .75f, .75f,
			.75f, .75f, .75f, .75f, .65f, .65f, .65f, .65f, .65f, .65f, .55f,
			.55f, .55f, .55f, .55f, .55f, };

	private final com.badlogic.gdx.graphics.OrthographicCamera shape = new com.badlogic.gdx.graphics.OrthographicCamera();

	private final com.badlogic.gdx.math.Vector3 tmpVector = new com.badlogic.gdx.math.Vector3();

	private Guard(Cursor cursor, GameListener level) {
		super(cursor);
		setCell(2, 10, 0);
		endRace(0);
		shape.position.set(-GameData.screenHeight / 2, -GameData.screenWidth / 2, 0.0f);
		shape.setToOrtho(true, GameData.screenHeight, GameData.screenWidth);
		shape.update();
		this.level = level;
		// Same radii and offsets that setState applies for Normal, so a new guard collides like a
		// Normal one.
		setRadii(2.4f, 4.5f);
		setOffsets(0, 2.5f);
	}

	// Used by GuardFactory
	Guard(Cursor cursor, GameListener level, byte unused) {
		this(cursor, level);
	}

	private int idleFrames = 0;

	private void flipAnimation() {
		updateCell();
		// Snaps the axis across the motion to the cell centre: even directions (left, right) fix
		// y, odd ones (up, down) fix x.
		if (dir % 2 == 0) {
			pos.y = cellCenter.y;
		} else {
			pos.x = cellCenter.x;
		}
		pending = false;
	}

	private int starCount = 0;

	private final void setState(GuardState value) {
		if (state != value) {
			final GuardState oldValue = state;
			state = value;
			switch (state) {
			case Normal:
				if (GuardState.Box == oldValue) {
					SoundManager.playBoxHit();
				}
				setRadii(2.4f, 4.5f);
				setOffsets(0, 2.5f);
				break;
			case Dead:
				// Increase the collide for dead bodies
				setRadii(5.5f, 5.5f);
				setOffsets(0, 2.5f);
				break;
			// Box, Emitter and NightGlass size the body by the direction at switch time: 3.5 by
			// 4.5 for left or right, 5.5 by 4.0 for up or down.
			default:
				switch (dir) {
				case 0:
				case 2:
					setRadii(3.5f, 4.5f);
					break;
				default:
					setRadii(5.5f, 4.0f);
				}
				setOffsets(0, 0f);
				break;
			}
		}
	}

	public final DeathCause getCause() {
		return cause;
	}

	public final boolean isCooling() {
		return this.cooldown > 0;
	}

	public final void resetCooldown() {
		this.cooldown = -1;
	}

	public final int getStarCount() {
		return this.starCount;
	}

	/**
	 * Returns the target just reached, meaning its cell and centred, or null, and points the guard
	 * at the next target; e.g. at (3, 4) with target (3, 4) reached it returns (3, 4) and, for a
	 * next point (2, 4), turns left.
	 */
	public final GridPoint chooseRoute(MoveQueue moveHeap, Mapper pathFinder) {
		// "target" is already the reached old point.
		// It will set it to null if it's reached or the full path is finished.
		boolean reached = target != null && target.matches(cellX, cellY)
				&& isAtCenter();
		GridPoint mined;
		if (target == null || reached) {
			mined = reached ? target : null;
			target = null;
			// If every queued point equals the current cell, target ends as that cell, no
			// direction is set, and the next call returns it as reached.
			while (moveHeap.hasMore()) {
				target = moveHeap.pop();
				if (!target.matches(cellX, cellY)) {
					break;
				}
			}
		} else {
			// Not finished
			mined = null;
		}
		if (target != null) {
			// A diagonal step of one cell, such as (3, 4) to (4, 5), goes to pathFinder.apply;
			// anything farther, such as (5, 6), throws.
			if (target.x != cellX && target.y != cellY) {
				// Must be a diaganol one
				if (Math.abs(target.x - cellX) > 1 || Math.abs(target.y - cellY) > 1) {
					throw new RuntimeException("Cannot fix this");
				} else {
					// Split this move into two straight moves
					target = pathFinder.apply(this, target, moveHeap);
				}
			}
		}
		if (target != null) {
			if (target.x != cellX && target.y != cellY) {
				throw new RuntimeException("Oh my god it is not supposed to be!");
			}
			if (target.x - cellX < 0) {
				// left
				setNextDir(0);
				facing = 0;
			} else if (target.x - cellX > 0) {
				// right
				setNextDir(2);
				facing = 2;
			} else if (target.y - cellY < 0) {
				// up
				setNextDir(1);
				facing = 1;
			} else if (target.y - cellY > 0) {
				// down
				setNextDir(3);
				facing = 3;
			}
		}
		return mined;
	}

	public final void updateFacing(TouchHandler touchHandler) {
		// Currently only support keyboard
		if (!isAndroid) {
			// Held keys 2, 3, 0, 1 give facing 0, 2, 3, 1, checked in that order; with none held
			// facing is -1.
			facing = touchHandler.keysTouched[2] ? 0
					: touchHandler.keysTouched[3] ? 2
							: touchHandler.keysTouched[0] ? 3
									: touchHandler.keysTouched[1] ? 1 : -1;
			// A key newly pressed this frame, up before and down now, queues a turn; keys are
			// checked in the order 1, 0, 2, 3.
			if (!touchHandler.keysPrevious[1] && touchHandler.keysDown[1]) {
				setNextDir(1);
			} else if (!touchHandler.keysPrevious[0]
					&& touchHandler.keysDown[0]) {
				setNextDir(3);
			} else if (!touchHandler.keysPrevious[2]
					&& touchHandler.keysDown[2]) {
				setNextDir(0);
			} else if (!touchHandler.keysPrevious[3]
					&& touchHandler.keysDown[3]) {
				setNextDir(2);
			}
		}
	}

	public final void kill(DeathCause cause) {
		// Dead is set first, giving the larger dead-body radii; the cause is then stored and the
		// mover reset.
		setState(GuardState.Dead);
		this.cause = cause;
		super.reset();
	}

	public final void changeState(final GuardState newState) {
		setState(newState);
		// Runs even when the state is unchanged: snaps to the cell and drops facing, queued turn
		// and route target, so a route has to be chosen again.
		flipAnimation();
		facing = -1;
		nextDir = -1;
		target = null;
		switch (newState) {
		case Normal:
		case Emitter:
		case NightGlass:
			break;
		case Box:
			freezeTimer = 8 * 60;
			boxSkill.reset();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onEvent(final TileType event) {
		switch (event) {
		case Box:
			boxSkill.enable();
			level.unlockItem(ItemType.Box);
			break;
		case Emitter:
			emitterSkill.enable();
			level.unlockItem(ItemType.Emitter);
			break;
		case NightGlass:
			nightGlassSkill.enable();
			level.unlockItem(ItemType.NightGlass);
			break;
		case Star:
			++starCount;
			level.setStarCount(starCount);
			break;
		default:
			break;
		}
	}

	@Override
	public final void update() {
		switch (state) {
		case Box: {
			// Box freezes movement and ends on the 481st update after entry, when the timer drops
			// below 0. Below 180 the body shakes, switching side every two updates: 179 and 178
			// give 0.3, 177 and 176 give -0.3.
			freezeTimer--;
			if (freezeTimer < 0) {
				changeState(GuardState.Normal);
			} else if (freezeTimer < 3 * 60) {
				// Shake while the box is about to run out
				setOffsets(((freezeTimer >> 1) & 1) == 0 ? -0.3f : 0.3f, 0f);
			}
			break;
		}
		default: {
			// Turns only when centred and not already moving along the held facing; a queued
			// nextDir wins and is consumed, else the held facing becomes dir, and with neither the
			// guard stays still. E.g. facing 2, dir 0, centred: it turns right.
			if ((facing < 0 || facing != dir) && isAtCenter()) {
				if (nextDir >= 0) {
					dir = nextDir;
					nextDir = -1;
					flipAnimation();
					super.update();
					facing = -1;
				} else if (facing >= 0) {
					dir = facing;
					flipAnimation();
					super.update();
				}
			} else {
				// Mid-cell, or already heading the held way, it keeps moving; facing is cleared,
				// so input must restate it every update.
				super.update();
				facing = -1;
			}
			break;
		}
		}

		switchListener.onTick();
	}

	@Override
	public final void reset() {
		super.reset();
	}

	public final void toggleState(final GuardState key) {
		changeState(key == state ? GuardState.Normal : key);
	}

	@Override
	protected final int computeLayer() {
		return 513;
	}

	public final boolean canUse(final GuardState key) {
		// Only the three item states map to a skill switch; Normal and Dead are never usable.
		switch (key) {
		case Box:
			return boxSkill.isActive();
		case Emitter:
			return emitterSkill.isActive();
		case NightGlass:
			return nightGlassSkill.isActive();
		default:
			return false;
		}
	}

	public final boolean isState(GuardState key) {
		return state == key;
	}

	@Override
	protected final com.badlogic.gdx.graphics.g2d.TextureRegion getRegion() {
		com.badlogic.gdx.graphics.g2d.TextureRegion region = null;
		// The run frame advances only while Normal, not arrived, and either moving along the held
		// facing or between cells; otherwise frame 0 shows, but idleFrames keeps its count and the
		// animation resumes from there.
		int idx = (GuardState.Normal == state && !arrived && (facing >= 0
				&& facing == dir || !isAtCenter())) ? ++idleFrames : 0;
		int d = dir;
		final GuardState dieDirection = state;
		switch (dieDirection) {
		case Dead:
			switch (d) {
			case 2:
				region = Textures.roleSkinD;
				break;
			case 0:
				region = Textures.roleSkinC;
				break;
			case 1:
				region = Textures.roleSkinB;
				break;
			case 3:
				region = Textures.roleSkinE;
				break;
			}
			break;
		// Box, Emitter and NightGlass all draw the box sprite for the movement axis.
		default:
			switch (d) {
			case 2:
			case 0:
				region = Textures.boxLeftRight;
				break;
			case 1:
			case 3:
				region = Textures.boxUpDown;
				break;
			}
			break;
		case Normal:
			switch (d) {
			case 2:
				region = Textures.hurtFrames.getFrame(idx);
				break;
			case 0:
				region = Textures.deathFrames.getFrame(idx);
				break;
			case 1:
				region = Textures.runFrames.getFrame(idx);
				break;
			case 3:
				region = Textures.attackFrames.getFrame(idx);
				break;
			default:
				region = null;
				break;
			}
			break;
		}
		return region;
	}

	@Override
	protected final float getBaseSpeed() {
		return 0.2f;
	}

	public final void revive() {
		// Unlike changeState, this leaves position, facing and route target as they are.
		setState(GuardState.Normal);
	}

	public final boolean isNormal() {
		return GuardState.Normal == state;
	}

	public static boolean isActive(GuardState state) {
		return state != GuardState.Normal;
	}
}
