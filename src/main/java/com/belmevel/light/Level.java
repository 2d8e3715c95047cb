package com.belmevel.light;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.belmevel.actor.Beam;
import com.belmevel.actor.DeathCause;
import com.belmevel.actor.GridMover;
import com.belmevel.actor.Guard;
import com.belmevel.actor.GuardState;
import com.belmevel.actor.Keeper;
import com.belmevel.actor.MoveQueue;
import com.belmevel.actor.MovingCreature;
import com.belmevel.actor.PathAnimation;
import com.belmevel.actor.Route;
import com.belmevel.actor.Switcher;
import com.belmevel.audio.SoundManager;
import com.belmevel.effects.EffectList;
import com.belmevel.effects.Spark;
import com.belmevel.effects.Sprite;
import com.belmevel.engine.GridPoint;
import com.belmevel.engine.TouchHandler;
import com.belmevel.g.tile.BaseTile;
import com.belmevel.g.tile.HighlightTile;
import com.belmevel.g.tile.TileActor;
import com.belmevel.level.DecalInfo;
import com.belmevel.level.FrameTime;
import com.belmevel.level.ItemRequiredCell;
import com.belmevel.level.LightControl;
import com.belmevel.level.Overlay;
import com.belmevel.level.PuzzleControl;
import com.belmevel.level.TypedCell;
import com.belmevel.puzzle.BoardObject;
import com.belmevel.puzzle.Console;
import com.belmevel.puzzle.Decal;
import com.belmevel.puzzle.Network;
import com.belmevel.puzzle.Switch;
import com.belmevel.screen.ItemType;
import com.belmevel.screen.PanelListener;
import com.belmevel.screen.level.InstructorLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The level being played: it loads the maze, creates the player, the keepers, cameras, traps,
 * items, gates and board objects the level file describes, updates them once per tick, and draws
 * them under the level light.
 */
public final class Level implements Cursor, GameListener, MessageListener, Mapper, EffectList {
	/** Layer drawn under the actors. */
	public static final String FLOOR_LAYER = "floor";
	/** Layer drawn over the actors. */
	public static final String ROOF_LAYER = "roof";
	/** Ticks between being caught and the lose screen. */
	private static final int LOSING_TICKS = 90;

	/**
	 * This is the last level constructed. getMaze and getCurrentLevel throw NullPointerException
	 * when there is none or after dispose.
	 */
	private static Level instance;

	// light channels and states, driven by the fades and the (de)activation animations
	float valueU = 1f, valueV = 1f, valueW = 1f;
	public LevelState levelState = LevelState.LevelStandBy;
	LevelState previousState;
	RestingState rest;
	Deactivation deactivation;
	private LevelAnimation animation;
	private Fade fade;
	private LightState lightState = LightState.LightOn;
	private boolean dimmed = false;

	private final int level;
	private final LevelSelector selector;
	private final Maze maze;
	private final TripleListener done;
	private final PanelListener hud;
	public final Guard mover;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<HighlightTile> gates = new ArrayList<HighlightTile>();
	private final Set<Keeper> searching = new HashSet<Keeper>();
	private final List<Sprite> sprites = new ArrayList<Sprite>();
	private final PathAnimation traps;
	private final BaseRenderer renderer = new FullViewRenderer();
	private final Beam beam = new Beam();
	private MoveQueue moves = new MoveQueue();
	private final FrameTime frameTime = new FrameTime(1f / 60f);
	private boolean emitterOn = false;
	private int losingTicks;
	private boolean disposed = false;

	private Level(int levelNumber, TripleListener done, PanelListener hud) {
		// This is set first, so getInstance already returns this level while its parts are being
		// created.
		instance = this;
		this.done = done;
		this.hud = hud;
		selector = new LevelSelector(InstructorLoader.levels);
		selector.setLevel(levelNumber);
		level = selector.getLevel();
		maze = selector.maze;

		mover = (Guard) Guard.factory.create(this, this);
		maze.markStart(mover);
		// The keeper list may be null. Items, special points and shadows are iterated unchecked.
		if (maze.getKeepers() != null) {
			for (Object route : maze.getKeepers()) {
				((Keeper) Keeper.factory2.create(this, this)).setRoute((Route) route);
			}
		}
		Switcher.spawnAll(maze.getShadows(), this);
		for (Object item : maze.getItems()) {
			TileActor tile = (TileActor) TileActor.factory.create(((TypedCell) item).row, ((TypedCell) item).column, this);
			tile.applyState((TypedCell) item);
		}
		for (Object point : maze.getSpecialPoints()) {
			gates.add(new HighlightTile((ItemRequiredCell) point, this));
			// Every special point starts as a wall, and openGates removes it later.
			closeGate(((ItemRequiredCell) point).row, ((ItemRequiredCell) point).column);
		}
		traps = PathAnimation.create(maze.getCharacter(), this);
		Console.createAll(maze.getSpecialItems(), this, this, this);
		Switch.create(maze.getGoal(), this, this);
		Network.create(maze.getStartPoint(), this, this);
		PuzzleControl puzzle = maze.getPlayer();
		Decal.create(puzzle == null ? null : new DecalInfo(puzzle.setRow, puzzle.setColumn, 1, 1), this, this);
		// This sorts all the parts by layer once they have been added.
		update();
	}

