package com.belmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import com.jalvedex.Papaya;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.social.SocialRegistrationActivity;
import com.jalvedex.social.internal.SocialInternalBase;
import com.jalvedex.support.DatabaseManager;
import com.jalvedex.support.LoginDialog;
import com.jalvedex.support.RegisterDialog;
import com.jalvedex.support.UserSession;
import com.jalvedex.support.WebPageManager;
import gameservice.GameServer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The library's start with the app, its login, registration and welcome screen, through the app as it joins them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryStartTest {
	private final AppDriver app = new AppDriver();

	@Before
	public void freshServer() {
		// Each test gets fresh servers and an empty game server, so no account from an earlier
		// test carries over.
		AppDriver.startServers();
		GameServer.reset();
	}

	private void register(String name, String password) {
		// A score for the casual account opens the registration dialog, as asserted next.
		PPYSocial.setScore(app.top(), 120, null);
		app.settle();
		assertTrue(AndroidScreens.topDialog() instanceof RegisterDialog);
		app.type("accountBox", name);
		app.click("#passwordBox");
		app.type("passwordBox", password);
		app.click("#confirmButton");
	}

	@Test
	public void startLogsInAndQuitTearsDownForTheNextStart() {
		app.startLoggedIn();
		UserSession session = UserSession.getInstance();
		assertTrue(Papaya.isInitialized());
		assertNotNull(session.getSessionKey());
		assertTrue(session.isCasual());
		assertTrue(Papaya.messageChannel.isConnected());
		// Robolectric gives each test empty settings, so this first start counts 1.
		assertEquals(1, AppDriver.launches());
		assertEquals("pages updated at start", 1, WebPageManager.getInstance().getVersion());
		assertTrue(app.describe().contains("delegate: onSessionUpdated"));
		int uid = session.getUID();

		app.exit();
		assertFalse(Papaya.isInitialized());
		assertFalse(Papaya.messageChannel.isRunning());
		assertEquals(0, session.getUID());

		app.start();
		app.settle();
		assertEquals("launch count kept in the settings", 2, AppDriver.launches());
		// The stored login brings back the same account after the quit.
		assertEquals("the same account again", uid, session.getUID());
		assertTrue(Papaya.messageChannel.isConnected());
	}

	@Test
	public void aStartRightAfterTheQuitKeepsTheLibraryUp() {
		app.startLoggedIn();
		// The config is taken before the quit so the same one starts the library again.
		PPYSocial.Config config = SocialInternalBase.getInstance().getSocialConfig();
		PPYSocial.quit();
		PPYSocial.initWithConfig(app.activity(), config);
		app.settle();
		assertTrue(PPYSocial.isInitialized());
		assertTrue(Papaya.messageChannel.isConnected());
	}

	@Test
	public void aQuitWhileTheStartStillRunsInTheBackgroundLeavesTheNextStartWorking() {
		// a slow phone: the start's background part still runs as the game exits
		AtomicBoolean exiting = new AtomicBoolean();
		// Each background task gets its own thread. It polls every 1 ms until exiting is set, then
		// waits 300 ms more, so it runs only after the exit has begun.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
			while (!exiting.get()) {
				LockSupport.parkNanos(1_000_000L);
			}
			LockSupport.parkNanos(300_000_000L);
			task.run();
		}).start());
		app.start();
		exiting.set(true);
		app.exit();
		assertFalse(Papaya.isInitialized());
		// Back to the default executor before the second start, so that start runs its background
		// part normally.
		ShadowPausedAsyncTask.overrideExecutor(null);

		app.start();
		app.settle();
		assertTrue(Papaya.isInitialized());
		// Resources resolve again, so the library is tied to the new start.
		assertEquals("the start has the app again", "en", Papaya.getString("lang"));
		assertTrue(Papaya.messageChannel.isConnected());
	}

	@Test
	public void registrationChecksItsFieldsThenChangesTheAccount() {
		app.startLoggedIn();
		int uid = UserSession.getInstance().getUID();
		register("", "secret1");
		assertTrue(app.describe().contains("Please enter a name."));
		// The empty name is refused before anything goes to the server; the account stays casual.
		assertTrue("nothing sent", GameServer.user(uid).contains("\"casual\":1"));

		// Only the name is retyped; the password fields keep what was typed before.
		app.type("accountBox", "maze");
		app.click("#confirmButton");
		assertEquals("maze", UserSession.getInstance().getNickname());
		assertFalse(UserSession.getInstance().isCasual());
		assertTrue(GameServer.user(uid).contains("\"nickname\":\"maze\""));
		assertTrue(GameServer.user(uid).contains("\"casual\":0"));
	}

	@Test
	public void loginDialogSignsIntoAnAccountRegisteredBefore() {
		app.startLoggedIn();
		int registered = UserSession.getInstance().getUID();
		register("maze", "secret1");
		// Another device gets its own casual account, with a different uid.
		app.device("phone-2");
		app.settle();
		assertTrue(UserSession.getInstance().getUID() != registered);

		PPYSocial.setScore(app.top(), 5, null);
		app.settle();
		app.click("#awayButton");
		app.click("#facebookButton");
		// The outside sign-in service cannot be reached here, so only the failure toast shows.
		assertTrue("Facebook cannot be reached", app.describe().contains("toast=\"Sign-in failed, please try again.\""));
		app.click("#papayaButton");
		assertTrue(AndroidScreens.topDialog() instanceof LoginDialog);
		app.type("unBox", "maze");
		app.type("pwBox", "wrong1");
		app.click("#loginButton");
		assertTrue(app.describe().contains("Wrong name or password"));

		app.type("pwBox", "secret1");
		app.click("#loginButton");
		assertEquals(registered, UserSession.getInstance().getUID());
		assertEquals("maze", UserSession.getInstance().getNickname());
		assertTrue(app.describe().contains("onAccountChanged"));
	}

	@Test
	public void welcomeShowsWhenTheServerTurnsAutoLoginOff() {
		app.startLoggedIn();
		PPYSocial.show(app.top(), PPYSocial.LOCAL_LEADERBOARD);
		app.settle();
		app.frames(15);
		app.link("papaya://papayalogout");
		assertTrue(app.top() instanceof SocialRegistrationActivity);
		assertTrue(PPYSocial.isForceShowWelcome());

		app.click("#welcomeLoginButton");
		assertFalse(PPYSocial.isForceShowWelcome());
		assertTrue(UserSession.getInstance().getUID() > 0);
	}

	@Test
	public void resourceHelpersAndChannelSend() {
		app.startLoggedIn();
		assertEquals("en", Papaya.getString("lang"));
		// A missing string gives "" and a missing drawable a ColorDrawable, never null.
		assertEquals("", Papaya.getString("no_such_string"));
		assertTrue(Papaya.getDrawable("no_such_drawable") instanceof ColorDrawable);

		Papaya.send(109, "chat");
		app.settle();
		assertEquals(1, DatabaseManager.getInstance().featureVisible("chat"));
	}
}
