package com.belmevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app and plays the steps given in the "steps" property (see the README), printing the
 * screen after each. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidWidgets.Scripts.class, AndroidDevice.Microphone.class, AndroidDevice.Player.class })
public class Launcher {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		AppDriver app = new AppDriver();
		app.start();
		app.settle();
		System.out.println("start: " + app.describe());
		// Steps are split on ";" and blank entries are skipped, so a trailing ";" is harmless.
		// With no property, the default "" yields one blank step and only the start is printed.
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

	/** The words of the text; one in single quotes may hold spaces ('select a from t'). */
	private static String[] quoted(String text) {
		java.util.List<String> words = new java.util.ArrayList<String>();
		// The quoted alternative is tried first, so a quoted span stays one word without its
		// quotes. An unclosed quote falls to \S+ and keeps the quote. Example: "a 'b c' d" gives
		// [a, b c, d], and '' gives an empty word.
		java.util.regex.Matcher word = java.util.regex.Pattern.compile("'([^']*)'|(\\S+)").matcher(text);
		while (word.find()) {
			words.add(word.group(1) != null ? word.group(1) : word.group(2));
		}
		return words.toArray(new String[0]);
	}

	private static void play(AppDriver app, String step) throws Exception {
		// Splits into the verb and the rest. click, type, page and contacts take the rest whole so
		// it may hold spaces. A verb given alone leaves words with one entry, and click then fails
		// as "cannot".
		String[] words = step.split("\\s+", 2);
		String[] args = words.length > 1 ? words[1].split("\\s+") : new String[0];
		switch (words[0]) {
		case "wait":
			// the same time passes for the stand-in servers, whose later messages (a chat reply) come meanwhile
			for (int i = Integer.parseInt(args[0]); i > 0; i--) {
				app.frames(1);
				Thread.sleep(16);
			}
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
			// The text may hold spaces. With none, the field is typed "".
			app.type(field[0], field.length > 1 ? field[1] : "");
			break;
		case "social":
			SocialCalls.call(app, args);
			break;
		case "page":
			String[] call = quoted(words[1]);
			app.page(call[0], java.util.Arrays.copyOfRange(call, 1, call.length));
			break;
		case "link":
			app.link(args[0]);
			break;
		case "network":
			// Anything but "off" turns the network on.
			app.network(!"off".equals(args[0]));
			break;
		case "channel":
			// the message channel stand-in goes down (its links close, as on a lost network) or listens again
			gameservice.ChannelServer.setDown("off".equals(args[0]));
			break;
		case "result":
			// OK PATH | CANCELED: the other app (the camera, the gallery) hands back the picture in the file, or nothing
			app.result("OK".equals(args[0]) ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED,
				args.length > 1 ? new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File(args[1]))) : null);
			break;
		case "location":
			// LAT LON: the GPS finds the phone there
			AndroidDevice.location(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
			break;
		case "contacts": {
			// ['NAME' PHONE [EMAIL]] | clear: a contact added to the phone's address book, or all removed; then the book
			// and what the server keeps of the user's
			String[] contact = quoted(words.length > 1 ? words[1] : "");
			// Quotes are stripped, so 'clear' also clears. A single other word adds a contact with
			// no phone or email.
			if (contact.length == 1 && contact[0].equals("clear")) {
				AndroidDevice.contacts().clear();
			} else if (contact.length > 0) {
				AndroidDevice.contacts().add(contact[0], contact.length > 1 ? contact[1] : null, contact.length > 2 ? contact[2] : null);
			}
			app.settle();
			app.event("phone contacts: " + String.join("; ", AndroidDevice.contacts().describe()));
			String kept = gameservice.GameServer.user(com.jalvedex.support.UserSession.getInstance().getUID());
			// The server may keep no record for this user. "{}" then prints null for each field.
			org.json.JSONObject user = new org.json.JSONObject(kept != null ? kept : "{}");
			app.event("server: contacts=" + user.opt("contacts") + " phones=" + user.opt("phones") + " emails=" + user.opt("emails"));
			break;
		}
		case "install":
			// PACKAGE LABEL: another app on the phone
			AndroidDevice.install(args[0], args.length > 1 ? args[1] : args[0]);
			break;
		case "poster":
			app.putPoster();
			break;
		case "restart":
			app.restart();
			break;
		case "device":
			app.device(args[0]);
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
