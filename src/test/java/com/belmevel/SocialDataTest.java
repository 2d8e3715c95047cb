package com.belmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvedex.social.PPYSocial;
import com.jalvedex.social.PPYSocialAward;
import com.jalvedex.social.PPYSocialChallengeRecord;
import com.jalvedex.social.PPYSocialChallengeService;
import com.jalvedex.social.internal.SocialInternalBase;
import com.jalvedex.support.PaymentDialogOther;
import com.jalvedex.support.UserSession;
import gameservice.GameServer;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's data calls to the library: scores and their lists, achievements, awards, queries,
 * friend requests, challenges and news posts, each through the library to the game server
 * stand-in and back, as the launcher's "social" steps make them.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialDataTest {
	private final AppDriver app = new AppDriver();

	@Before
	public void freshServer() {
		AppDriver.startServers();
		GameServer.reset();
	}

	@After
	public void networkBack() throws Exception {
		app.network(true);
	}

	private String click(String label) {
		app.click(label);
		app.settle();
		return app.describe();
	}

	private String server(int uid) {
		return GameServer.user(uid);
	}

	@Test
	public void scoresOfTwoCategoriesAreKeptOnTheDeviceInTheSessionAndOnTheServer() {
		int uid = app.startLoggedIn();
		assertTrue(app.social("setScore 120").contains("Register to put your score on the leaderboard."));
		assertTrue(click("Skip").contains("delegate: onScoreUpdated"));
		app.social("setScore 55 speed");
		click("Skip");
		app.social("updateScore 5 speed");
		assertTrue(click("Skip").contains("delegate: onScoreUpdated"));

		assertTrue(server(uid).contains("\"scores\":{\"default\":120,\"speed\":60}"));
		assertEquals("the server's payload 4 in the session", 60, UserSession.getInstance().getScore("speed"));
		assertEquals(120, UserSession.getInstance().getScore());
		assertTrue("setScore keeps each category apart, updateScore keeps nothing",
			app.social("getScoreDatabase speed").contains("local scores speed=[55]"));
		assertTrue(app.social("getScoreDatabase").contains("local scores (default)=[120]"));
		app.social("setScore 90 speed");
		click("Skip");
		String page = app.bridge().listLocalScores_name_(0, "speed");
		assertTrue(page, page.matches("\\[\\{\"rank\":1,\"score\":90,\"time\":\"\\d{4}-\\d\\d-\\d\\d\",\"name\":\"Guest\\d+\"\\},"
			+ "\\{\"rank\":2,\"score\":55,.*\\}\\]"));
		assertTrue(app.bridge().listLocalScores_(0).contains("\"score\":120"));
	}

	@Test
	public void closedRegistrationPromptStillPostsAScoreButStopsAFriendRequest() {
		int uid = app.startLoggedIn();
		app.social("setScore 40");
		app.back();
		assertTrue(server(uid), server(uid).contains("\"scores\":{\"default\":40}"));

		assertTrue(app.social("sendFriendRequest 10999").contains("Register to add friends."));
		app.back();
		assertFalse("closed: no query sent", app.describe().contains("query:"));

		app.social("sendFriendRequest 10999");
		assertTrue("the stand-in refuses an unknown user",
			app.register("Walker").contains("query: onQueryFailed \"no user 10999\""));
	}

	@Test
	public void achievementUnlockedWithoutNetworkIsSentWithTheNextList() throws Exception {
		int uid = app.startLoggedIn();
		assertTrue(app.social("getAchievementList").contains("1 \"First maze\" (Finish your first maze) locked"));
		app.network(false);
		assertTrue(app.social("unlock 1").contains("achievement: onListFailed"));
		assertEquals("kept until sent", "1", SocialInternalBase.getInstance().getAchievementDatabase().stringList());
		assertTrue(server(uid).contains("\"achievements\":[]"));

		app.network(true);
		assertTrue(app.social("getAchievementList").contains("1 \"First maze\" (Finish your first maze) unlocked"));
		assertTrue(server(uid).contains("\"achievements\":[1]"));
		assertEquals("", SocialInternalBase.getInstance().getAchievementDatabase().stringList());
		assertTrue(app.social("downloadIcon 1").contains("achievement: onDownloadIconSuccess 32x32"));
		assertTrue("a locked secret one hides its description",
			app.social("loadAchievement 3").contains("3 \"Secret passage\" (A secret achievement) secret locked"));
	}

	@Test
	public void awardRaisesTheBalanceThePaymentDialogShows() {
		int uid = app.startLoggedIn();
		assertTrue(app.social("sendAward 50").contains("award: onAwardResponse 50 {\"status\":1,\"number\":50,\"papayas\":50}"));
		assertTrue(server(uid).contains("\"papayas\":50"));
		app.social("setScore 1");
		app.register("Buyer");
		app.social("addPayment sword 30");
		assertTrue(AndroidScreens.topDialog() instanceof PaymentDialogOther);
		assertTrue(app.describe().contains("You have 50 papayas, 20 after this purchase."));
	}

	@Test
	public void awardOfNothingIsRefusedAndACancelledAwardIsNeverSent() throws Exception {
		// a fresh start without network: no session, so awards wait in the queue
		UserSession.getInstance().clear();
		app.network(false);
		app.start();
		final List<String> results = new ArrayList<String>();
		PPYSocialAward.AwardDelegate delegate = new PPYSocialAward.AwardDelegate() {
			@Override
			public void onAwardFailed(PPYSocialAward sa, String err) {
				results.add(sa.getPapayas() + " failed " + err);
			}

			@Override
			public void onAwardResponse(PPYSocialAward sa, JSONObject response) {
				results.add(sa.getPapayas() + " " + response);
			}
		};
		PPYSocialAward cancelled = new PPYSocialAward(70, delegate);
		PPYSocial.sendAward(cancelled);
		PPYSocial.sendAward(new PPYSocialAward(20, delegate));
		cancelled.cancel();
		app.network(true);
		// the login's retry (3 s after the failed one) logs in and the queue moves on
		app.frames(250);
		app.settle();
		int uid = UserSession.getInstance().getUID();
		assertTrue("logged in on the retry", uid > 0);
		assertEquals("[20 {\"status\":1,\"number\":20,\"papayas\":20}]", results.toString());
		assertTrue(server(uid).contains("\"papayas\":20"));

		assertTrue(app.social("sendAward 0").contains("award: onAwardFailed 0 \"no papayas to award: 0\""));
	}

	@Test
	public void nicknameQueryRefusedByTheServerReachesOnQueryFailed() {
		int uid = app.startLoggedIn();
		assertTrue(app.social("updateNickname ab").contains("query: onQueryFailed \"A name has 3 to 16 characters\""));
		assertNull("an empty name sends nothing", UserSession.getInstance().updateNickname("", null));
		String shown = app.social("updateNickname Mazer");
		assertTrue(shown.contains("query: onQueryResponse {\"status\":1,\"name\":\"Mazer\"}"));
		assertTrue("payload 3 renames the session", shown.contains("nickname=Mazer") && shown.contains("delegate: onSessionUpdated"));
		assertTrue(server(uid).contains("\"nickname\":\"Mazer\""));
		assertTrue(app.social("query w_unknown x=1").contains("query: onQueryFailed \"unknown query w_unknown\""));
	}

	@Test
	public void challengeIsSentAcceptedAndItsStatusUpdated() {
		app.startLoggedIn();
		app.device("alice");
		app.settle();
		int alice = UserSession.getInstance().getUID();
		app.device("bob");
		app.settle();
		int bob = UserSession.getInstance().getUID();
		assertTrue(app.social("sendChallenge " + alice + " 7 level=3,time=95 Beat my time").contains("Register to challenge your friends."));
		assertTrue(app.register("Rival").contains("query: onQueryResponse {\"status\":1,\"id\":1,\"receiver\":\"Guest" + alice + "\"}"));

		app.device("alice");
		app.settle();
		assertEquals(alice, UserSession.getInstance().getUID());
		final List<PPYSocialChallengeRecord> accepted = new ArrayList<PPYSocialChallengeRecord>();
		PPYSocialChallengeService.Delegate delegate = accepted::add;
		PPYSocialChallengeService.addDelegate(delegate);
		try {
			app.bridge().acceptChallenge_(1);
			app.settle();
		} finally {
			PPYSocialChallengeService.removeDelegate(delegate);
		}
		assertEquals(1, accepted.size());
		PPYSocialChallengeRecord record = accepted.get(0);
		assertEquals(1, record.getRecordID());
		assertEquals(7, record.getChallengeDefinitionID());
		assertEquals(bob, record.getSenderUserID());
		assertEquals(alice, record.getReceiverUserID());
		assertEquals("Beat my time", record.getMessage());
		assertEquals("level=3,time=95", record.getPayload());

		assertTrue(app.social("updateChallengeStatus 1 2").contains("query: onQueryResponse {\"status\":1,\"id\":1,\"challenge_status\":2}"));
		assertTrue(app.social("updateChallengeStatus 5 2").contains("query: onQueryFailed \"no challenge 5 of Guest" + alice + "\""));
	}

	@Test
	public void postWithAPictureAndAScreenshotReachTheServer() {
		int uid = app.startLoggedIn();
		app.social("postNewsfeed photo uri=http://example.com/m Found the exit");
		assertTrue(server(uid), server(uid).contains("\"posts\":1,\"photo_posts\":1"));
		app.social("postNewsfeed Second try");
		assertTrue(server(uid).contains("\"posts\":2,\"photo_posts\":1"));
		PPYSocial.postNewsfeed("", null, null);
		app.settle();
		assertTrue("an empty message sends nothing", server(uid).contains("\"posts\":2,"));

		app.social("uploadPictrue");
		assertTrue(server(uid).contains("\"photos\":1"));
	}
}
