package com.belmevel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.belmevel.audio.MainGame;
import com.belmevel.light.Level;
import com.belmevel.screen.Button;
import com.belmevel.screen.GameScreen;
import com.belmevel.screen.Screen;
import com.belmevel.screen.MainMenuScreen;
import com.belmevel.screen.ToggleGroup;
import com.jalvedex.Papaya;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.RegisterDialog;
import com.jalvedex.support.UserSession;
import com.jalvedex.support.WebPageManager;
import com.jalvedex.web.WebScriptBase;
import gameservice.ChannelServer;
import gameservice.GameServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app in Robolectric the way a player would: frames, taps at the game's 800x480
 * coordinates (y from the bottom), keys, and a description of what is on screen.
 */
public final class AppDriver {
	/**
	 * The game's Activity, built anew by every start.
	 */
	private ActivityController<GameActivity> controller;
	/** The library's Activities over the game, the top one last, with the request code each was started for. */
	private final List<ActivityController<? extends Activity>> above = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Runs parallel to above: the same index holds that Activity's request code, and -1 means
	 * started without a result.
	 */
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	/** Intents for other apps, and what the library's delegates got, since the last describe. */
	private final List<String> events = new ArrayList<String>();
	private AndroidScreens screens;
	private boolean started;
	/** Android's part for tab hosts and web pages. */
	private final AndroidWidgets widgets = new AndroidWidgets();

	/** The game's delegate for the library: it shows what the library tells the game. */
	private final PPYSocial.Delegate delegate = new PPYSocial.Delegate() {
		@Override
		public void onAccountChanged(int oldUserID, int newUserID) {
			event("delegate: onAccountChanged " + oldUserID + " -> " + newUserID);
		}

		@Override
		public void onScoreUpdated() {
			event("delegate: onScoreUpdated");
		}

		@Override
		public void onSessionUpdated() {
			event("delegate: onSessionUpdated");
		}
	};

	public GameActivity start() {
		// a library an earlier test left running (its Activity never finished) quits first, as
		// with the app's process gone: its open databases (the launch count) are the old storage's
		if (PPYSocial.isInitialized()) {
			PPYSocial.quit();
			// Lets the work quit posts to the main thread run before anything starts again.
			ShadowLooper.idleMainLooper();
		}
		// Only the first start of a driver resets the singletons; restart keeps them, as one
		// process would.
		if (!started) {
			newProcess();
			started = true;
		}
		startServers();
		screens = AndroidScreens.create();
		// The delegate is added before the Activity is set up, so callbacks made during the game's
		// own start are recorded.
		PPYSocial.addDelegate(delegate);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		return activity();
	}

	/**
	 * Starts the app, lets the game reach its main menu (which posts its stars if they differ from
	 * the library's score) and settles.
	 */
	public void startToMainMenu() {
		start();
		// At 16 ms a frame, 400 frames is up to 6.4 s of looper time.
		assertTrue(waitFor(MainMenuScreen.class, 400));
		settle();
	}

	/** Starts the app to its main menu and lets the library log in; the user id it got. */
	public int startLoggedIn() {
		startToMainMenu();
		assertTrue(UserSession.getInstance().getUID() > 0);
		return UserSession.getInstance().getUID();
	}

