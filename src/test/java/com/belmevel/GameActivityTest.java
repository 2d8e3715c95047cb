package com.belmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import com.belmevel.screen.ConfirmDialog;
import com.belmevel.screen.ExitDialog;
import com.belmevel.screen.LevelSelectScreen;
import com.belmevel.screen.MainMenuScreen;
import com.belmevel.screen.OptionsScreen;
import com.belmevel.screen.SplashScreen;
import com.belmevel.screen.LogoSplashScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app's start and its menus, through the Activity as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private final AppDriver app = new AppDriver();

	private SharedPreferences prefs() {
		// Must be the file the app keeps its options, level and rating state in. 0 is
		// MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("kingkongbond_prefs", 0);
	}

	@Test
	public void startsWithTheLogoThenTheMainMenu() {
		app.start();
		assertTrue(app.screen() instanceof LogoSplashScreen);
		assertTrue(app.waitFor(MainMenuScreen.class, 400));
		assertNotNull(app.button("Start"));
	}

	@Test
	public void posterShowsBetweenLogoAndMenuWhenItsFileIsThere() throws Exception {
		app.start();
		app.putPoster();
		app.restart();
		assertTrue(app.waitFor(SplashScreen.class, 400));
		app.click("#1");
		assertTrue(app.screen() instanceof SplashScreen);
		app.click("#2");
		assertTrue(app.waitFor(MainMenuScreen.class, 200));
	}

	@Test
	public void optionsAreKeptAcrossRuns() {
		app.start();
		app.waitFor(MainMenuScreen.class, 400);
		app.click("104");
		assertTrue(app.screen() instanceof OptionsScreen);
		// The first OFF on the options screen is Music's, so Sound stays ON.
		app.click("OFF");
		assertTrue(app.describe().contains("Music=OFF Sound=ON"));
		// The restart reads the choice back from storage, not from memory.
		app.restart();
		app.waitFor(MainMenuScreen.class, 400);
		app.click("104");
		assertTrue(app.describe(), app.describe().contains("Music=OFF Sound=ON"));
		app.click("100");
		assertTrue(app.screen() instanceof MainMenuScreen);
	}

	@Test
	public void playOpensTheLevelSelectAtChapterOne() {
		app.start();
		app.waitFor(MainMenuScreen.class, 400);
		app.click("Start");
		assertTrue(app.waitFor(LevelSelectScreen.class, 200));
		String first = app.describe();
		assertTrue(first, first.contains("chapter=1") && first.contains("01,") && first.contains("02(locked)"));
		app.click("104");
		// Lets the chapter change finish before describe reads it.
		app.frames(70);
		assertTrue(app.describe().contains("chapter=2"));
		app.click("103");
		app.frames(70);
		assertTrue(app.describe().contains("chapter=1"));
		app.back();
		assertTrue(app.waitFor(MainMenuScreen.class, 200));
	}

	@Test
	public void backOnTheMenuAsksBeforeQuitting() {
		app.start();
		app.waitFor(MainMenuScreen.class, 400);
		app.back();
		assertTrue(app.screen() instanceof ExitDialog);
		app.click("CANCEL");
		assertTrue(app.screen() instanceof MainMenuScreen);
		app.back();
		// The first back opens the exit dialog again; back on the dialog quits.
		app.back();
		assertTrue(app.activity().isFinishing());

		app.restart();
		app.waitFor(MainMenuScreen.class, 400);
		app.menu();
		assertTrue(app.screen() instanceof ExitDialog);
		app.click("EXIT");
		assertTrue(app.activity().isFinishing());
	}

	@Test
	public void ratingPromptShowsOnceFromLevelFiveAndYesMarksItRated() {
		// Written before the start, so this launch already sees level 5.
		prefs().edit().putInt("current_level", 5).commit();
		app.start();
		assertTrue(app.waitFor(ConfirmDialog.class, 400));
		app.click("106");
		assertTrue(app.screen() instanceof MainMenuScreen);
		assertTrue(prefs().getBoolean("rate_state", false));
		Intent store = Shadows.shadowOf(app.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		app.restart();
		app.waitFor(MainMenuScreen.class, 400);
		app.frames(5);
		// On the next launch rate_state is set: no prompt and no store intent.
		assertFalse(app.screen() instanceof ConfirmDialog);
		assertNull(Shadows.shadowOf(app.activity()).getNextStartedActivity());
	}
}