	public static Level create(int level, TripleListener done, PanelListener hud) {
		return new Level(level, done, hud);
	}

	public static Level getInstance() {
		return instance;
	}

	public static Maze getMaze() {
		return instance.maze;
	}

	public static int getCurrentLevel() {
		return instance.level;
	}

	public int getLevel() {
		return level;
	}

	public int getColumns() {
		return maze.getMaxColumn();
	}

	public int getRows() {
		return maze.getMaxRow();
	}

	public float getWidth() {
		return maze.getWidth();
	}

	public float getHeight() {
		return maze.getHeight();
	}

	// ---- the play loop ----

	/** Runs one tick: the player's input, then every part of the level. */
	public void handleInput(TouchHandler input) {
		// The countdown runs on every call, even outside LevelRunning. With 90, the state becomes
		// LevelLose on the 91st tick after the catch.
		if (levelState == LevelState.LevelLosing && --losingTicks < 0) {
			levelState = LevelState.LevelLose;
		}
		if (levelState != LevelState.LevelRunning) {
			return;
		}
		mover.updateFacing(input);
		renderer.drawAt(input, getRows(), getColumns(), beam, mover, maze);
		// The move queue is replaced whenever the beam changes, and its pending moves are dropped.
		if (beam.hasChanges()) {
			moves = new MoveQueue(beam.snapshot());
		}
		if (renderer.projectTouch(input, getRows(), getColumns())) {
			for (Overlay overlay : overlays) {
				// The first board object that takes the tap ends the search.
				if (overlay instanceof BoardObject && ((BoardObject) overlay).handleTap(mover, renderer.getTouchPoint())) {
					break;
				}
			}
		}
		useItem(input, 13, GuardState.Emitter);
		useItem(input, 12, GuardState.NightGlass);
		useItem(input, 14, GuardState.Box);
		// The cell the player moves to is removed from the beam.
		beam.removeCell(mover.chooseRoute(moves, this));
		for (Overlay overlay : overlays) {
			overlay.update();
		}
		// Parts added during this tick are sorted into place before the item, gate and watch
		// checks.
		update();
		collectItems();
		openGates();
		// Halting is settled before watch, but a halted keeper can still catch the player by
		// touch.
		haltWatchers(mover.isState(GuardState.Emitter));
		watch();
	}

	/** A HUD key pressed on this tick switches the skill on or off while the player has it. */
	private void useItem(TouchHandler input, int key, GuardState skill) {
		if (input.keysDown[key] && !input.keysPrevious[key] && mover.canUse(skill)) {
			if (skill == GuardState.Emitter) {
				SoundManager.playEmitter();
			}
			mover.toggleState(skill);
		}
	}

	private void collectItems() {
		for (Iterator<Overlay> it = overlays.iterator(); it.hasNext();) {
			Overlay overlay = it.next();
			// The iterator removes the item while the list is being walked. removeItem takes (row,
			// column), that is (gridY, gridX).
			if (overlay instanceof TileActor && GridMover.collides(mover, (BaseTile) overlay) && mover.collect((BaseTile) overlay)) {
				TileActor tile = (TileActor) overlay;
				tile.finish();
				tile.reset();
				maze.removeItem(tile.gridY, tile.gridX);
				// The spark is placed at the cell centre. gridX 3 gives x = 3.5 * EACH_UNIT.
				Spark.spawn((tile.gridX + 0.5f) * Maze.EACH_UNIT, (tile.gridY + 0.5f) * Maze.EACH_UNIT, this);
				it.remove();
			}
		}
	}

	/** A closed item gate next to the player opens when the player holds its items. */
	private void openGates() {
		for (HighlightTile gate : gates) {
			// The distance is 0 or 1, so the check covers the player's own cell and its four
			// neighbours, not the diagonals.
			if (Math.abs(gate.gridX - mover.cellX) + Math.abs(gate.gridY - mover.cellY) <= 1 && gate.collect(mover)) {
				openGate(gate.gridY, gate.gridX);
			}
		}
	}

