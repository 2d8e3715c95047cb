package com.belmevel;

import static com.belmevel.AppDriver.logged;
import static com.belmevel.AppDriver.ran;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import com.jalvedex.CacheManagerBase;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.support.RegisterDialog;
import com.jalvedex.support.SoundManager;
import com.jalvedex.support.UserSession;
import com.jalvedex.view.OverlayCustomDialog;
import com.jalvedex.view.WebAlertDialog;
import gameservice.GameServer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What pages put over themselves (bars, menus, avatar bars, indicators, typed views, dialogs and
 * pickers) and the phone's photos, sound, contacts and position they use, through the app as it
 * opens its pages and as the page's JavaScript calls the bridge; Android's part (the camera and
 * gallery's answers, the microphone, the address book, the GPS) is played by AndroidDevice and
 * AppDriver, the server's by the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidWidgets.Scripts.class, AndroidDevice.Microphone.class, AndroidDevice.Player.class })
public class PageMediaTest {
	private static final String CDN = "http://cf.gameservice.example/";
	private final AppDriver app = new AppDriver();

	@Before
	public void freshServer() {
		// The servers start before the reset, so each test begins on a game server that holds
		// nothing of earlier tests' users.
		AppDriver.startServers();
		GameServer.reset();
	}

	@After
	public void leave() throws Exception {
		app.exit();
		// Some tests turn the network off; it comes back on after the app exits so the next test
		// starts online.
		app.network(true);
	}

	/** The app started, logged in, with the photos page on top. */
	private void photosPage() {
		app.start();
		app.settle();
		assertTrue(UserSession.getInstance().isConnected());
		PPYSocial.show(app.top(), PPYSocial.PHOTOS);
		app.loaded();
		// Reads off what the page ran while loading, so a test's first ran() holds only what its
		// own step caused.
		ran();
	}

	private void link(String url) {
		app.link(url);
		app.loaded();
	}

	private String screen() {
		return app.describe();
	}

	private View view(String label) {
		return AndroidScreens.find(AndroidScreens.root(app.top()), label);
	}

	/** The user as the server keeps it. */
	private static JSONObject server() throws Exception {
		return new JSONObject(GameServer.user(UserSession.getInstance().getUID()));
	}

	/**
	 * The bytes behind a content URI the page was given, from the cache file it names, as the
	 * app's provider serves them to the page's WebView.
	 */
	private static byte[] content(String uri) throws Exception {
		// The content URI names a cache file; try-with-resources closes the stream even when the
		// read throws.
		try (InputStream in = CacheManagerBase.getWebCache().fdFromPapayaUri(uri, null, null).openInput()) {
			return in.readAllBytes();
		}
	}

	/** The player the library plays recordings with, or null. */
	private static MediaPlayer player() throws Exception {
		// The field is private and static, so it is read by reflection with get(null); a null here
		// means no player is held.
		java.lang.reflect.Field player = SoundManager.class.getDeclaredField("player");
		player.setAccessible(true);
		return (MediaPlayer) player.get(null);
	}

	/** A picture the camera or the gallery keeps on the phone. */
	private static Intent picture() throws Exception {
		// A 320x240 PNG under the app's external files directory; mkdirs comes first because DCIM
		// does not exist in a fresh test app and ImageIO.write fails without it.
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/photo.png");
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", file);
		return new Intent().setData(Uri.fromFile(file));
	}

	@Test
	public void barsMenusAvatarBarsAndIndicatorsOverThePageAnswerItsTaps() throws Exception {
		photosPage();
		// Items without an action answer onHoribarTapped(id, index); an item with one runs its own
		// action.
		app.page("horibarCreate_json_x_y_w_h_", "tabs", "{\"items\":[{\"text\":\"All\"},{\"text\":\"Mine\",\"action\":\"showMine()\"}]}", 0, 0, 320, 40);
		assertFalse("created, not shown yet", screen().contains("<All>"));
		app.page("horibarShow_", "tabs");
		app.click("All");
		assertEquals("onHoribarTapped('tabs', 0)", ran());
		app.click("Mine");
		assertEquals("the item's own action", "showMine()", ran());
		// The active index is set before the reload, and the check at the next assert is that
		// index 1 carries over to the new items.
		app.page("horibarSet_active_", "tabs", 1);
		app.page("horibarReload_json_", "tabs", "{\"items\":[{\"text\":\"Everyone\"},{\"text\":\"Friends\"}]}");
		assertTrue("the active index outlives a reload", view("Friends").isSelected() && !view("Everyone").isSelected());
		app.page("horibarHide_", "tabs");
		assertFalse(screen().contains("<Friends>"));
		app.page("horibarShow_", "tabs");
		assertTrue(screen().contains("<Everyone>, <Friends>"));
		// After dispose, the id is gone: showing it again puts nothing on the screen.
		app.page("horibarDispose_", "tabs");
		app.page("horibarShow_", "tabs");
		assertFalse("disposed for good", screen().contains("<Friends>"));

		// Created with height 0; menuPack_ grows it to fit its items, so the frame's last number
		// must be positive.
		app.page("menuCreate_json_x_y_w_h_", "more", "{\"items\":[{\"text\":\"Edit\"},{\"text\":\"Share\",\"action\":\"share()\"}]}", 200, 40, 120, 0);
		app.page("menuShow_", "more");
		app.page("menuPack_", "more");
		assertTrue("packed to its items' height", app.page("menuFrame_", "more").toString().matches("\\[200,40,120,[1-9]\\d*\\]"));
		app.click("Edit");
		assertEquals("onMenuTapped('more', 0)", ran());
		app.page("menuHide_", "more");
		assertFalse(screen().contains("<Edit>"));

		app.page("avatarBarCreate_json_x_y_w_h_", "people", "{\"callback\":\"picked\",\"items\":[{\"image\":\"" + CDN
			+ "images/ann.png\",\"text\":\"Ann\"},{\"image\":\"" + CDN + "images/bob.png\",\"text\":\"Bob\"}]}", 0, 300, 320, 60);
		// A bar is hidden until shown: 0 before avatarBarShow_.
		assertEquals(0, app.page("avatarBarVisible_", "people"));
		app.page("avatarBarShow_", "people");
		assertTrue(screen().contains("image ann.png, \"Ann\", image bob.png, \"Bob\""));
		app.click("Bob");
		assertEquals("picked(1)", ran());
		assertEquals(1, app.page("avatarBarSelectedIndex_", "people"));

		// "tabs" is also the id of the disposed bar; indicators and bars are looked up apart, so
		// this frame is the indicator's own.
		app.page("indicatorCreate_x_y_w_h_", "tabs", 10, 20, 30, 40);
		assertEquals("the indicator's frame, not the bar's of the same id", "[10, 20, 30, 40]", app.page("indicatorFrame_", "tabs"));
		assertEquals(0, app.page("indicatorVisible_", "tabs"));
		app.page("indicatorShow_", "tabs");
		assertEquals(1, app.page("indicatorVisible_", "tabs"));

		// An unknown id answers a zero frame, and setting one only logs.
		assertEquals("[0,0,0,0]", app.page("menuFrame_", "nosuch"));
		app.page("horibarSet_x_y_w_h_", "nosuch", 0, 0, 10, 10);
		assertTrue(logged("unknown bar"));
	}

	@Test
	public void typedViewsGoByTheirIdToThePageTheScreenOrTheActivityAndLeaveWhenAPageStarts() throws Exception {
		photosPage();
		app.page("viewCreate_type_", "name", 2);
		app.page("viewSet_type_x_y_w_h_", "name", 2, 10, 20, 100, 30);
		// Frames read back as x, y, width, height in the order they were set.
		assertEquals("placed at x, y with its width and height", "[10, 20, 100, 30]", app.page("viewFrame_type_", "name", 2));
		app.page("viewConfig_type_json_", "name", 2, "{\"text\":\"Ann\",\"enabled\":\"0\"}");
		app.page("viewShow_type_parent_animated_", "name", 2, 0, 0);
		assertTrue(screen().contains("field ?=\"Ann\""));
		assertEquals("Ann", app.page("view_type_property_", "name", 2, "text"));
		// Properties come back as the strings the page gave, so "enabled" stays "0", not a number.
		assertEquals("0", app.page("view_type_property_", "name", 2, "enabled"));

		// The ___c, ___c__p and ___a prefixes make a screen's view, a persistent screen's view and
		// an activity's view; substring(3) drops "___" so each label shows its id without it.
		for (String id : new String[] { "___clabel", "___c__plabel", "___alabel" }) {
			app.page("viewCreate_type_", id, 1);
			app.page("viewSet_type_property_value_", id, 1, "text", id.substring(3));
			app.page("viewShow_type_parent_animated_", id, 1, 1, 0);
		}
		assertTrue(screen().contains("\"clabel\", \"c__plabel\", \"alabel\""));
		// Colour 0xff0000 with alpha 128 (0x80) gives 0x80ff0000.
		app.page("viewSetColor_type_property_color_alpha_", "___alabel", 1, "textColor", 0xff0000, 128);
		assertEquals("the page's colour with its alpha", 0x80ff0000, ((TextView) view("alabel")).getCurrentTextColor());

		// Starting a new page is what clears the screen's non-persistent views below.
		link("papaya://slidenewpage~static_mail");
		assertEquals("a screen's view goes when a page starts", 0, app.page("viewVisible_type_", "___clabel", 1));
		assertEquals("unless it is persistent", 1, app.page("viewVisible_type_", "___c__plabel", 1));
		assertEquals("the screen's views are shared by its pages", "c__plabel", app.page("view_type_property_", "___c__plabel", 1, "text"));
		assertEquals("an activity's view stays with its page's script", 1, app.page("viewVisible_type_", "___alabel", 1));
		// "name" belongs to the earlier page: from this page it answers a zero frame and
		// "undefined".
		assertEquals("the other page's own view is not this page's", "[0, 0, 0, 0]", app.page("viewFrame_type_", "name", 2));
		assertEquals("undefined", app.page("view_type_property_", "name", 2, "text"));

		// ___x is none of the three prefixes, so the view is logged and never made.
		app.page("viewCreate_type_", "___xlabel", 1);
		assertEquals(0, app.page("viewVisible_type_", "___xlabel", 1));
		assertTrue(logged("invalid ___ viewId ___xlabel"));
		app.page("viewCreate_type_", "odd", 7);
		assertTrue(logged("unsupported view type 7, id odd"));
		app.page("viewDestroy_type_", "___alabel", 1);
		assertEquals(0, app.page("viewVisible_type_", "___alabel", 1));
		assertFalse(screen().contains("\"alabel\""));
	}

	@Test
	public void dialogsAndPickersAnswerThePage() throws Exception {
		photosPage();
		// Buttons answer with their index: "Yes" is the third, so 2.
		app.page("alertShow_", "{\"title\":\"Delete\",\"message\":\"Delete it?\",\"buttons\":[\"No\",\"Later\",\"Yes\"],\"callback\":\"answered\"}");
		assertTrue(AndroidScreens.topDialog() instanceof WebAlertDialog);
		app.click("Yes");
		assertEquals("answered(2)", ran());
		app.page("alertShow_", "{\"message\":\"Saved\",\"callback\":\"answered\"}");
		// With no buttons given, BACK still answers, as index 0.
		app.back();
		assertEquals("BACK answers as the negative button", "answered(0)", ran());

		app.page("selectorShow_", "{\"title\":\"Sort\",\"items\":[{\"text\":\"By name\"},{\"text\":\"By date\",\"action\":\"byDate()\"}],\"callback\":\"sorted\"}");
		app.click("By name");
		assertEquals("sorted(0)", ran());
		// The JSON after "?" is passed on as a quoted string argument to selectorShow_.
		link("papaya://createselector?{\"items\":[{\"text\":\"X\"}]}");
		assertEquals("a link hands the list to the bridge", "window.Papaya.selectorShow_('{\"items\":[{\"text\":\"X\"}]}')", ran());

		// The date comes back as given, month 4 included.
		app.page("datePickerShow_", "{\"year\":2012,\"month\":4,\"day\":17,\"callback\":\"dated\"}");
		app.click("OK");
		assertEquals("dated(2012, 4, 17)", ran());
		app.page("picturesShow_", "{\"pictures\":[\"" + CDN + "images/a.png\",\"" + CDN + "images/b.png\"],\"callback\":\"pickedPicture\"}");
		app.click("image b.png");
		assertEquals("pickedPicture(1)", ran());

		app.page("multipleLineInputShow_", "{\"title\":\"Note\",\"text\":\"hi\",\"callback\":\"noted\"}");
		// Single quotes in the typed text are backslash-escaped so the callback's string literal
		// stays whole.
		app.type("multiple_input_text", "Hello 'there'");
		app.click("OK");
		assertEquals("noted('Hello \\'there\\'')", ran());
		app.page("multipleLineInputShow_", "{\"callback\":\"noted\"}");
		// Cancel runs no callback, so nothing was run.
		app.click("Cancel");
		assertEquals("", ran());

		app.page("progressDlgShow_msg_", "Wait", "Uploading");
		// BACK leaves the progress dialog up; only progressDlgHide removes it.
		app.back();
		assertTrue("not cancelable", AndroidScreens.topDialog() instanceof ProgressDialog);
		app.page("progressDlgHide");
		assertNull(AndroidScreens.topDialog());
		app.page("maskShow_", "Saving");
		assertTrue(screen().contains("loading mask \"Saving\""));
		app.page("maskHide");
		assertFalse(screen().contains("loading mask"));
		app.page("info_type_", "Oops", 1);
		assertEquals("Oops", ShadowToast.getTextOfLatestToast());

		app.page("showRegisterDialog", 1, 0, "registered");
		assertTrue(AndroidScreens.topDialog() instanceof RegisterDialog);
		// Closing the register dialog with BACK answers 5.
		app.back();
		assertEquals("closed with BACK", "registered(5)", ran());
	}

	@Test
	public void photosFromTheCameraOrGalleryReachThePageAndTheServer() throws Exception {
		photosPage();
		// Source 1 asks the gallery; without a source the camera is asked.
		app.page("takePhoto", "{\"callback\":\"taken\",\"id\":\"p1\",\"source\":1,\"width\":64,\"height\":64,\"format\":\"png\"}");
		assertTrue(screen().contains("intent android.intent.action.GET_CONTENT"));
		app.result(Activity.RESULT_OK, picture());
		// The callback gets the id, 1 for a picture taken, and the content URI of its cached copy.
		Matcher taken = Pattern.compile("taken\\('p1', 1, '(content://[^']+)'\\)").matcher(ran());
		assertTrue(taken.matches());
		assertTrue("the picture is in the cache file its URI names", content(taken.group(1)).length > 0);

		app.page("takePhoto", "{\"callback\":\"taken\",\"id\":\"p2\"}");
		assertTrue("the camera by default", screen().contains("intent android.media.action.IMAGE_CAPTURE"));
		app.result(Activity.RESULT_CANCELED, null);
		// A cancelled pick answers 0 and null for the URI.
		assertEquals("a cancelled pick", "taken('p2', 0, null)", ran());
		app.page("takePhoto", "{\"callback\":\"taken\",\"id\":\"p3\"}");
		app.result(Activity.RESULT_OK, picture());
		assertTrue("no format asked: a JPEG", ran().startsWith("taken('p3', 1, 'content://"));

		app.page("uploadLocal");
		assertTrue(screen().contains("intent android.intent.action.GET_CONTENT"));
		app.result(Activity.RESULT_OK, picture());
		// The first argument tells which call the upload came from: 1 for uploadLocal, 2 for the
		// head portrait, 3 for uploadCamera.
		assertTrue(ran().matches("imageuploaded\\(1, \\d+\\)"));
		assertEquals(1, server().getInt("photos"));
		link("papaya://changehp");
		app.click("Take a photo");
		app.result(Activity.RESULT_OK, picture());
		assertTrue(ran().matches("imageuploaded\\(2, \\d+\\)"));
		assertEquals("the new head portrait", 1, server().getInt("portrait"));
		// A new head portrait is not counted as a photo.
		assertEquals(1, server().getInt("photos"));

		app.page("uploadCamera");
		// The network goes off after the camera opens but before its answer, so only the upload
		// fails.
		app.network(false);
		app.result(Activity.RESULT_OK, picture());
		assertEquals("imageuploadfailed(3)", ran());
	}

	@Test
	public void picturesGoToTheGalleryAndToThePicasaApp() throws Exception {
		photosPage();
		// The title follows the "?" and comes back in the callback.
		link("papaya://savetoalbum~" + CDN + "images/sunset.png?Sunset");
		assertEquals("photosaved(1, 'Sunset')", ran());
		assertEquals(1, AndroidDevice.gallery().describe().size());
		// A picture the CDN does not have answers 0 and adds nothing to the gallery.
		link("papaya://savetoalbum~" + CDN + "images/nosuch.gif?Lost");
		assertEquals("photosaved(0, 'Lost')", ran());
		assertEquals(1, AndroidDevice.gallery().describe().size());

		assertEquals(0, app.page("supportPicasa"));
		link("papaya://uploadtopicasa~" + CDN + "images/sunset.png?Sunset");
		assertEquals("Google Picasa is not supported on your device.", ShadowToast.getTextOfLatestToast());
		assertEquals("picasaupload(0, 'Sunset')", ran());
		// supportPicasa turns 1 only once this package is installed.
		AndroidDevice.install("com.google.android.apps.uploader", "Picasa");
		assertEquals(1, app.page("supportPicasa"));
		link("papaya://uploadtopicasa~" + CDN + "images/sunset.png?Sunset");
		assertEquals("picasaupload(1, 'Sunset')", ran());
		Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.google.android.apps.uploader", sent.getComponent().getPackageName());
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue("the picture in the gallery", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
		// The picture is saved to the gallery before it is sent, so the gallery now holds two.
		assertEquals(2, AndroidDevice.gallery().describe().size());
	}

	@Test
	public void aRecordingStopsIntoTheCacheAndPlaysAndOneIsDownloaded() throws Exception {
		photosPage();
		assertEquals(1, app.page("supportRecord"));
		assertEquals(1, app.page("startRecord"));
		// 75 frames make 1200 ms of recording, 16 ms a frame.
		app.frames(75);
		app.page("stopRecord", "recorded");
		Matcher recorded = Pattern.compile("recorded\\('\\[\"(content:[^\"]+)\",(\\d+)\\]'\\)").matcher(ran());
		assertTrue(recorded.matches());
		assertEquals("as long as it ran", 1200, Integer.parseInt(recorded.group(2)));
		// The URI comes inside JSON, where "/" may be escaped as "\/"; the backslashes go before
		// the cache is read.
		assertEquals("the page plays it from its URI", 6 + 60 * 32, content(recorded.group(1).replaceAll("\\\\+/", "/")).length);

		assertEquals(1, app.page("playMusic"));
		assertTrue(player().isPlaying());
		app.page("stopMusic");
		// stopMusic releases the player and clears the field.
		assertNull("released", player());

		app.page("downloadRecord", CDN + "records/voice_2.amr");
		assertEquals("startPlay()", ran());
		// The download overwrites the same temp file the last recording used.
		File temp = new File(Environment.getExternalStorageDirectory(), "ppy_record/ppy_temp.amr");
		assertEquals("the downloaded recording replaces the last", 2000, AndroidDevice.duration(temp));
		assertEquals(1, app.page("playMusic"));
		// A .mp3 URL answers downloadRecordFailed().
		app.page("downloadRecord", CDN + "records/voice.mp3");
		assertEquals("downloadRecordFailed()", ran());
	}

	@Test
	public void contactsGoToTheServerAndComeBack() throws Exception {
		photosPage();
		AndroidDevice.contacts().add("Ann Lee", "555-0101", "ann@example.com");
		app.page("getContacts", 1);
		// The contacts are sent in the background; this polls at most 20 times, 5 frames each, so
		// a failure ends at the assert rather than hanging.
		for (int i = 0; i < 20 && server().getJSONArray("phones").length() == 0; i++) {
			app.frames(5);
			app.settle();
		}
		assertEquals("[\"555-0101\"]", server().getJSONArray("phones").toString());
		assertEquals("type 1 sends the phone numbers only", "[]", server().getJSONArray("emails").toString());

		link("papaya://synccontactsexport");
		assertEquals(1, server().getInt("contacts"));
		// The overlay is no longer on top when done, so it is found among the dialogs shown.
		OverlayCustomDialog overlay = lastOverlay();
		assertTrue(AndroidScreens.views(overlay.getWindow().getDecorView()).contains("Exporting…"));
		assertFalse("gone when done", overlay.isShowing());

		AndroidDevice.contacts().clear();
		link("papaya://synccontactsimport");
		assertEquals(Arrays.asList("Ann Lee 555-0101 ann@example.com"), AndroidDevice.contacts().describe());
		AndroidDevice.contacts().add("Bob Stone", "555-0102", null);
		// Merging matches contacts by name: Ann, already there, is not added again.
		link("papaya://synccontactsmerge");
		assertEquals("a contact known by name is not added twice", Arrays.asList("Ann Lee 555-0101 ann@example.com", "Bob Stone 555-0102"),
			AndroidDevice.contacts().describe());
		assertEquals(2, server().getInt("contacts"));

		app.network(false);
		// Offline, the import toasts the reason and closes its overlay.
		link("papaya://synccontactsimport");
		assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
		assertFalse(lastOverlay().isShowing());
	}

	private static OverlayCustomDialog lastOverlay() {
		OverlayCustomDialog overlay = null;
		// The last overlay shown wins; null when none was shown.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof OverlayCustomDialog) {
				overlay = (OverlayCustomDialog) dialog;
			}
		}
		return overlay;
	}

	@Test
	public void positionFixesReachThePageWhileItFollowsThem() throws Exception {
		photosPage();
		// No fix yet: three empty strings.
		assertEquals("[\"\",\"\",\"\"]", app.page("getCurrentPos"));
		app.page("startLocationManager");
		AndroidDevice.location(48.8584, 2.2945);
		app.settle();
		assertEquals("client_updatePosition('48.8584','2.2945')", ran());
		assertEquals("[\"48.8584\",\"2.2945\",\"\"]", app.page("getCurrentPos"));

		app.page("go", "static_friends");
		app.loaded();
		// Coming back to the screen sends the best fix known again.
		app.back();
		assertTrue("the screen back gets the best fix again", ran().contains("client_updatePosition('48.8584','2.2945')"));

		app.page("stopLocationManager");
		// 2000 frames pass after stopping, so any update still pending would have reached the
		// page.
		app.frames(2000);
		AndroidDevice.location(40.7128, -74.006);
		app.settle();
		assertFalse(ran().contains("client_updatePosition"));
		assertEquals("the best fix is kept", "[\"48.8584\",\"2.2945\",\"\"]", app.page("getCurrentPos"));
	}
}
