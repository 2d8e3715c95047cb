package com.jalvedex.social;

import android.content.Context;
import android.view.View;

import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.social.internal.SocialInternalBase;
import com.jalvedex.support.AwardRequest;
import com.jalvedex.support.LocalScoreStore;
import com.jalvedex.support.QueryRequest;
import com.jalvedex.view.OverlayMessage;

/**
 * The public face of the social SDK: a game calls these static methods, which hand on to
 * SocialInternalBase. Start with initWithConfig and end with quit.
 */
public final class PPYSocial {
	/** Page ids for show(Context, int). */
	public static final int HOME = 0;
	/**
	 * Plain int ids go to show(Context, int). Keep the values, since they are the page numbers
	 * show receives.
	 */
	public static final int FRIENDS = 1;
	public static final int PHOTOS = 2;
	public static final int MAIL = 3;
	public static final int AVATAR = 4;
	public static final int LEADERBOARD = 5;
	/** The leaderboard of this device's own scores; needs no session. */
	public static final int LOCAL_LEADERBOARD = 6;
	public static final int INVITE = 7;
	public static final int ACHIEVEMENT = 8;
	public static final int CIRCLES = 9;
	public static final int LOCATION = 10;
	public static final int CHALLENGE = 11;
	public static final int MORE_APPS = 12;
	public static final int SIGNUP_COMPLETE = 13;
	/** The more-apps page opened in the game tab. */
	public static final int MORE_GAMES = 14;
	public static final int GET_PAPAYAS = 15;
	public static final int FIND_FRIENDS = 16;
	public static final int REQUEST = 17;

	/**
	 * The settings a game passes to initWithConfig; they are copied once at start.
	 */
	public interface Config {
		String getApiKey();

		/** The key used when the region is CHINA. */
		String getChinaApiKey();

		PPYSNSRegion getSNSRegion();

		/** "auto" takes the language of the app's resources; anything else is a language code. */
		String getPreferredLanguage();

		String getAndroidMapsAPIKey();

		/** Launches before the registration prompt; values above 3 count as 3. */
		int timeToShowRegistration();

		/** Bit flags of the allowed billing channels; bit 1 is the card checkout. */
		int getBillingChannels();

		boolean isLeaderboardVisible();

		boolean isSkipEnabledInRegistration();

		Class getRClass();
	}

	/**
	 * Receives account, score and session changes.
	 */
	public interface Delegate {
		/**
		 * The user IDs before and after the change.
		 */
		void onAccountChanged(int oldUserID, int newUserID);

		void onScoreUpdated();

		void onSessionUpdated();
	}

	/**
	 * No instances; everything is static.
	 */
	private PPYSocial() {
	}

	/**
	 * Config values are copied here, so changing the Config object later has no effect.
	 */
	public static void initWithConfig(Context context, Config config) {
		SocialInternalBase.getInstance().initialize(context, config);
	}

	/**
	 * Disposes the shared SocialInternalBase. Every method in this class goes through it.
	 */
	public static void quit() {
		SocialInternalBase.getInstance().dispose();
	}

	public static boolean isInitialized() {
		return SocialInternalBase.getInstance().isInitialized();
	}

	/**
	 * Adds a delegate that is held strongly until removeDelegate.
	 */
	public static void addDelegate(Delegate delegate) {
		// The same as addDelegate(delegate, false).
		SocialInternalBase.getInstance().addDelegate(delegate, false);
	}

	/**
	 * A weakly held delegate is dropped once nothing else refers to it.
	 */
	public static void addDelegate(Delegate delegate, boolean weakRef) {
		// A delegate held only weakly here must be referenced elsewhere, or it may stop getting
		// calls.
		SocialInternalBase.getInstance().addDelegate(delegate, weakRef);
	}

	public static void removeDelegate(Delegate delegate) {
		// Removes the delegate whether it was added weakly or strongly.
		SocialInternalBase.getInstance().removeDelegate(delegate);
	}

	/**
	 * Posts a new score; a null category is the default board.
	 */
	public static void setScore(Context context, int score, String category) {
		SocialInternalBase.getInstance().setScore(context, score, category);
	}

	/**
	 * Adds delta to the score of the category.
	 */
	public static void updateScore(Context context, int delta, String category) {
		SocialInternalBase.getInstance().updateScore(context, delta, category);
	}