	/** The emitter halts every keeper and camera while it is on. */
	private void haltWatchers(boolean halt) {
		// Movers are told only when the emitter flips, not on every tick.
		if (halt != emitterOn) {
			emitterOn = halt;
			for (Overlay overlay : overlays) {
				if (overlay instanceof MovingCreature) {
					((MovingCreature) overlay).setHalted(halt);
				}
			}
		}
	}

	/**
	 * A keeper that sees the player raises the alarm and walks to where it was seen, then back to
	 * the start of its route; it catches the player on touching it. Cameras catch a player they
	 * see; a trap catches a player on its live path. In a box the player is hidden from keepers and
	 * cameras.
	 */
	private void watch() {
		boolean hidden = mover.isState(GuardState.Box);
		for (Overlay overlay : overlays) {
			if (overlay instanceof Keeper) {
				Keeper keeper = (Keeper) overlay;
				// Sharing a cell or overlapping counts as a catch. The return stops the checks for
				// this tick.
				if (!hidden && (keeper.cellX == mover.cellX && keeper.cellY == mover.cellY || GridMover.collides(keeper, mover))) {
					catchPlayer(DeathCause.CaughtByRobot);
					return;
				}
				// A keeper at the end of its search path clears its alert and walks back to the
				// start of its route.
				if (keeper.isAtEnd()) {
					keeper.clearAtEnd();
					searching.remove(keeper);
					search(keeper, keeper.getStartRow(), keeper.getStartColumn(), true);
				}
				// A keeper already searching is not sent again until it reaches its end.
				if (!hidden && !searching.contains(keeper) && keeper.canPush(mover)
						&& search(keeper, mover.cellY, mover.cellX, false)) {
					searching.add(keeper);
					keeper.setAlertedState();
					SoundManager.pauseAlarm();
				}
			} else if (overlay instanceof Switcher && !hidden && ((Switcher) overlay).canPush(mover)) {
				((Switcher) overlay).setAlertedState();
				catchPlayer(DeathCause.CaughtByCamera);
				return;
			}
		}
		// Traps still catch a player who is in a box.
		if (traps != null && traps.containsPoint(mover)) {
			catchPlayer(DeathCause.CaughtByTrap);
		}
	}

	/** Sends the keeper along the shortest path to the cell; back to its route at the end if asked. */
	private boolean search(Keeper keeper, int row, int column, boolean back) {
		List path = maze.findPath(keeper.cellY, keeper.cellX, row, column);
		// When going back finds no path, an empty path still starts the return. The result tells
		// only whether a path exists.
		if (path != null || back) {
			keeper.startSearch(path != null ? path : new LinkedList(), back);
		}
		return path != null;
	}

	private void catchPlayer(DeathCause cause) {
		mover.kill(cause);
		// Pending moves and the beam are cleared so that the dead player goes nowhere.
		moves.clear();
		beam.clear2();
		losingTicks = LOSING_TICKS;
		levelState = LevelState.LevelLosing;
	}

	/** The goal is won once its light is out and the player holds the items it requires. */
	private void checkGoal() {
		// The items are a bit set, and every required bit must be held. Required 0b0101 is met by
		// 0b0111 but not by 0b0110.
		LightControl goal = maze.getGoal();
		if (goal != null && lightState != LightState.LightOn && levelState == LevelState.LevelRunning
				&& (mover.getItems() & goal.itemsRequired) == goal.itemsRequired) {
			int next = selector.nextLevel();
			SoundManager.playComplete();
			// A negative next means there is no further level. The listener then gets the current
			// level twice and the state becomes LevelComplete.
			done.handleTriple(next < 0 ? level : next, level, mover.getStarCount());
			levelState = next < 0 ? LevelState.LevelComplete : LevelState.LevelWin;
		}
	}

	// ---- drawing ----

	public void render(SpriteBatch batch) {
		if (animation != null) {
			animation.advance();
			// The animation gets one more advance after the state leaves (de)activating, and is
			// then dropped.
			if (levelState != LevelState.LevelActivating && levelState != LevelState.LevelDeactivating) {
				animation = null;
			}
		}
		if (fade != null) {
			fade.advance();
		}
		renderer.update(mover.pos.x, mover.pos.y);
		renderer.prepare();
		batch.setProjectionMatrix(renderer.getMatrix());
		// The light channels tint everything drawn in this pass.
		batch.setColor(valueU, valueV, valueW, 1f);
		batch.begin();
		maze.draw(batch);
		maze.drawItems(batch, FLOOR_LAYER);
		beam.draw(batch);
		for (Overlay overlay : overlays) {
			overlay.render(batch, frameTime);
		}
		draw(batch);
		maze.drawItems(batch, ROOF_LAYER);
		batch.end();
		// The tint is reset so that later drawing with the batch is not coloured.
		batch.setColor(1f, 1f, 1f, 1f);
	}