	/**
	 * A driver's first start is a new app process: Robolectric keeps the classes of earlier tests
	 * loaded, so the library's process-wide singletons are made to start over here.
	 */
	private static void newProcess() {
		// The first list's fields go back to null; the second list's get a new object from the
		// class's no-argument constructor. A class or field that is not found fails the start.
		String[][] lazy = { { "com.jalvedex.social.internal.SocialInternalBase", "instance" },
			{ "com.jalvedex.support.BillingHelper", "billing" }, { "com.jalvedex.payment.PaypalWrapperBase", "instance" },
			{ "com.jalvedex.payment.ShenZhouFuWrapper", "instance" }, { "com.jalvedex.support.WebPageManager", "instance" },
			{ "com.jalvedex.support.DatabaseManager", "instance" }, { "com.jalvedex.support.LifecycleManager", "instance" },
			{ "com.jalvedex.support.ContactsHelper", "instance" }, { "com.jalvedex.support.MusicController", "instance" },
			{ "com.jalvedex.analytics.DurationTrackerBase", "instance" }, { "com.jalvedex.ads.TapjoyWrapperBase", "instance" },
			{ "com.jalvedex.PPYInterfaceBase", "instance" } };
		String[][] eager = { { "com.jalvedex.support.UserSession", "sInstance" },
			{ "com.jalvedex.support.ChallengeDelegateRegistry", "sInstance" } };
		try {
			for (String[] field : lazy) {
				ReflectionHelpers.setStaticField(Class.forName(field[0]), field[1], null);
			}
			for (String[] field : eager) {
				Class<?> type = Class.forName(field[0]);
				ReflectionHelpers.setStaticField(type, field[1], ReflectionHelpers.callConstructor(type));
			}
		} catch (ClassNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Android's and the network's part before the app starts: the manifest's permissions granted, the
	 * game server and message channel stand-ins started, the library's host names sent to them
	 * through the JVM's proxy settings (the channel's host is in the hosts file that surefire names).
	 */
	public static void startServers() {
		try {
			android.app.Application app = RuntimeEnvironment.getApplication();
			String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			Shadows.shadowOf(app).grantPermissions(permissions);
			// the phone's storage card, where recordings go
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			// The storage card gets 1 << 20 (1048576) blocks, with 1 << 19 (524288) free and
			// available: half of it free.
			ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
			// the phone's gallery and address book (kept across restarts of the app)
			AndroidDevice.gallery();
			AndroidDevice.contacts();
		} catch (PackageManager.NameNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
		// The JVM's HTTP connections read these properties, so the library's requests all go
		// through the local port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// While the network is away, a restart keeps the dead port instead of the game server's.
		System.setProperty("http.proxyPort", String.valueOf(offlinePort != 0 ? offlinePort : GameServer.start()));
		ChannelServer.start();
	}

	/** While the network is away: the port where nothing listens that the proxy settings name. */
	private static int offlinePort;

	/**
	 * Takes the network away (false) or gives it back (true): while it is away the game server
	 * stand-in cannot be reached (the proxy settings name a port where nothing listens, across
	 * restarts too), so the library's HTTP requests fail as on a phone without network.
	 */
	public void network(boolean on) throws IOException {
		// Cleared first, so network(true) points the proxy back at the game server.
		offlinePort = 0;
		if (!on) {
			// Port 0 takes a free port; the socket closes at the end of the block, leaving a port
			// where nothing listens.
			try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
				offlinePort = closed.getLocalPort();
			}
		}
		System.setProperty("http.proxyPort", String.valueOf(offlinePort != 0 ? offlinePort : GameServer.start()));
	}

	/** Ends the Activities as Android would, then starts the app again on the same storage. */
	public GameActivity restart() {
		exit();
		return start();
	}

	/** Ends the library's Activities and the game's as Android would when the app is left. */
	public void exit() {
		// Library screens finish from the top down, each handing its result to the one below
		// before the game ends.
		while (!above.isEmpty()) {
			top().finish();
			closeTop();
		}
		if (!activity().isFinishing()) {
			activity().finish();
		}
		// The game ends only after every library screen above it is closed.
		controller.pause().stop().destroy();
		// an overlay message goes with the window it was shown over, as on Android
		View overlay = AndroidScreens.overlayView();
		if (overlay != null) {
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		}
		settle();
	}

	/**
	 * Ends the app and starts it as on another phone: a fresh install (the app's files, databases
	 * and preferences gone) on a device with the given id.
	 */
	public GameActivity device(String androidId) {
		exit();
		android.app.Application app = RuntimeEnvironment.getApplication();
		File data = app.getFilesDir().getParentFile();
		// The files, databases and preferences folders all sit under the parent of the files
		// folder.
		for (String dir : new String[] { "files", "databases", "shared_prefs" }) {
			delete(new File(data, dir));
		}
		// Set before start, so the library reads the new id on its first launch.
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, androidId);
		return start();
	}

