package com.belmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmevel.actor.DeathCause;
import com.belmevel.audio.MusicManager;
import com.belmevel.audio.SoundManager;
import com.belmevel.light.Level;
import com.belmevel.light.LevelState;
import com.belmevel.screen.CongratsScreen;
import com.belmevel.screen.GameScreen;
import com.belmevel.screen.LevelEndScreen;
import com.belmevel.screen.LevelSelectScreen;
import com.belmevel.screen.MainMenuScreen;
import com.belmevel.screen.PauseScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Playing the levels, through the app as it joins them. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own driver and its own
	 * started flag.
	 */
	private final AppDriver app = new AppDriver();
	private boolean started;

	/** Starts the app, or goes on in it, and opens the level as the level select does. */
	private Level play(int levelNumber) {
		// Only the first play in a test starts the app. Later ones open the level over whatever
		// runs, with no restart.
		if (!started) {
			started = true;
			app.start();
			app.waitFor(MainMenuScreen.class, 400);
		}
		app.game().startLevel(levelNumber);
		app.waitFor(GameScreen.class, 200);
		app.frames(5);
		return app.level();
	}

	/** Puts the player on the cell and lets the level run. */
	private void standOn(Level level, int row, int column, int frames) {
		// Puts the player on the cell directly, without walking there.
		level.mover.setCell(row, column, 2);
		app.frames(frames);
	}

	private String starMap() {
		// "" when nothing is stored, so the contains checks fail instead of throwing.
		return RuntimeEnvironment.getApplication().getSharedPreferences("kingkongbond_prefs", 0).getString("star_map", "");
	}

	@Test
	public void levelOneIsWonWithItsStarAndUnlocksLevelTwo() {
		app.start();
		app.waitFor(MainMenuScreen.class, 400);
		app.click("Start");
		app.waitFor(LevelSelectScreen.class, 200);
		app.click("01");
		assertTrue(app.waitFor(GameScreen.class, 200));
		app.frames(5);
		Level level = app.level();
		assertEquals(1, level.getLevel());
		assertEquals(LevelState.LevelRunning, level.levelState);

		app.tapCell(1, 3);
		app.frames(60);
		assertEquals(3, level.mover.cellX);
		assertEquals(1, level.mover.getStarCount());
		app.tapCell(3, 5);
		app.frames(60);
		// Bit 0 of the items mask.
		assertEquals(1, level.mover.getItems() & 1);
		app.tapCell(4, 8);
		app.frames(80);
		// The first tap walks to the cell. A tap on it once the player stands there ends the
		// level.
		app.tapCell(4, 8);
		assertTrue(app.waitFor(LevelEndScreen.class, 100));
		assertTrue(app.describe(), app.describe().contains("result=Win stars=1"));
		app.frames(300);
		app.click("QUIT");
		assertTrue(app.waitFor(LevelSelectScreen.class, 200));
		assertTrue(app.describe(), app.describe().contains("01*1, 02]"));
		// The restart shows the star map outlives it. Level 1 is stored as 1 and level 2 as -1.
		app.restart();
		assertTrue(starMap(), starMap().contains("\"1\":1") && starMap().contains("\"2\":-1"));
	}

	@Test
	public void pauseResumesRestartsQuitsAndSetsSound() {
		Level level = play(1);
		app.tapCell(1, 3);
		app.frames(60);
		app.menu();
		assertTrue(app.screen() instanceof PauseScreen);
		app.frames(40);
		assertEquals(LevelState.LevelDeactivated, level.levelState);
		app.click("OFF");
		assertFalse(MusicManager.isEnabled());
		app.click("ON");
		assertTrue(MusicManager.isEnabled());
		// This tap is the one that turns sound off, as asserted next.
		app.tap(515, 212);
		assertFalse(SoundManager.isEnabled());
		app.click("100");
		assertTrue(app.screen() instanceof GameScreen);
		app.frames(40);
		assertEquals(LevelState.LevelRunning, level.levelState);
		// Pausing and resuming kept the player where it stood.
		assertEquals(3, level.mover.cellX);

		app.click("100");
		app.click("RESTART");
		assertTrue(app.waitFor(GameScreen.class, 200));
		app.frames(5);
		assertEquals(1, app.level().mover.cellX);
		app.menu();
		app.click("QUIT");
		assertTrue(app.waitFor(LevelSelectScreen.class, 200));
	}

	@Test
	public void robotsCamerasAndTrapsCatchThePlayer() {
		Level level = play(2);
		standOn(level, 4, 4, 100);
		assertEquals(DeathCause.CaughtByRobot, level.mover.getCause());
		assertTrue(app.waitFor(LevelEndScreen.class, 200));
		assertTrue(app.describe().contains("result=Lose"));
		app.click("RETRY");
		assertTrue(app.waitFor(GameScreen.class, 200));
		app.frames(5);

		level = app.level();
		assertEquals(LevelState.LevelRunning, level.levelState);
		// Only 5 frames: a camera catch sets LevelLosing before any end screen shows.
		standOn(level, 7, 5, 5);
		assertEquals(DeathCause.CaughtByCamera, level.mover.getCause());
		assertEquals(LevelState.LevelLosing, level.levelState);

		// A second play replaces the level, so the variable is reassigned.
		level = play(2);
		standOn(level, 3, 2, 5);
		assertEquals(DeathCause.CaughtByTrap, level.mover.getCause());
		assertTrue(app.waitFor(LevelEndScreen.class, 200));
		app.click("QUIT");
		assertTrue(app.waitFor(LevelSelectScreen.class, 200));
	}

	@Test
	public void aBoxHidesThePlayerAndTheEmitterHaltsTheWatchers() {
		Level level = play(2);
		standOn(level, 0, 7, 10);
		app.click("103");
		app.frames(5);
		// This is the cell where the camera caught the player above, yet the level keeps running.
		standOn(level, 7, 5, 10);
		assertEquals(LevelState.LevelRunning, level.levelState);

		level = play(2);
		standOn(level, 0, 3, 10);
		app.click("101");
		app.frames(5);
		standOn(level, 7, 5, 10);
		assertEquals(LevelState.LevelRunning, level.levelState);
	}

	@Test
	public void itemGateOpensOnlyWithItsItems() {
		Level level = play(2);
		standOn(level, 1, 9, 10);
		// canMove takes the column before the row, the reverse of tapCell: cell (1, 9) is
		// canMove(9, 1, ...).
		assertFalse(Level.getMaze().canMove(9, 1, 3));
		app.tapCell(2, 9);
		app.frames(40);
		assertEquals(1, level.mover.cellY);

		// Picks up the item at (1, 5), which sets bit 0. The gate then lets the player through to
		// row 2.
		app.tapCell(1, 5);
		app.frames(100);
		assertEquals(1, level.mover.getItems() & 1);
		app.tapCell(1, 9);
		app.frames(100);
		app.tapCell(2, 9);
		app.frames(40);
		assertEquals(2, level.mover.cellY);
	}

	@Test
	public void hackingEveryConsoleNodeOpensItsGateAndAResetClosesIt() {
		Level level = play(2);
		assertFalse(Level.getMaze().canMove(11, 5, 3));
		standOn(level, 5, 10, 2);
		app.tapCell(5, 10);
		app.frames(70);
		app.tapCell(5, 11);
		app.frames(40);
		app.tapCell(5, 11);
		app.frames(70);
		// The gate is still closed right after the last tap and opens only within the next 40
		// frames.
		assertFalse(Level.getMaze().canMove(11, 5, 3));
		app.frames(40);
		assertTrue(Level.getMaze().canMove(11, 5, 3));

		// Another tap on the console closes the gate again.
		app.tapCell(5, 11);
		app.frames(40);
		assertFalse(Level.getMaze().canMove(11, 5, 3));
	}

	@Test
	public void lastLevelSolvesThePinPuzzleAndEndsInTheCongratulations() {
		Level level = play(3);
		assertFalse(Level.getMaze().canMove(6, 3, 3));
		app.tapCell(0, 2);
		app.tapCell(0, 3);
		app.frames(40);
		app.tapCell(0, 3);
		assertTrue(Level.getMaze().canMove(6, 3, 3));

		app.tapCell(5, 6);
		app.frames(120);
		assertEquals(5, level.mover.cellY);
		// A tap on the cell the player stands on ends the last level.
		app.tapCell(5, 6);
		assertTrue(app.waitFor(LevelEndScreen.class, 100));
		assertTrue(app.describe().contains("result=FinalWin"));
		app.frames(200);
		app.click("NEXT");
		assertTrue(app.waitFor(CongratsScreen.class, 200));
		app.click("OK");
		assertTrue(app.waitFor(MainMenuScreen.class, 200));
	}
}
