package com.belmevel;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.belmevel.audio.MainGame;
import com.belmevel.light.Display2;
import com.belmevel.screen.Button2;
import com.belmevel.screen.GameScreen;
import com.belmevel.screen.GameScreen2;
import com.belmevel.screen.ToggleGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app in Robolectric the way a player would: frames, taps at the game's 800x480
 * coordinates (y from the bottom), keys, and a description of what is on screen.
 */
public final class AppDriver {
	private ActivityController<GameActivity> controller;

	public GameActivity start() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		return activity();
	}

	/** Ends the Activity as Android would, then starts the app again on the same storage. */
	public GameActivity restart() {
		if (!activity().isFinishing()) {
			activity().finish();
		}
		controller.pause().stop().destroy();
		return start();
	}

	public GameActivity activity() {
		return controller.get();
	}

	public MainGame game() {
		return activity().getGame();
	}

	public void frames(int count) {
		ShadowLooper.idleMainLooper(count * 16L, TimeUnit.MILLISECONDS);
	}

	/** Frames until the current screen is of the given class, at most the given count. */
	public boolean waitFor(Class<?> screen, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			if (screen.isInstance(screen())) {
				return true;
			}
			frames(1);
		}
		return screen.isInstance(screen());
	}

	public void press(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void release(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void tap(float x, float y) {
		press(x, y);
		frames(3);
		release(x, y);
		frames(3);
	}

	/** Taps the cell (row, column) of the level on screen, drawn over the whole screen. */
	public void tapCell(int row, int column) {
		Display2 level = level();
		tap((column + 0.5f) * 800f / level.getColumns(), (row + 0.5f) * 480f / level.getRows());
	}

	private void touch(int action, float x, float y) {
		GameActivity activity = activity();
		float px = x * activity.getResources().getDisplayMetrics().widthPixels / 800f;
		float py = (480f - y) * activity.getResources().getDisplayMetrics().heightPixels / 480f;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
	}

	public void key(int keyCode) {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frames(2);
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(2);
	}

	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	public void menu() {
		key(KeyEvent.KEYCODE_MENU);
	}

	/** Taps the centre of the button on the current screen whose label or id is given. */
	public void click(String label) {
		Button2 button = button(label);
		if (button == null) {
			throw new IllegalArgumentException("No button " + label + " on " + describe());
		}
		tap(number(button, "x") + number(button, "width") / 2, number(button, "y") + number(button, "height") / 2);
	}

	public Button2 button(String label) {
		label = label.startsWith("#") ? label.substring(1) : label;
		for (Button2 button : buttons(screen())) {
			if (label.equalsIgnoreCase(String.valueOf(get(button, "label"))) || label.equals(String.valueOf(button.getId()))) {
				return button;
			}
		}
		return null;
	}

	/** Puts the ad poster the game looks for in the app's storage. */
	public void putPoster() throws IOException {
		File poster = new File(activity().getFilesDir(), GameActivity.POSTER);
		poster.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(poster)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
	}

	public GameScreen2 screen() {
		return (GameScreen2) get(game(), "currentScreen");
	}

	public Display2 level() {
		return screen() instanceof GameScreen ? ((GameScreen) screen()).levelLogic : Display2.getInstance();
	}

	/** The current screen: its class, the screen under it, its buttons and its state. */
	public String describe() {
		if (activity().isFinishing()) {
			return "activity finished";
		}
		GameScreen2 screen = screen();
		StringBuilder text = new StringBuilder(screen == null ? "no screen" : screen.getClass().getSimpleName());
		Object wrapped = screen == null ? null : find(screen, "wrapped");
		if (wrapped != null) {
			text.append(" over ").append(wrapped.getClass().getSimpleName());
		}
		List<String> labels = new ArrayList<String>();
		for (Button2 button : buttons(screen)) {
			boolean enabled = (Boolean) get(button, "enabled");
			boolean shown = (Boolean) get(button, "showLabel");
			String label = String.valueOf(get(button, "label"));
			Object stars = find(button, "starCount");
			labels.add((label.isEmpty() ? "#" + button.getId() : label) + (!enabled ? "(off)" : !shown ? "(locked)" : "")
				+ (stars != null && (Integer) stars > 0 ? "*" + stars : ""));
		}
		text.append(" buttons=").append(labels);
		for (Object group : groups(screen)) {
			text.append(' ').append(get(group, "label")).append('=').append((Integer) get(group, "selected") == 0 ? "ON" : "OFF");
		}
		Object panel = find(screen, "currentSelector");
		if (panel != null) {
			text.append(" chapter=").append(get(panel, "level")).append(" title=").append(get(panel, "title"));
		}
		if (screen instanceof GameScreen) {
			Display2 level = ((GameScreen) screen).levelLogic;
			text.append(" level=").append(level.getLevel()).append(" state=").append(level.levelState)
				.append(" player=[").append(level.mover.cellY).append(',').append(level.mover.cellX).append(']')
				.append(" stars=").append(level.mover.getStarCount()).append(" items=").append(level.mover.getItems());
			if (level.mover.getCause() != null) {
				text.append(" caught=").append(level.mover.getCause());
			}
		}
		Object stars = find(screen, "maxStars");
		if (stars != null) {
			text.append(" result=").append(get(screen, "result")).append(" stars=").append(stars);
		}
		return text.toString();
	}

	private static List<Object> groups(Object screen) {
		List<Object> groups = new ArrayList<Object>();
		for (Object value : fieldValues(screen, Collection.class)) {
			for (Object item : (Collection<?>) value) {
				if (item instanceof ToggleGroup) {
					groups.add(item);
				}
			}
		}
		return groups;
	}

	private static List<Button2> buttons(Object screen) {
		List<Button2> buttons = new ArrayList<Button2>();
		for (Object value : fieldValues(screen, Object.class)) {
			if (value instanceof Button2) {
				buttons.add((Button2) value);
			} else if (value instanceof Collection) {
				for (Object item : (Collection<?>) value) {
					if (item instanceof Button2) {
						buttons.add((Button2) item);
					} else if (item instanceof ToggleGroup) {
						buttons.addAll(buttons(item));
					}
				}
			} else if (value != null && value.getClass().getSimpleName().equals("LevelPanel")) {
				for (Button2 button : (Button2[]) get(value, "levelButtons")) {
					buttons.add(button);
				}
			}
		}
		return buttons;
	}

	/** The values of the object's own fields (not those of GameScreen2) of the given type. */
	private static List<Object> fieldValues(Object object, Class<?> type) {
		List<Object> values = new ArrayList<Object>();
		for (Class<?> c = object == null ? null : object.getClass(); c != null && c != GameScreen2.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getName().equals("wrapped")
						&& !field.getName().equals("nextLevel")) {
					field.setAccessible(true);
					try {
						Object value = field.get(object);
						if (type.isInstance(value)) {
							values.add(value);
						}
					} catch (IllegalAccessException ex) {
						throw new IllegalStateException(ex);
					}
				}
			}
		}
		return values;
	}

	private static float number(Object object, String name) {
		return ((Number) get(object, name)).floatValue();
	}

	/** The named field of the object, searched up its classes; fails when there is none. */
	public static Object get(Object object, String name) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException ex) {
				// look further up
			} catch (IllegalAccessException ex) {
				throw new IllegalStateException(ex);
			}
		}
		throw new IllegalArgumentException("No field " + name + " in " + object.getClass());
	}

	private static Object find(Object object, String name) {
		try {
			return object == null ? null : get(object, name);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