	// ---- pause and resume: the level dims and comes back ----

	public void pause() {
		// A pause is ignored while any animation is running or once the level is deactivated.
		if (animation == null && levelState != LevelState.LevelDeactivated) {
			animation = new Deactivation(this);
		}
	}

	public void resume() {
		// A stored deactivation takes precedence over rest. A level in standby starts running with
		// no animation.
		if (deactivation != null) {
			animation = new Activation(this, deactivation);
		} else if (rest != null) {
			animation = new Activation(this, rest);
		} else if (levelState == LevelState.LevelStandBy) {
			levelState = LevelState.LevelRunning;
		}
	}

	public void dispose() {
		// Repeated calls do nothing. The static instance is cleared only if it still points at
		// this level.
		if (!disposed) {
			disposed = true;
			SoundManager.stopHacking();
			if (instance == this) {
				instance = null;
			}
		}
	}

	// ---- the light ----

	void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
	}

	void setLightState(LightState state) {
		lightState = state;
		// The goal is checked here because it needs the light out.
		fade = null;
		checkGoal();
	}

	void onLightUp() {
		lightState = LightState.LightOn;
	}

	// ---- Cursor ----

	/** Keeps the parts in drawing order and moves the effects on. */
	@Override
	public void update() {
		// The sort is stable, so parts on the same layer keep the order they were added in.
		overlays.sort(Comparator.comparingInt(overlay -> overlay.layer));
		// A sprite is dropped once advance returns false.
		sprites.removeIf(sprite -> !sprite.advance());
	}

	@Override
	public void addOverlay(Overlay overlay) {
		overlays.add(overlay);
	}

	/** Whether a mover can leave the cell (col, row) in the direction. */
	@Override
	public boolean canMove(int col, int row, int dir) {
		return maze.canMove(col, row, dir);
	}

	/** Drops the movers that are no longer alive. */
	@Override
	public void dropDeadMovers() {
		overlays.removeIf(overlay -> overlay instanceof GridMover && !((GridMover) overlay).isAlive());
	}

	// ---- GameListener ----

	@Override
	public void fadeLight(boolean on) {
		if (on) {
			fade = new FadeToOn(this, LightState.LightOn);
		} else if (mover.isState(GuardState.NightGlass)) {
			fade = new FadeToDim(this, LightState.LightOffGreen);
		} else {
			fade = new FadeToDark(this, LightState.LightOffDark);
		}
	}

	@Override
	public void setStarCount(int stars) {
		hud.setStarCount(stars);
	}

	/** Opens the gate at (row, column). */
	@Override
	public void openGate(int row, int column) {
		maze.setWall(row, column, false);
	}

	@Override
	public void unlockItem(ItemType itemType) {
		hud.unlockItem(itemType);
	}

	@Override
	public void setItemUnlocked(ItemType itemType, boolean unlocked) {
		hud.setItemLocked(itemType, !unlocked);
	}

	/** Closes the gate at (row, column). */
	@Override
	public void closeGate(int row, int column) {
		maze.setWall(row, column, true);
	}

	@Override
	public boolean isFinished() {
		return levelState == LevelState.LevelWin || levelState == LevelState.LevelComplete;
	}

	@Override
	public boolean canMoveTo(int column, int row) {
		// The arguments arrive as (column, row), but findPath takes (row, column).
		return maze.findPath(mover.cellY, mover.cellX, row, column) != null;
	}

	// ---- MessageListener ----

	/** A console was set up; the signal carries nothing to act on. */
	@Override
	public void dispatch(Message message) {
	}

	// ---- Mapper ----

	/** Splits a one-cell diagonal step: first the open straight step, then the target. */
	@Override
	public GridPoint apply(GridMover input, GridPoint target, MoveQueue queue) {
		queue.push(target.y, target.x);
		// Direction 0 is used when the target lies to the left, and 2 otherwise.
		int dir = target.x < input.cellX ? 0 : 2;
		// The horizontal step is taken first when open, and the vertical one otherwise. From
		// column 3, row 5 toward column 2, row 4, that is (2, 5) or else (3, 4).
		return canMove(input.cellX, input.cellY, dir) ? new GridPoint(target.x, input.cellY) : new GridPoint(input.cellX, target.y);
	}

	// ---- EffectList ----

	@Override
	public void add(Sprite sprite) {
		sprites.add(sprite);
	}

	@Override
	public void draw(SpriteBatch batch) {
		for (Sprite sprite : sprites) {
			sprite.draw(batch);
		}
	}
}
