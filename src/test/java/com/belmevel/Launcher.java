package com.belmevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app and plays the steps given in the "steps" property (see the README), printing the
 * screen after each. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		AppDriver app = new AppDriver();
		app.start();
		app.settle();
		System.out.println("start: " + app.describe());
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.trim().isEmpty()) {
				continue;
			}
			try {
				play(app, step.trim());
				app.settle();
			} catch (RuntimeException ex) {
				System.out.println(step.trim() + ": cannot: " + ex.getMessage());
				return;
			}
			System.out.println(step.trim() + ": " + app.describe());
		}
	}

	private static void play(AppDriver app, String step) throws Exception {
		String[] words = step.split("\\s+", 2);
		String[] args = words.length > 1 ? words[1].split("\\s+") : new String[0];
		switch (words[0]) {
		case "wait":
			app.frames(Integer.parseInt(args[0]));
			break;
		case "tap":
			app.tap(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
			break;
		case "press":
			app.press(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
			app.frames(1);
			break;
		case "release":
			app.release(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
			app.frames(1);
			break;
		case "cell":
			app.tapCell(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
			break;
		case "back":
			app.back();
			break;
		case "menu":
			app.menu();
			break;
		case "click":
			app.click(words[1]);
			break;
		case "type":
			String[] field = words[1].split("\\s+", 2);
			app.type(field[0], field.length > 1 ? field[1] : "");
			break;
		case "social":
			SocialCalls.call(app, args);
			break;
		case "page":
			app.page(args[0], java.util.Arrays.copyOfRange(args, 1, args.length));
			break;
		case "link":
			app.link(args[0]);
			break;
		case "poster":
			app.putPoster();
			break;
		case "restart":
			app.restart();
			break;
		case "level":
			app.game().startLevel(Integer.parseInt(args[0]));
			app.frames(80);
			break;
		default:
			throw new IllegalArgumentException("Unknown step: " + step);
		}
	}
}