	public static LocalScoreStore getScoreDatabase() {
		return SocialInternalBase.getInstance().getScoreDatabase();
	}

	public static LocalScoreStore getScoreDatabase(String category) {
		// One score store per category; the no-argument form is the default one.
		return SocialInternalBase.getInstance().getScoreDatabase(category);
	}

	/**
	 * Opens one of the pages named by the page ids above.
	 */
	public static void show(Context context, int pageId) {
		SocialInternalBase.getInstance().show(context, pageId);
	}

	public static void showLeaderboard(Context context, String category, boolean global) {
		SocialInternalBase.getInstance().showLeaderboard(context, category, global);
	}

	public static void showURL(Context context, String url) {
		SocialInternalBase.getInstance().showURL(context, url);
	}

	/**
	 * Opens the home page of a user.
	 */
	public static void showHome(Context context, int userID) {
		SocialInternalBase.getInstance().showHome(context, userID);
	}

	/**
	 * skipCreditCardPage is passed on as given.
	 */
	public static void showBillingChannel(Context context, int channelId, boolean skipCreditCardPage) {
		SocialInternalBase.getInstance().showBillingChannel(context, channelId, skipCreditCardPage);
	}

	public static void showWelcome(Context context) {
		SocialInternalBase.getInstance().showWelcome(context);
	}

	public static boolean isForceShowWelcome() {
		return SocialInternalBase.getInstance().isForceShowWelcome();
	}

	public static void addPayment(Context context, PPYPayment payment) {
		SocialInternalBase.getInstance().addPayment(context, payment);
	}

	public static void addPayment(Context context, PPYPayment payment, boolean quickPurchase) {
		SocialInternalBase.getInstance().addPayment(context, payment, quickPurchase);
	}

	public static AwardRequest sendAward(PPYSocialAward award) {
		return SocialInternalBase.getInstance().sendAward(award);
	}

	/**
	 * Sends a social query; the answer goes to the query's delegate.
	 */
	public static QueryRequest query(PPYSocialQuery query) {
		// Returns the request, so the caller can keep a handle on it.
		return SocialInternalBase.getInstance().submitQuery(query);
	}

	public static void sendChallenge(Context context, PPYSocialChallengeRecord record,
			PPYSocialQuery.QueryDelegate delegate) {
		SocialInternalBase.getInstance().sendChallenge(context, record, delegate);
	}

	public static void sendFriendRequest(Context context, int userID, PPYSocialQuery.QueryDelegate delegate) {
		SocialInternalBase.getInstance().sendFriendRequest(context, userID, delegate);
	}

	public static PPYSocialQuery updateChallengeStatus(int challengeID, int status,
			PPYSocialQuery.QueryDelegate delegate) {
		// Unlike the other challenge calls, this one returns the query it sends.
		return SocialInternalBase.getInstance().updateChallengeStatus(challengeID, status, delegate);
	}

	public static void getAchievementList(PPYAchievementDelegate delegate) {
		SocialInternalBase.getInstance().getAchievementList(delegate);
	}

	public static void loadAchievement(int achievementID, PPYAchievementDelegate delegate) {
		SocialInternalBase.getInstance().loadAchievement(achievementID, delegate);
	}

	public static void postNewsfeed(String message, String url, byte[] pictureData) {
		SocialInternalBase.getInstance().postNewsfeed(message, url, pictureData);
	}

	public static void postNewsfeed(String message, String url, int amount, byte[] pictureData) {
		SocialInternalBase.getInstance().postNewsfeed(message, url, amount, pictureData);
	}

	public static void recommendMyApp(Context context, String message) {
		SocialInternalBase.getInstance().recommendMyApp(context, message);
	}

	public static String getAvatarUrlString(int userID) {
		return SocialInternalBase.getInstance().getAvatarUrlString(userID);
	}

	/**
	 * Builds a one-line message with an image; show it with OverlayMessage.show. Null before
	 * initWithConfig.
	 */
	public static OverlayMessage createOverlayMessage(String imageUrl, String text, View.OnClickListener listener) {
		// Null before initWithConfig, so check the result before calling show.
		return SocialInternalBase.getInstance().createOverlayMessage(imageUrl, text, listener);
	}
}
