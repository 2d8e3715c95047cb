package com.belmevel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import android.content.ContextWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
	private final ContextWrapper context = RuntimeEnvironment.getApplication();

	@Test
	public void starsAreKeptOnlyWhenBetterAndUnlockTheirLevels() {
		DataManager store = new DataManager(context);
		store.load();
		assertTrue(store.isLevelUnlocked(1));
		assertFalse(store.isLevelUnlocked(2));
		assertFalse(store.isLevelUnlocked(0));

		// clearStars on an empty level unlocks it without giving it stars.
		store.clearStars(2);
		assertTrue(store.isLevelUnlocked(2));
		assertFalse(store.hasStars(2));

		// saveStars is true only for a higher count; 1 after 2 is refused.
		assertTrue(store.saveStars(1, 2));
		assertFalse(store.saveStars(1, 1));
		assertEquals(2, store.getStars(1));
		assertTrue(store.saveStars(1, 3));
		// Clearing keeps earned stars, so level 1 still holds 3.
		store.clearStars(1);
		assertEquals(3, store.getStars(1));
		assertEquals(3, store.getTotalStars());
	}

	@Test
	public void savedStateComesBackOnLoad() {
		DataManager store = new DataManager(context);
		store.load();
		store.setLevel(4);
		store.setChapter(2);
		store.saveStars(3, 1);
		store.setMusicOn(false);
		store.markRated();
		store.save();

		// A new instance reads what save wrote; unset sound stays on.
		DataManager again = new DataManager(context);
		again.load();
		assertEquals(4, again.getLevel());
		assertEquals(2, again.getChapter());
		assertEquals(1, again.getStars(3));
		assertFalse(again.isMusicOn());
		assertTrue(again.isSoundOn());
		assertTrue(again.isRated());
	}
}