	private static void delete(File file) {
		// Children are deleted first because a folder must be empty to be deleted. A missing file
		// is ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** The Activity on top: a library screen, or else the game. */
	public Activity top() {
		return above.isEmpty() ? activity() : above.get(above.size() - 1).get();
	}

	public boolean gameOnTop() {
		// A dialog over the game also means the game is not on top.
		return above.isEmpty() && AndroidScreens.topDialog() == null;
	}

	/** A "social" step of the launcher; what the screen and the delegates show after it. */
	public String social(String call) {
		// Arguments are split on single spaces, so no argument can contain one.
		SocialCalls.call(this, call.split(" "));
		settle();
		return describe();
	}

	/** Records what a library delegate got, for the next describe. */
	public void event(String text) {
		events.add(text);
	}

	/**
	 * Lets the library's background work (requests, the channel) finish and its results reach the
	 * main thread, without moving the clock; then plays Android's part for Activities started or
	 * finished meanwhile.
	 */
	public void settle() {
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0;
		// Settled means 4 quiet rounds in a row, about 100 ms of real time. After 10 s it returns
		// anyway, without failing.
		while (quiet < 4 && System.currentTimeMillis() < end) {
			// Runs only tasks already due; the looper's clock does not move.
			ShadowLooper.idleMainLooper();
			// follow() comes first, so Activities started by the tasks just run count as activity.
			boolean busy = follow() || !ShadowLooper.shadowMainLooper().isIdle() || requestsRunning();
			quiet = busy ? 0 : quiet + 1;
			try {
				// Lets the library's background threads make progress between rounds.
				Thread.sleep(25);
			} catch (InterruptedException ex) {
				// The interrupt flag is kept and the wait ends early.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private static boolean requestsRunning() {
		if (Papaya.viewCache == null) {
			return false;
		}
		synchronized (Papaya.viewCache) {
			if (!((List<?>) get(Papaya.viewCache, "httpWorkers")).isEmpty() || !((List<?>) get(Papaya.viewCache, "tcpWorkers")).isEmpty()) {
				return true;
			}
			// a queued request that may go now (one that waits for a session waits for the login)
			boolean session = UserSession.getInstance().getSessionKey() != null;
			try {
				for (Object request : (List<?>) get(Papaya.viewCache, "pendingRequests")) {
					// A request that needs a session counts only once a session key exists;
					// otherwise settle would wait the full 10 s for a login.
					if (session || !((com.jalvedex.support.UrlRequest) request).isRequireSid()) {
						return true;
					}
				}
			} catch (java.util.ConcurrentModificationException ex) {
				return true; // the queue is changing: not settled
			}
			return false;
		}
	}

	/** Starts the Activities the app asked for and closes the finished ones; true when anything changed. */
	private boolean follow() {
		boolean changed = false;
		ShadowActivity.IntentForResult next;
		// Every Activity started since the last look is opened in order, each over the previous
		// one.
		while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
			open(next.intent, next.requestCode);
			changed = true;
		}
		// Stops at the first screen that is not finishing; a finished screen under a live one
		// waits until the top one closes.
		while (!above.isEmpty() && top().isFinishing()) {
			closeTop();
			changed = true;
		}
		List<Activity> screens = new ArrayList<Activity>();
		for (ActivityController<? extends Activity> screen : above) {
			screens.add(screen.get());
		}
		// update is called first, so the widgets are always brought up to date even when something
		// already changed.
		return widgets.update(screens) || changed;
	}

	private void open(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(activity().getPackageName())) {
			// A chooser wraps the real intent in EXTRA_INTENT; that inner one is what gets
			// recorded.
			Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			Intent shown = inner != null ? inner : intent;
			events.add("intent " + shown.getAction() + (shown.getData() != null ? " " + shown.getData() : "")
				+ (shown.getStringExtra(Intent.EXTRA_TEXT) != null ? " text=\"" + shown.getStringExtra(Intent.EXTRA_TEXT) + "\"" : ""));
			// Only the last request for a result is kept; an earlier one that was not answered is
			// lost.
			if (requestCode >= 0) {
				// the other app (the camera, the gallery) answers it later: see result
				outsideRequest = requestCode;
			}
			return;
		}
		try {
			// An unknown class fails before the screen below is paused, so nothing changes but the
			// event.
			Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> below = above.isEmpty() ? controller : above.get(above.size() - 1);
			// The order Android keeps: the old screen pauses, the new one is created and resumed,
			// then the old one stops.
			below.pause();
			widgets.pause(below.get());
			above.add(Robolectric.buildActivity(type, intent).setup());
			requestCodes.add(requestCode);
			below.stop();
		} catch (ClassNotFoundException ex) {
			events.add("no activity " + component.getClassName());
		}
	}

	/** The request code of the last intent for another app started for a result, until it answers (-1: none). */
	private int outsideRequest = -1;

	/**
	 * The other app's answer (the camera's, the gallery's) to the intent the top screen started for
	 * a result, handed back as Android does: the result code and the Intent it returns (a picture's
	 * URI), or null.
	 */
	public void result(int resultCode, Intent data) {
		if (outsideRequest < 0) {
			throw new IllegalArgumentException("No intent for another app waits for a result on " + describe());
		}
		int requestCode = outsideRequest;
		// Cleared before the answer goes, so it can be given once only.
		outsideRequest = -1;
		try {
			// Called by reflection because onActivityResult is protected.
			Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			result.setAccessible(true);
			// When the top screen is a tab host, its current tab gets the result.
			result.invoke(widgets.resultTarget(top()), requestCode, resultCode, data);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
		settle();
	}

	/** Destroys the top library Activity and hands its result to the one below, which comes back. */
	private void closeTop() {
		ActivityController<? extends Activity> closing = above.remove(above.size() - 1);
		int requestCode = requestCodes.remove(requestCodes.size() - 1);
		// Taken before destroy, so the result set by the closing screen can still be read.
		ShadowActivity shadow = Shadows.shadowOf(closing.get());
		closing.pause();
		widgets.destroy(closing.get());
		closing.stop().destroy();
		ActivityController<? extends Activity> below = above.isEmpty() ? controller : above.get(above.size() - 1);
		// Only screens started for a result (code >= 0) hand one back, and it arrives before the
		// screen below resumes, as on Android.
		if (requestCode >= 0) {
			try {
				Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				result.setAccessible(true);
				result.invoke(widgets.resultTarget(below.get()), requestCode, shadow.getResultCode(), shadow.getResultIntent());
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(ex);
			}
		}
		below.restart().resume();
		widgets.resume(below.get());
	}

	public GameActivity activity() {
		return controller.get();
	}

	public MainGame game() {
		return activity().getGame();
	}

	public void frames(int count) {
		// Moves the looper's clock 16 ms a frame: frames(3) is 48 ms.
		ShadowLooper.idleMainLooper(count * 16L, TimeUnit.MILLISECONDS);
	}

	/** Frames until the current screen is of the given class, at most the given count. */
	public boolean waitFor(Class<?> screen, int maxFrames) {
		// Checked before each frame; with 0 frames the screen is checked once.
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
		Level level = level();
		// With 10 columns and 6 rows, cell (0, 2) is at x = 2.5 * 80 = 200 and y = 0.5 * 80 = 40,
		// so row 0 is the bottom row.
		tap((column + 0.5f) * 800f / level.getColumns(), (row + 0.5f) * 480f / level.getRows());
	}

	private void touch(int action, float x, float y) {
		GameActivity activity = activity();
		float px = x * activity.getResources().getDisplayMetrics().widthPixels / 800f;
		// On a 1600x960 display, (400, 120) becomes pixel (800, 720): y is flipped from the
		// bottom, then scaled.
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
		Dialog dialog = AndroidScreens.topDialog();
		if (dialog != null) {
			// Back goes to the top dialog first, then to the top library screen, and only then to
			// the game.
			dialog.onBackPressed();
			settle();
		} else if (!above.isEmpty()) {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			settle();
		} else {
			key(KeyEvent.KEYCODE_BACK);
		}
	}

	/** The web page on top: the last shown page of the top dialog or library screen. */
	public android.webkit.WebView webView() {
		android.webkit.WebView web = AndroidScreens.lastWebView(AndroidScreens.root(top()));
		if (web == null) {
			// a dialog without a page (a progress dialog) over the screen: the screen's page still runs
			web = AndroidScreens.lastWebView(top().getWindow().getDecorView());
		}
		if (web == null) {
			throw new IllegalArgumentException("No web page on " + describe());
		}
		return web;
	}

	/** Lets the page on its way finish: the controller takes it 200 ms after the WebView did. */
	public void loaded() {
		settle();
		frames(15);
		settle();
	}

	/** Follows a link on the top web page, as the WebView does when the page's link is clicked. */
	public void link(String url) {
		android.webkit.WebView web = webView();
		// The page must have a client; the URL is loaded only when the client does not take it
		// over.
		if (!Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
			web.loadUrl(url);
		}
		settle();
	}

	/**
	 * Calls the top page's script bridge, window.Papaya.CALL(ARGS), on a thread of its own as the
	 * WebView's JavaScript does, while the main thread runs; records what the call returns, and
	 * returns it. The arguments are given as their texts (String.valueOf).
	 */
	public Object page(String call, Object... args) throws Exception {
		Object script = Shadows.shadowOf(webView()).getJavascriptInterface("Papaya");
		Method method = null;
		// Only public methods count; with several of the same name and argument count, the last
		// one found is used.
		for (Method m : script == null ? new Method[0] : script.getClass().getMethods()) {
			if (m.getName().equals(call) && m.getParameterTypes().length == args.length) {
				method = m;
			}
		}
		if (method == null) {
			throw new IllegalArgumentException("No bridge call " + call + " with " + args.length + " arguments");
		}
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			Class<?> type = method.getParameterTypes()[i];
			String arg = String.valueOf(args[i]);
			// Each argument is parsed for its parameter's type: "5" becomes Integer 5 for an int.
			// For booleans, anything but "true" gives false. Text that is not a number throws. The
			// text "null" gives null for other types.
			values[i] = type == int.class ? Integer.valueOf(arg) : type == long.class ? Long.valueOf(arg)
				: type == float.class ? Float.valueOf(arg) : type == double.class ? Double.valueOf(arg)
				: type == boolean.class ? Boolean.valueOf(arg) : "null".equals(arg) ? null : arg;
		}
		final Method target = method;
		final Object[] result = new Object[1];
		Thread js = new Thread(() -> {
			try {
				result[0] = target.invoke(script, values);
			} catch (ReflectiveOperationException ex) {
				// A failure inside the call is returned and recorded, not thrown.
				result[0] = ex.getCause() != null ? ex.getCause() : ex;
			}
		}, "JavaBridge");
		js.start();
		// The main looper keeps running while the call waits, so a call that needs the main thread
		// can finish. There is no time limit.
		while (js.isAlive()) {
			ShadowLooper.idleMainLooper();
			js.join(20);
		}
		settle();
		// Calls returning void are recorded only when they failed.
		if (method.getReturnType() != void.class || result[0] instanceof Throwable) {
			event(call + " -> " + result[0]);
		}
		return result[0];
	}

	/**
	 * The script bridge (window.Papaya) of a library page the test opens itself over the top
	 * Activity, for the page calls made on it.
	 */
	public WebScriptBase bridge() {
		// The page is made with the top Activity as its context.
		PapayaWebView page = new PapayaWebView(top());
		return (WebScriptBase) Shadows.shadowOf(page).getJavascriptInterface("Papaya");
	}

	/** Fills the field with the given id on the library screen on top. */
	public void type(String id, String text) {
		if (!AndroidScreens.type(AndroidScreens.root(top()), id, text)) {
			throw new IllegalArgumentException("No field " + id + " on " + describe());
		}
	}

	public void menu() {
		key(KeyEvent.KEYCODE_MENU);
	}

	/** Taps the centre of the button on the current screen whose label or id is given. */
	public void click(String label) {
		if (!gameOnTop()) {
			View root = AndroidScreens.root(top());
			if (!AndroidScreens.click(root, label) && !clickOverlay(label)) {
				throw new IllegalArgumentException("No view " + label + " on " + describe());
			}
			settle();
			return;
		}
		Button button = button(label);
		if (button == null) {
			// the library's views over the game: the news banner, the logo button, an overlay message
			if (AndroidScreens.click(AndroidScreens.root(activity()), label) || clickOverlay(label)) {
				settle();
				return;
			}
			throw new IllegalArgumentException("No button " + label + " on " + describe());
		}
		// Taps the button's centre in game coordinates: x + width / 2, y + height / 2.
		tap(number(button, "x") + number(button, "width") / 2, number(button, "y") + number(button, "height") / 2);
	}

	/** Fills the registration prompt on screen (password "secret1") and registers; the screen after it. */
	public String register(String name) {
		assertTrue(AndroidScreens.topDialog() instanceof RegisterDialog);
		type("accountBox", name);
		click("#passwordBox");
		type("passwordBox", "secret1");
		click("#confirmButton");
		settle();
		return describe();
	}

	private static boolean clickOverlay(String label) {
		View overlay = AndroidScreens.overlayView();
		return overlay != null && AndroidScreens.click(overlay, label);
	}

	public Button button(String label) {
		label = label.startsWith("#") ? label.substring(1) : label;
		for (Button button : buttons(screen())) {
			// The label matches ignoring case, the id only exactly; the first button found in
			// field order wins.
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

	public Screen screen() {
		return (Screen) get(game(), "currentScreen");
	}

	public Level level() {
		return screen() instanceof GameScreen ? ((GameScreen) screen()).levelLogic : Level.getInstance();
	}

	/** The current screen: its class, the screen under it, its buttons and its state. */
	public String describe() {
		// The game is described only when no library screen or dialog is over it.
		StringBuilder text = new StringBuilder(above.isEmpty() && AndroidScreens.topDialog() == null ? describeGame()
			: AndroidScreens.describe(top()) + (above.isEmpty() ? "" : " over " + activity().getClass().getSimpleName()));
		text.append(screens.newToasts());
		if (Papaya.isInitialized()) {
			UserSession session = UserSession.getInstance();
			text.append(" | social: launches=").append(launches())
				.append(" pages=").append(WebPageManager.getInstance().getVersion())
				.append(" uid=").append(session.getUID()).append(" nickname=").append(session.getNickname())
				.append(session.isCasual() ? " (casual)" : "").append(" channel=").append(Papaya.messageChannel.isConnected() ? "on" : "off");
		}
		// Taking the scripts also clears them, so each appears in one description only.
		List<String> scripts = AndroidWidgets.scripts();
		if (!scripts.isEmpty()) {
			events.add("page ran " + String.join("; ", scripts));
		}
		for (String event : events) {
			text.append(" | ").append(event);
		}
		// Each event is shown once.
		events.clear();
		return text.toString();
	}

	/** The scripts given to pages since the last call (AndroidWidgets.scripts), joined by "; ". */
	public static String ran() {
		return String.join("; ", AndroidWidgets.scripts());
	}

	/** Whether the library logged a line (tag jalvedex) containing the text. */
	public static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jalvedex")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The launches the library counts in its settings database ("init_times" holds the next one). */
	public static int launches() {
		// With "init_times" at 4 this gives 3 launches; an empty database gives 0.
		return com.jalvedex.support.DatabaseManager.getInstance().settingDB().kvInt("init_times", 1) - 1;
	}

	/** The game's screen: its class, the screen under it, its buttons and its state. */
	private String describeGame() {
		if (activity().isFinishing()) {
			return "activity finished";
		}
		Screen screen = screen();
		StringBuilder text = new StringBuilder(screen == null ? "no screen" : screen.getClass().getSimpleName());
		Object wrapped = screen == null ? null : find(screen, "wrapped");
		if (wrapped != null) {
			text.append(" over ").append(wrapped.getClass().getSimpleName());
		}
		List<String> labels = new ArrayList<String>();
		for (Button button : buttons(screen)) {
			boolean enabled = (Boolean) get(button, "enabled");
			boolean shown = (Boolean) get(button, "showLabel");
			String label = String.valueOf(get(button, "label"));
			Object stars = find(button, "starCount");
			// An empty label shows as "#" plus the id. "(off)" wins over "(locked)", and stars
			// show as "*3".
			labels.add((label.isEmpty() ? "#" + button.getId() : label) + (!enabled ? "(off)" : !shown ? "(locked)" : "")
				+ (stars != null && (Integer) stars > 0 ? "*" + stars : ""));
		}
		text.append(" buttons=").append(labels);
		for (Object group : groups(screen)) {
			// A selection of 0 shows ON; any other value shows OFF.
			text.append(' ').append(get(group, "label")).append('=').append((Integer) get(group, "selected") == 0 ? "ON" : "OFF");
		}
		Object panel = find(screen, "currentSelector");
		if (panel != null) {
			text.append(" chapter=").append(get(panel, "level")).append(" title=").append(get(panel, "title"));
		}
		if (screen instanceof GameScreen) {
			Level level = ((GameScreen) screen).levelLogic;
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
		String views = AndroidScreens.views(activity().getWindow().getDecorView());
		if (!views.equals("[]")) {
			text.append(" views=").append(views);
		}
		return text.append(AndroidScreens.overlay()).toString();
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

	private static List<Button> buttons(Object screen) {
		List<Button> buttons = new ArrayList<Button>();
		for (Object value : fieldValues(screen, Object.class)) {
			if (value instanceof Button) {
				buttons.add((Button) value);
			} else if (value instanceof Collection) {
				for (Object item : (Collection<?>) value) {
					if (item instanceof Button) {
						buttons.add((Button) item);
					} else if (item instanceof ToggleGroup) {
						// A toggle group's buttons are found through its own fields.
						buttons.addAll(buttons(item));
					}
				}
			} else if (value != null && value.getClass().getSimpleName().equals("LevelPanel")) {
				// The level panel is known by its class's simple name.
				for (Button button : (Button[]) get(value, "levelButtons")) {
					buttons.add(button);
				}
			}
		}
		return buttons;
	}

	/** The values of the object's own fields (not those of Screen) of the given type. */
	private static List<Object> fieldValues(Object object, Class<?> type) {
		List<Object> values = new ArrayList<Object>();
		// Fields of Screen and Object are not searched; a null object gives an empty list.
		for (Class<?> c = object == null ? null : object.getClass(); c != null && c != Screen.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// wrapped is the screen underneath; leaving it out keeps that screen's buttons out
				// of this one's. nextLevel is left out as well.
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
		// The nearest class declaring the name wins, so a subclass field hides one of the same
		// name above it.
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
			// Both a missing field and a null value give null, so they cannot be told apart.
			return object == null ? null : get(object, name);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
