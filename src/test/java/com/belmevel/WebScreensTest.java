package com.belmevel;

import static com.belmevel.AppDriver.logged;
import static com.belmevel.AppDriver.ran;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.social.SocialRegistrationActivity;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.StreamUtils;
import com.jalvedex.support.UserSession;
import com.jalvedex.utils.CountryCodeActivity;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.view.WebDialog;
import com.jalvedex.web.ExternalWebActivity;
import com.jalvedex.web.WebActivity;
import com.jalvedex.web.WebScriptBase;
import gameservice.GameServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The library's web screens, through the app as it opens them: the page Activities and the tab
 * host, page loading and navigation, and the calls a page makes on its script bridge (played as
 * the page's JavaScript would make them), against the game server and channel stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidWidgets.Scripts.class)
public class WebScreensTest {
	private static final String SOCIAL = "http://www.gameservice.example/social/";
	private final AppDriver app = new AppDriver();

	@Before
	public void freshServer() {
		AppDriver.startServers();
		GameServer.reset();
	}

	@After
	public void leave() {
		app.exit();
	}

	private void start() {
		app.start();
		app.settle();
		assertTrue(UserSession.getInstance().isConnected());
	}

	private void show(int pageId) {
		PPYSocial.show(app.top(), pageId);
		app.loaded();
	}

	private void link(String url) {
		app.link(url);
		app.loaded();
	}

	/** The URL of the page shown on top. */
	private String url() {
		return Shadows.shadowOf(app.webView()).getLastLoadDataWithBaseURL().baseUrl;
	}

	private String tab() {
		return ((EntryActivity) app.top()).getTabHost().getCurrentTabTag();
	}

	@Test
	public void everyPageOpensInItsActivityAndTabWithItsUrl() {
		start();
		String[] pages = { "static_home", "static_friends", "static_photos", "static_mail", "static_newavatarnavi",
			"static_leaderboard", "static_localleaderboard", "static_invite", "static_achievement", "static_mycircles", null,
			"static_challenge_list", "static_moreapps", "static_signup_complete", "static_moreapps", "static_getpapayas",
			"static_findfriends", "static_request" };
		String[] tabs = { "home", "friends", null, null, null, "game", null, null, "game", "circle", null, null, null, null,
			"game", null, null, null };
		for (int id = 0; id < pages.length; id++) {
			if (pages[id] == null) {
				continue;
			}
			show(id);
			assertEquals("page " + id, SOCIAL + pages[id], url());
			if (tabs[id] != null) {
				assertEquals("page " + id, tabs[id], tab());
			} else {
				assertTrue("page " + id, app.top() instanceof WebActivity);
			}
			app.back();
			assertTrue(app.gameOnTop());
		}
		show(PPYSocial.LOCATION);
		assertTrue(app.gameOnTop());
		assertEquals("LBS is not enabled", ShadowToast.getTextOfLatestToast());

		PPYSocial.showLeaderboard(app.top(), "easy", false);
		app.loaded();
		assertEquals(SOCIAL + "static_localleaderboard?name=easy", url());
		app.back();
		PPYSocial.showLeaderboard(app.top(), "easy", true);
		app.loaded();
		assertEquals(SOCIAL + "static_leaderboard?name=easy", url());
		assertEquals("game", tab());
		app.back();
		PPYSocial.showURL(app.top(), "static_invite?from=game");
		app.loaded();
		assertEquals(SOCIAL + "static_invite?from=game", url());
		app.back();
		int uid = UserSession.getInstance().getUID();
		PPYSocial.showHome(app.top(), uid);
		app.loaded();
		assertEquals("the own home", SOCIAL + "static_friend_home?uid=" + uid, url());
		app.back();
		PPYSocial.showHome(app.top(), 99999);
		app.loaded();
		assertEquals("a stranger's", SOCIAL + "static_userinfo?uid=99999", url());
		app.back();
		PPYSocial.showBillingChannel(app.top(), 300, false);
		app.loaded();
		assertEquals(SOCIAL + "static_getpapayas?papayas=300", url());
	}

	@Test
	public void theTabHostSwitchesTabsTakesPagesAndShowsBadges() throws Exception {
		start();
		show(PPYSocial.HOME);
		EntryActivity host = (EntryActivity) app.top();
		app.click("Friends");
		app.loaded();
		assertEquals("friends", tab());
		assertEquals(SOCIAL + "static_friends", url());
		assertEquals(1, app.page("isInTabbar"));
		assertEquals("friends", app.page("tabName"));

		show(PPYSocial.ACHIEVEMENT);
		assertSame("the running tab host takes the page", host, app.top());
		assertEquals("game", tab());
		assertEquals(SOCIAL + "static_achievement", url());

		TextView homeBadge = (TextView) host.getTabWidget().getChildAt(0).findViewById(com.jalvedex.support.R.id("tab_badge"));
		TextView friendsBadge = (TextView) host.getTabWidget().getChildAt(1).findViewById(com.jalvedex.support.R.id("tab_badge"));
		app.page("setBadgeValue", "home", "7", 0);
		assertEquals("7", homeBadge.getText().toString());
		app.page("setBadgeValue", "home", "9", 1);
		assertEquals("a page's own value comes before the shared one", "7", homeBadge.getText().toString());
		app.page("setBadgeValue", "home", "", 0);
		assertEquals("9", homeBadge.getText().toString());
		assertTrue(app.describe().contains("\"Home\", \"9\", \"Friends\""));
		app.page("setBadgeValue", "friends", "", 0);
		assertFalse(friendsBadge.isShown());

		app.back();
		assertTrue("back on a tab's first page closes the tab host", app.gameOnTop());
	}

	@Test
	public void linksHistoryTitlesAndBackMoveThroughThePages() throws Exception {
		start();
		show(PPYSocial.PHOTOS);
		Activity screen = app.top();
		link("papaya://slidenewpage~static_invite");
		link("papaya://slidenewpage~static_mail");
		assertEquals(3, app.page("historyCount"));
		assertEquals(2, app.page("historyIndex"));
		assertEquals("[\"" + SOCIAL + "static_photos\",\"" + SOCIAL + "static_invite\",\"" + SOCIAL + "static_mail\"]",
			app.page("histories").toString().replace("\\/", "/"));

		app.page("updateTitle_", "Mail box");
		assertEquals("Mail box", screen.getTitle().toString());
		app.page("setTitleJson_", "{\"title\":\"Mail\",\"leftbtn\":{\"action\":\"askFirst()\"}}");
		assertEquals("Mail", screen.getTitle().toString());
		app.page("updateTitle_", "Other");
		assertEquals("the title context wins", "Mail", screen.getTitle().toString());
		ran();
		app.back();
		assertEquals("the left button's action takes BACK", "askFirst()", ran());
		assertEquals(SOCIAL + "static_mail", url());

		app.page("setTitleJson_", "{\"title\":\"Mail\"}");
		app.back();
		assertEquals(SOCIAL + "static_invite", url());
		link("papaya://slidetoright~static_request");
		assertEquals("a slide replaces the page", 2, app.page("historyCount"));
		link("papaya://slidenewpage~static_mail");
		app.page("historyClear_", 2);
		assertEquals("between the first and this page", 2, app.page("historyCount"));
		app.page("back", 1);
		assertEquals(SOCIAL + "static_photos", url());

		link("papaya://slidenewpage~nosuch");
		assertTrue(AndroidScreens.topDialog() instanceof CustomDialog);
		assertTrue(AndroidScreens.describe(screen).contains("Failed to load the page."));
		app.back();
		app.back();
		assertEquals(SOCIAL + "static_photos", url());

		app.page("go", "static_friends");
		app.loaded();
		assertTrue(app.top() instanceof WebActivity && app.top() != screen);
		assertEquals(SOCIAL + "static_friends", url());
		app.page("back", 5);
		assertSame("back past the first page closes the screen", screen, app.top());
		app.page("back", 5);
		assertTrue(app.gameOnTop());
	}

	@Test
	public void ajaxPostsCryptoAndChannelMessagesForThePage() throws Exception {
		start();
		show(PPYSocial.PHOTOS);
		ran();
		app.page("ajaxStart_url_callback_", "a1", "misc/page?name=static_invite", 1);
		assertEquals("ppy_onAjaxFinished('a1', 1, 'misc/page?name=static_invite')", ran());
		String body = (String) app.page("ajaxGet_convert_", "a1", 1);
		assertTrue(body, body.contains("<h1>Invite</h1>"));
		assertTrue("a CDN reference made one the WebView loads", body.contains("src=\"http://cf.gameservice.example/images/static_invite.png\""));
		assertNull("read once", app.page("ajaxGet_convert_", "a1", 1));
		app.page("ajaxStart_url_callback_", "a2", "misc/page?name=nosuch", 1);
		assertEquals("ppy_onAjaxFinished('a2', 0, 'misc/page?name=nosuch')", ran());
		assertNull(app.page("ajaxGet_convert_", "a2", 0));
		app.page("ajaxStart_url_callback_", "a3", "misc/include?name=header", 0);
		assertEquals("not reported", "", ran());

		app.page("startPost", "{\"id\":\"p1\",\"url\":\"json_a\",\"data\":[[0,\"_u\",\"" + HttpUtil.encrypt("Ann") + "\"]]}");
		assertEquals("ppy_onAjaxFinished('p1', 1, 'json_a')", ran());
		assertEquals("the server read the posted name", "{\"ret\":1,\"name\":\"Ann\"}", app.page("ajaxGet_convert_", "p1", 0));

		String secret = (String) app.page("encrypt", "hello");
		assertFalse(secret.isEmpty() || secret.equals("hello"));
		assertEquals("hello", app.page("decrypt", secret));
		assertEquals(StreamUtils.md5("hello"), app.page("signature", "hello"));

		app.page("potpRegister", 21);
		app.page("potpSend", 21, "[10002]");
		assertEquals("onPotpData('[21,10002,0,\"Player 10002\"]')", channelAnswer());
		app.page("potpUnregister", 21);
		app.page("potpSend", 21, "[10003]");
		app.page("potpRegister", 22);
		app.page("potpSend", 21, "[10004]");
		assertEquals("the answers to 10003 and 10004 went to no one", "", channelAnswer());
	}

	@Test
	public void aPostThePageMakesAsItsScreenClosesIsDropped() throws Exception {
		start();
		show(PPYSocial.PHOTOS);
		WebScriptBase script = (WebScriptBase) Shadows.shadowOf(app.webView()).getJavascriptInterface("Papaya");
		app.back();
		assertTrue(app.gameOnTop());
		// the page's script thread posts while the screen closes: the post reaches the main thread after the close
		Thread js = new Thread(() -> script.startPost("{\"id\":\"p1\",\"url\":\"json_a\"}"), "JavaBridge");
		js.start();
		js.join();
		app.settle();
		assertTrue(app.gameOnTop());
	}

	@Test
	public void pageDatabasesKeepRowsByScopeAndScopeZeroIsRefused() throws Exception {
		start();
		show(PPYSocial.PHOTOS);
		for (int scope : new int[] { 1, 2, 4 }) {
			assertEquals(1, app.page("db_scope_update_arguments_", "d", scope, "create table t (a text, b integer)", "[]"));
			assertEquals(1, app.page("db_scope_update_arguments_", "d", scope, "insert into t values (?, ?)", "[\"s" + scope + "\"," + scope + "]"));
		}
		assertEquals("[[\"s2\",\"2\"]]", app.page("db_scope_query_arguments_", "d", 2, "select a, b from t where b > ?", "[1]"));
		app.page("db_scope_key_value_life_", "k", 2, "name", "Ann", 0);
		app.page("db_scope_key_value_", "k", 2, "name", "Bea");
		assertEquals("Bea", app.page("db_scope_key_", "k", 2, "name"));
		app.page("db_scope_key_value_life_", "k", 4, "seen", "yes", 0);

		assertEquals(0, app.page("db_scope_", "d", 0));
		assertNull(app.page("db_scope_query_arguments_", "d", 0, "select 1", "[]"));
		assertEquals(0, app.page("db_scope_update_arguments_", "d", 0, "create table u (a)", "[]"));

		link("papaya://slidenewpage~static_mail");
		assertEquals("scope 1 ends with its page", "[]", app.page("db_scope_query_arguments_", "d", 1, "select a from t", "[]"));
		assertEquals("scope 2 lasts as long as the screen", "[[\"s2\"]]", app.page("db_scope_query_arguments_", "d", 2, "select a from t", "[]"));
		assertEquals("Bea", app.page("db_scope_key_", "k", 2, "name"));
		app.back();
		app.back();
		show(PPYSocial.MAIL);
		assertNull("a new screen, a new scope 2", app.page("db_scope_key_", "k", 2, "name"));
		assertEquals("[[\"s4\"]]", app.page("db_scope_query_arguments_", "d", 4, "select a from t", "[]"));
		assertEquals("yes", app.page("db_scope_key_", "k", 4, "seen"));
	}

	@Test
	public void aPageKeepsAValueStoredUnderANewKey() throws Exception {
		start();
		show(PPYSocial.PHOTOS);
		app.page("db_scope_key_value_", "k", 2, "name", "Ann");
		assertEquals("Ann", app.page("db_scope_key_", "k", 2, "name"));
	}

	/** The scripts given to the page once the channel stand-in had time to answer. */
	private String channelAnswer() {
		StringBuilder scripts = new StringBuilder(ran());
		for (int i = 0; i < 20 && scripts.length() == 0; i++) {
			app.frames(5);
			app.settle();
			scripts.append(ran());
		}
		return scripts.toString();
	}

	@Test
	public void sessionIdentityDeviceAndAppCalls() throws Exception {
		start();
		show(PPYSocial.PHOTOS);
		UserSession session = UserSession.getInstance();
		assertEquals(session.getSessionKey(), app.page("sessionId"));
		assertEquals(session.getUID(), app.page("userId"));
		app.page("setUserNickname_", "Bob");
		assertEquals("Bob", app.page("userNickname"));
		assertEquals("__m=social_170&__v=17&__id=social_sdk&__lang=en", app.page("urlSuffix"));
		assertEquals("com.belmevel", app.page("identifier"));
		assertTrue(app.page("getSystemInfo").toString().contains("\"package\":\"com.belmevel\""));

		app.top().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=site&utm_campaign=spring"));
		app.settle();
		assertEquals("utm_source=site&utm_campaign=spring", app.page("getReferrer"));
		assertEquals("spring", app.page("getReferralValue", "utm_campaign", "none"));
		assertEquals("none", app.page("getReferralValue", "utm_medium", "none"));
		assertEquals("{\"utm_source\":\"site\",\"utm_campaign\":\"spring\"}", app.page("getReferrals"));

		installApp("com.example.other", "Other Game");
		assertEquals(1, app.page("isAppInstalled", "com.example.other"));
		assertEquals(0, app.page("isAppInstalled", "com.example.none"));
		assertEquals(1, app.page("isAppInstalledByName", "Other Game"));
		assertEquals("Other Game", app.page("getAppName", "com.example.other"));
		assertTrue(app.page("listApps").toString().contains("{\"package\":\"com.example.other\",\"name\":\"Other Game\",\"version\":3}"));
		app.page("launchApp", "com.example.other");
		assertTrue(app.describe().contains("intent android.intent.action.MAIN"));
		app.page("launchApp", "com.example.none");
		assertTrue(app.top() instanceof WebActivity);

		ShadowLog.clear();
		app.page("ga_track_page", "/photos/top");
		app.page("ga_track_event", "photos", "open", "top", 3);
		link("papaya://startgame~7?level");
		assertTrue(logged("analytics [com.belmevel|") && logged("page /photos/top") && logged("event photos/open/top/3"));
		assertTrue("handed to the game bridge, which knows it not", logged("unknown papaya uri startgame level, 7"));

		assertFalse((Boolean) app.page("isLogout"));
		link("papaya://papayalogout");
		assertEquals(0, session.getUID());
		assertFalse(session.isConnected());
		assertTrue("the server refuses the guest login after a logout", app.top() instanceof SocialRegistrationActivity);
		app.back();
		assertTrue((Boolean) app.page("isLogout"));
	}

	@Test
	public void webDialogExternalPageAndCountryChooser() throws Exception {
		start();
		show(PPYSocial.PHOTOS);
		Activity screen = app.top();
		app.page("webDlgShow_", "static_invite");
		app.loaded();
		assertTrue(AndroidScreens.topDialog() instanceof WebDialog);
		assertEquals(SOCIAL + "static_invite", url());
		ran();
		app.page("webDlgParentCall_", "dialogSaid('hi')");
		assertEquals("dialogSaid('hi')", ran());
		app.page("webDlgHide");
		assertNull(AndroidScreens.topDialog());
		assertEquals(SOCIAL + "static_photos", url());

		app.page("open_url_in_external_activity", "http://www.example.com/start");
		assertTrue(app.top() instanceof ExternalWebActivity);
		assertEquals("http://www.example.com/start", Shadows.shadowOf(app.webView()).getLastLoadedUrl());
		app.link("http://www.example.com/next");
		assertEquals("outside links stay there", "http://www.example.com/next", Shadows.shadowOf(app.webView()).getLastLoadedUrl());
		link("papaya://slidenewpage~static_mail");
		assertSame("a papaya link goes back to the web screen", screen, app.top());
		assertEquals(SOCIAL + "static_mail", url());

		app.link("papaya://showcountry~country?countryPicked");
		assertTrue(app.top() instanceof CountryCodeActivity);
		ran();
		app.click("France (FR)");
		assertSame(screen, app.top());
		assertEquals("countryPicked('FR'); webappeared(false)", ran());
	}

	@Test
	public void aPageNeedingTheSessionWaitsForLoginWhileASessionLessPageOpens() throws Exception {
		start();
		show(PPYSocial.LOCAL_LEADERBOARD);
		app.back();
		app.network(false);
		app.restart();
		app.settle();
		assertFalse(UserSession.getInstance().isConnected());

		show(PPYSocial.LOCAL_LEADERBOARD);
		assertEquals("the kept copy, without a session", SOCIAL + "static_localleaderboard", url());
		app.back();
		show(PPYSocial.PHOTOS);
		assertTrue(app.top() instanceof WebActivity);
		assertTrue(app.describe().contains("[loading mask]"));

		app.network(true);
		for (int i = 0; i < 40 && !UserSession.getInstance().isConnected(); i++) {
			app.frames(25);
			app.settle();
		}
		assertTrue(UserSession.getInstance().isConnected());
		app.loaded();
		assertEquals(SOCIAL + "static_photos", url());
		assertFalse(app.describe().contains("loading mask"));
	}

	/** Another app on the phone, with a launcher screen (Android's part). */
	private static void installApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = 3;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		android.content.pm.PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
		Shadows.shadowOf(manager).installPackage(info);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = packageName;
		resolve.activityInfo.name = packageName + ".Main";
		resolve.activityInfo.applicationInfo = info.applicationInfo;
		Shadows.shadowOf(manager).addResolveInfoForIntent(main, resolve);
	}
}
