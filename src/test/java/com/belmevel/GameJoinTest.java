package com.belmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.belmevel.screen.GameScreen;
import com.belmevel.screen.LevelEndScreen;
import com.belmevel.screen.LevelSelectScreen;
import com.belmevel.screen.MainMenuScreen;
import com.belmevel.screen.OptionsScreen;
import com.belmevel.screen.PauseScreen;
import com.belmevel.screen.SplashScreen;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.social.PPYFeedView;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.support.RecommendDialog;
import com.jalvedex.support.RegisterDialog;
import com.jalvedex.support.UserSession;
import com.jalvedex.web.WebActivity;
import gameservice.GameServer;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The game's calls joined to the library (Rank, Share, the score, the poster's start, the news
 * banner and the logo button over the game), the banner's news, the logo's unread badge, overlay
 * messages, and recommending the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJoinTest {
	private final AppDriver app = new AppDriver();

	@Before
	public void freshServer() {
		GameServer.reset();
	}

	@After
	public void leaveTheApp() {
		app.exit();
	}

	private View banner() {
		return app.activity().findViewById(R.id.banner);
	}

	private View logo() {
		return app.activity().findViewById(R.id.logo);
	}

	private String bannerText() {
		TextSwitcher text = (TextSwitcher) app.activity().findViewById(R.id.bantext);
		return String.valueOf(((TextView) text.getCurrentView()).getText());
	}

	/** Starts the app with no network and settles it; the returned step brings the network back. */
	private Runnable startOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = Shadows.shadowOf(connectivity);
		// Kept before nulling, so the returned step brings back the same network.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		app.start();
		app.settle();
		return () -> network.setActiveNetworkInfo(online);
	}

	private String bannerCount() {
		TextView count = (TextView) app.activity().findViewById(R.id.bannumber);
		// A hidden count reads as "", so tests can assert that no count shows.
		return count.getVisibility() == View.VISIBLE ? String.valueOf(count.getText()) : "";
	}

	private String server(int uid) {
		return GameServer.user(uid);
	}

	private void register(String name) {
		// Checking for the dialog first makes a missing dialog fail with the screen described, not
		// inside type.
		assertTrue(app.describe(), AndroidScreens.topDialog() instanceof RegisterDialog);
		app.type("accountBox", name);
		app.type("passwordBox", "secret1");
		app.click("#confirmButton");
	}

	/** The levels' start screen after a restart, with the news fetched at the login. */
	private void toLevelSelectAfterRestart() {
		app.restart();
		assertTrue(app.waitFor(MainMenuScreen.class, 400));
		app.click("Start");
		assertTrue(app.waitFor(LevelSelectScreen.class, 200));
		// Lets the news fetched at the login reach the banner.
		app.settle();
	}

	@Test
	public void rankOpensTheLeaderboardPage() {
		app.startToMainMenu();
		app.click("Rank");
		app.settle();
		Activity page = app.top();
		assertTrue(app.describe(), page instanceof EntryActivity);
		assertEquals("game", page.getIntent().getStringExtra("active_tab"));
		assertEquals("static_leaderboard", page.getIntent().getStringExtra("active_tab_url"));
	}

	@Test
	public void shareOffersTheAppsLinkToTheAppsThatSendText() {
		app.startToMainMenu();
		app.click("Share");
		Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Belmevel", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.belmevel"));
	}

	@Test
	public void thePostersStartOpensTheMoreAppsPage() throws Exception {
		app.start();
		app.putPoster();
		app.restart();
		assertTrue(app.waitFor(SplashScreen.class, 400));
		app.click("#1");
		app.settle();
		assertTrue(app.describe(), app.top() instanceof WebActivity);
		assertEquals("static_moreapps", app.top().getIntent().getStringExtra("init_url"));
	}

	@Test
	public void theLogoShowsOnTheMainMenuAndTheBannerOffPlay() {
		app.startToMainMenu();
		assertEquals(View.VISIBLE, logo().getVisibility());
		assertEquals(View.GONE, banner().getVisibility());
		app.click("104");
		assertTrue(app.screen() instanceof OptionsScreen);
		assertEquals(View.GONE, logo().getVisibility());
		app.click("100");
		assertEquals(View.VISIBLE, logo().getVisibility());
		app.click("Start");
		assertTrue(app.waitFor(LevelSelectScreen.class, 200));
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertEquals(View.GONE, logo().getVisibility());
		app.click("01");
		assertTrue(app.waitFor(GameScreen.class, 200));
		assertEquals(View.GONE, banner().getVisibility());
		app.menu();
		assertTrue(app.screen() instanceof PauseScreen);
		assertEquals(View.VISIBLE, banner().getVisibility());
	}

	@Test
	public void theStarsOfAWonLevelBecomeTheScoreOnTheMainMenu() {
		app.startToMainMenu();
		int uid = UserSession.getInstance().getUID();
		app.click("Start");
		app.waitFor(LevelSelectScreen.class, 200);
		app.click("01");
		app.waitFor(GameScreen.class, 200);
		app.frames(5);
		app.tapCell(1, 3);
		app.frames(60);
		app.tapCell(3, 5);
		app.frames(60);
		app.tapCell(4, 8);
		app.frames(80);
		app.tapCell(4, 8);
		assertTrue(app.waitFor(LevelEndScreen.class, 100));
		app.frames(300);
		app.click("QUIT");
		app.waitFor(LevelSelectScreen.class, 200);
		app.back();
		assertTrue(app.waitFor(MainMenuScreen.class, 200));
		app.settle();
		// a casual player is asked to register first; skipped, the score goes all the same
		assertTrue(app.describe(), AndroidScreens.topDialog() instanceof RegisterDialog);
		app.click("Skip");
		// The one star the level earned is posted as the default score.
		assertTrue(server(uid), server(uid).contains("\"scores\":{\"default\":1}"));
		assertEquals(1, UserSession.getInstance().getScore());

		// the score the login brings back is the stars: nothing is posted, nobody asked
		app.restart();
		assertTrue(app.waitFor(MainMenuScreen.class, 400));
		app.settle();
		// No dialog after the restart: the score came back with the login, so nothing is posted
		// and nobody is asked to register.
		assertTrue(app.describe(), app.gameOnTop());
	}

	private static byte[] picture() {
		// Any small valid PNG will do. Only its being a picture changes the news format.
		Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3a7d2c);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void theBannersNewsRotateThroughTheirFormatsEachOpeningItsOwnTarget() {
		app.startToMainMenu();
		PPYSocial.postNewsfeed("Level one done", null, null);
		// the first post reaches the server before the second: the server numbers them as they arrive
		app.settle();
		PPYSocial.postNewsfeed("My best maze", null, picture());
		app.settle();
		toLevelSelectAfterRestart();
		int uid = UserSession.getInstance().getUID();
		// Three items: the two posts plus the friends item. The later post is number 2 on the
		// server.
		assertEquals("3", bannerCount());

		// every 4 s the next one, the newest first: a picture (format 1), a post with its poster's
		// avatar (format 0), the friends (format 2)
		String[] texts = new String[3];
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			// Stored by the shown index, so the checks below hold whichever item the banner starts
			// on. seen records the order for the failure message.
			texts[PPYFeedView.selectedIndex] = bannerText();
			seen.append(PPYFeedView.selectedIndex).append('=').append(bannerText()).append("; ");
			if (bannerText().endsWith("My best maze")) {
				app.click("#bantext");
				String screen = app.describe();
				// The picture post opens its photo page through a VIEW intent, not through an
				// activity of the app.
				assertTrue(screen, screen.contains("intent android.intent.action.VIEW " + PapayaConfigBase.socialUrl + "newsphoto?id=2"));
			} else if (bannerText().endsWith("Level one done")) {
				assertTrue(app.describe(), app.describe().contains("image getavatarhead?uid=" + uid));
				app.click("#bantext");
				assertEquals("home", app.top().getIntent().getStringExtra("active_tab"));
				app.back();
			} else {
				assertTrue(app.describe(), app.describe().contains("image getavatarhead?uid=9001, image getavatarhead?uid=9002, image getavatarhead?uid=9003"));
				app.click("#bantext");
				assertEquals("friends", app.top().getIntent().getStringExtra("active_tab"));
				app.back();
			}
			// Enough frames for the 4 s rotation to move to the next item.
			app.frames(250);
		}
		assertEquals(seen.toString(), "Guest" + uid + ": My best maze", texts[0]);
		assertEquals(seen.toString(), "Guest" + uid + ": Level one done", texts[1]);
		assertEquals(seen.toString(), "Your friends here: Alice, Bob, Carol", texts[2]);
	}

	@Test
	public void aTapOnTheBannerAsItsNewsArriveOpensTheHomePage() {
		// started with no network, so the login and the news come once it is back
		startOffline().run();
		// task by task until the news arrive, and the tap before the banner turns to the first one
		for (int i = 0; i < 20000 && bannerCount().isEmpty(); i++) {
			// When the looper is idle, simulated time moves 1 ms and the thread parks 1 ms of real
			// time so the server's threads can answer. Otherwise exactly one task runs. Stepping
			// task by task stops the moment the count shows, before the banner turns to the first
			// news. 20000 rounds cap the wait.
			if (ShadowLooper.shadowMainLooper().isIdle()) {
				LockSupport.parkNanos(1_000_000L);
				ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			} else {
				ShadowLooper.shadowMainLooper().runOneTask();
			}
		}
		assertEquals("1", bannerCount());
		app.activity().findViewById(R.id.bantext).performClick();
		app.settle();
		assertEquals("home", app.top().getIntent().getStringExtra("active_tab"));
	}

	@Test
	public void theBannersCountShowsNinePlusAboveNine() {
		app.startToMainMenu();
		for (int i = 1; i <= 9; i++) {
			PPYSocial.postNewsfeed("Maze " + i, null, null);
		}
		app.settle();
		toLevelSelectAfterRestart();
		// Nine posts plus the friends item make ten; any count above nine shows as "9+".
		assertEquals("9+", bannerCount());
	}

	@Test
	public void theBannerWelcomesUntilTheLoginAndThenShowsTheNews() {
		// no network: the login waits for one
		Runnable online = startOffline();
		assertFalse(UserSession.getInstance().isConnected());
		// Before the login the banner shows the welcome with no count, and a tap still opens the
		// home page.
		assertEquals("Welcome! Tap here to meet other players.", bannerText());
		assertEquals("", bannerCount());
		app.activity().findViewById(R.id.bantext).performClick();
		app.settle();
		assertTrue(app.describe(), app.top() instanceof EntryActivity);
		assertEquals("home", app.top().getIntent().getStringExtra("active_tab"));
		assertEquals("static_home", app.top().getIntent().getStringExtra("active_tab_url"));
		app.back();

		online.run();
		// Frames for the login to run once the network is back. One item: the friends one, since
		// nothing was posted.
		app.frames(120);
		app.settle();
		assertTrue(UserSession.getInstance().isConnected());
		assertEquals("Your friends here: Alice, Bob, Carol", bannerText());
		assertEquals("1", bannerCount());
	}

	@Test
	public void theLogosBadgeCountsTheUnreadNotificationsAndItOpensTheHomePage() {
		app.start();
		app.device("phone-a");
		assertTrue(app.waitFor(MainMenuScreen.class, 400));
		app.settle();
		int uid = UserSession.getInstance().getUID();
		assertEquals("[logo]", AndroidScreens.views(logo()));

		app.device("phone-b");
		// The request comes from phone-b's user, who is asked to register before it goes.
		SocialCalls.call(app, new String[] { "sendFriendRequest", String.valueOf(uid) });
		app.settle();
		register("bobby");
		app.device("phone-a");
		assertTrue(app.waitFor(MainMenuScreen.class, 400));
		app.settle();
		// Back on phone-a, the same user as before the switch.
		assertEquals(uid, UserSession.getInstance().getUID());
		// The single friend request is the one unread notification.
		assertEquals("[logo badge=1]", AndroidScreens.views(logo()));
		app.click("#logo");
		assertTrue(app.describe(), app.top() instanceof EntryActivity);
		assertEquals("home", app.top().getIntent().getStringExtra("active_tab"));
	}

	@Test
	public void theThirdLaunchAsksOnceToRegisterWhenTheBannerAndLogoSeeTheLogin() {
		app.start();
		app.settle();
		app.restart();
		app.settle();
		assertNull(app.describe(), AndroidScreens.topDialog());
		app.restart();
		app.settle();
		// Only the third launch asks, and asks once: exactly one dialog.
		assertEquals(app.describe(), 1, AndroidScreens.dialogs().size());
		assertTrue(app.describe(), app.describe().contains("RegisterDialog [\"Register\", \"Register to see your friends, their news and the rankings.\""));
		app.click("Skip");
		assertTrue(app.describe(), app.gameOnTop());
	}

	@Test
	public void anOverlayMessageShowsOverTheGameTakesItsClickAndHidesAfterItsTime() {
		app.startToMainMenu();
		PPYSocial.createOverlayMessage(PapayaConfigBase.socialUrl + "getavatarhead?uid=9001", "Alice is online",
			v -> app.event("overlay clicked")).show(5000, Gravity.BOTTOM, 90);
		app.settle();
		String screen = app.describe();
		assertTrue(screen, screen.contains("overlay [image getavatarhead?uid=9001, \"Alice is online\"]"));
		app.click("Alice is online");
		screen = app.describe();
		assertTrue(screen, screen.contains("overlay clicked"));
		app.frames(320);
		assertNull(AndroidScreens.overlayView());
	}

	@Test
	public void aRecommendationIsPostedAfterRegisteringAndShownInTheServersOverlay() {
		app.startToMainMenu();
		int uid = UserSession.getInstance().getUID();
		PPYSocial.recommendMyApp(app.top(), "Come sneak with me");
		app.settle();
		register("mazer");
		// The recommend dialog comes only after registering, and keeps the text it was opened
		// with.
		assertTrue(app.describe(), app.describe().contains("RecommendDialog [\"Recommend this game\", field recommendText=\"Come sneak with me\""));
		app.type("recommendText", "Sneak with me through the mazes");
		app.click("Send");
		// The post counts only after Send in the recommend dialog.
		assertTrue(server(uid), server(uid).contains("\"posts\":1"));
		String screen = app.describe();
		assertTrue(screen, screen.contains("overlay [\"Posted to your friends\", image getavatarhead?uid=" + uid
			+ ", \"Sneak with me through the mazes\"]"));
		app.click("Sneak with me through the mazes");
		assertEquals("home", app.top().getIntent().getStringExtra("active_tab"));
		// Clicking the overlay opens the home page and removes the overlay.
		assertNull(AndroidScreens.overlayView());
	}

	@Test
	public void noRecommendationGoesWhenRegistrationOrTheDialogIsCancelled() {
		app.startToMainMenu();
		int uid = UserSession.getInstance().getUID();
		PPYSocial.recommendMyApp(app.top(), "Come sneak with me");
		app.settle();
		// Back on the registration dialog drops the whole recommendation: no recommend dialog
		// follows.
		app.back();
		assertNull(app.describe(), AndroidScreens.topDialog());

		PPYSocial.recommendMyApp(app.top(), "Come sneak with me");
		app.settle();
		register("mazer");
		assertTrue(app.describe(), AndroidScreens.topDialog() instanceof RecommendDialog);
		app.click("Cancel");
		assertNull(app.describe(), AndroidScreens.topDialog());
		// Cancelling the recommend dialog after registering posts nothing either.
		assertTrue(server(uid), server(uid).contains("\"posts\":0"));
	}
}
