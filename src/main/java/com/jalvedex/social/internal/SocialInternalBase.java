/*
 * Serves as the shared entry point of the social SDK: initialize snapshots the configuration,
 * picks the API key, opens the score, achievement and settings stores and starts a login attempt,
 * and handleResponse applies server payloads whose first element selects a command. Session and
 * score changes reach delegates through the fire methods, strong delegates first, then the weak
 * list. The show, score and payment methods open pages chosen through pageTable or send requests,
 * most falling back to the welcome screen when isForceShowWelcome holds. initialize must run
 * before anything that reads socialConfig or settings, and clear undoes it.
 */
package com.jalvedex.social.internal;

import org.json.JSONArray;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jalvedex.PPYKeepClass;
import com.jalvedex.Papaya;
import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.analytics.DurationTrackerBase;
import com.jalvedex.analytics.PPYEventHandlerBase;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.service.AppAccountManager;
import com.jalvedex.support.AchievementRequest;
import com.jalvedex.support.AchievementStore;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.Analytics;
import com.jalvedex.support.AwardRequest;
import com.jalvedex.support.BillingHelper;
import com.jalvedex.support.ContentUriConstants;
import com.jalvedex.support.Database;
import com.jalvedex.support.DatabaseManager;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.LocalScoreStore;
import com.jalvedex.support.LifecycleManager;
import com.jalvedex.support.Logger;
import com.jalvedex.support.ObjectList;
import com.jalvedex.support.PaymentFlow;
import com.jalvedex.support.QueryRequest;
import com.jalvedex.support.RecommendDialog;
import com.jalvedex.support.RegisterFinishListener;
import com.jalvedex.support.StreamUtils;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.UploadResultDispatcher;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UserSession;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.support.WebPageManager;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.social.PPYSocialAward;
import com.jalvedex.social.PPYSocialChallengeRecord;
import com.jalvedex.social.PPYSocialQuery;
import com.jalvedex.social.SocialRegistrationActivity;
import com.jalvedex.view.LazyImageView;
import com.jalvedex.view.OverlayMessage;
import com.jalvedex.view.OverlayTitleMessageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SocialInternalBase implements PPYKeepClass {
	/**
	 * Filled by getInstance, also run at the end of the static initializer.
	 */
	private static SocialInternalBase instance;
	/**
	 * Set by initialize and cleared by clear; isInitialized tests it for null.
	 */
	private String apiKey;
	private ArrayList delegates = new ArrayList(4);
	/**
	 * Entries are null-checked before use in every fire method, unlike those in delegates.
	 */
	private ObjectList weakDelegates = new ObjectList(4);
	private PPYSocial.Config socialConfig;
	private Database settings;
	private LocalScoreStore scoreDatabase;
	private AchievementStore achievementDatabase;
	/**
	 * Per-category stores created on demand by getScoreDatabase(String) and closed by clear.
	 */
	private HashMap<String, LocalScoreStore> scoreDatabases = new HashMap<String, LocalScoreStore>(4);
	/**
	 * Cleared only by server command -2; while false, isForceShowWelcome can return true.
	 */
	private boolean autoLogin = true;
	/**
	 * Launch count read from the "init_times" setting in initialize; show resets it to 0 after
	 * prompting registration.
	 */
	public int initCount;
	static final HashMap pageTable = new HashMap(10);

	static {
		// Keys 0 to 17 are the page ids accepted by show; a null category sends no category to the
		// web page, and every entry but 6 keeps casual true.
		pageTable.put(0, new PageSpec("static_home", "home"));
		pageTable.put(1, new PageSpec("static_friends", "friends"));
		pageTable.put(2, new PageSpec("static_photos", null));
		pageTable.put(3, new PageSpec("static_mail", null));
		pageTable.put(4, new PageSpec("static_newavatarnavi", null));
		pageTable.put(5, new PageSpec("static_leaderboard", "game"));
		pageTable.put(6, new PageSpec("static_localleaderboard"));
		pageTable.put(7, new PageSpec("static_invite", null));
		pageTable.put(8, new PageSpec("static_achievement", "game"));
		pageTable.put(9, new PageSpec("static_mycircles", "circle"));
		pageTable.put(10, new PageSpec("static_mylocation", "location"));
		pageTable.put(11, new PageSpec("static_challenge_list", null));
		pageTable.put(12, new PageSpec("static_moreapps", null));
		pageTable.put(13, new PageSpec("static_signup_complete", null));
		pageTable.put(14, new PageSpec("static_moreapps", "game"));
		pageTable.put(15, new PageSpec("static_getpapayas", null));
		pageTable.put(16, new PageSpec("static_findfriends", null));
		pageTable.put(17, new PageSpec("static_request", null));
		// Runs after pageTable is filled, so the instance exists as soon as the class is loaded.
		instance = getInstance();
	}

	/**
	 * Shows the welcome screen once, the first time initCount reaches timeToShowRegistration
	 * (capped at 3 by copyConfig); otherwise tries to log in. With a limit of 3, initCount 3 and
	 * welcome_page 0, the flag is saved as 1 first, so every later call goes straight to tryLogin.
	 */
	private void initLogin(Context context) {
		if (initCount >= socialConfig.timeToShowRegistration()) {
			if (settings.kvInt("welcome_page", 0) == 0) {
				settings.kvSaveInt("welcome_page", 1, -1);
				showWelcome(context);
				return;
			}
		}

		Papaya.viewCache.tryLogin();
	}

	private void validateIntegration(Context context) {
		// Failures are only logged and shown as a long toast; initialization continues regardless.
		String permissions[] = validatePermissions(context, new String[] { "android.permission.INTERNET",
				"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE" });

		if (permissions.length > 0) {
			StringBuilder builder = new StringBuilder(
					"Invalid Social SDK integration: required permissions are missing in AndroidManifest.xml");
			for (int i = 0; i < permissions.length; i++) {
				String p = permissions[i];
				builder.append("\n\t").append(p);
			}

			String message = builder.toString();
			Logger.e(message);
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the subset of permissions not granted to the caller or this app, in input order; an
	 * empty array means all are granted.
	 */
	private String[] validatePermissions(Context context, String... permissions) {
		ArrayList arr = new ArrayList();
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				arr.add(permission);
			}
		}

		return (String[]) arr.toArray(new String[arr.size()]);
	}

	/**
	 * Synchronized with removeDelegate; a delegate already in the chosen list is not added again,
	 * though the same one can sit in both lists.
	 */
	public synchronized void addDelegate(PPYSocial.Delegate delegate, boolean weakRef) {
		if (weakRef) {
			if (!weakDelegates.contains(delegate))
				weakDelegates.add(delegate);
		} else {
			if (!delegates.contains(delegate))
				delegates.add(delegate);
		}
	}

	public void addPayment(Context context, PPYPayment payment) {
		addPayment(context, payment, false);
	}

	/**
	 * Payment is refused in favour of the welcome screen when a forced login is pending; otherwise
	 * the PaymentFlow constructor is left to drive the purchase.
	 */
	public void addPayment(Context context, PPYPayment payment, boolean quickPurchase) {
		if (isForceShowWelcome())
			showWelcome(context);
		else {
			Analytics.trackEvent("Client_SDK_apis", "call_payment", Papaya.getApplicationContext().getPackageName(), 1);
			new PaymentFlow(context, payment, quickPurchase);
		}
	}

	/**
	 * Assumes initialize completed, since settings and both default stores are dereferenced; after
	 * this isInitialized reports false.
	 */
	public void clear() {
		apiKey = null;
		socialConfig = null;
		settings.close();
		achievementDatabase.close();
		scoreDatabase.close();
		for (String key : scoreDatabases.keySet())
			scoreDatabases.get(key).close();
		scoreDatabases.clear();
	}

	public OverlayMessage createOverlayMessage(String url, String text, View.OnClickListener listener) {
		OverlayMessage message = null;
		// Returns null when no application context exists yet, so callers must handle a missing
		// overlay.
		if (Papaya.getApplicationContext() != null) {
			Application app = Papaya.getApplicationContext();
			OverlayTitleMessageView content = new OverlayTitleMessageView(app, new LazyImageView(app));
			((LazyImageView) content.getImageView()).setImageUrl(url);
			content.getTextView().setText(text);
			message = new OverlayMessage(app, content, false);
			message.setOnClickListener(listener);
		}

		return message;
	}

	public void dispose() {
		Papaya.quit();
	}

	/**
	 * Iterates over copies so a delegate may add or remove delegates inside its callback without
	 * disturbing the loop; an exception from one delegate is logged and the rest are still called.
	 */
	private void fireAccountChanged(int oldUID, int newUID) {
		ArrayList local_delegates = new ArrayList(this.delegates);
		for (int i = 0; i < local_delegates.size(); i++)
			try {
				((PPYSocial.Delegate) local_delegates.get(i)).onAccountChanged(oldUID, newUID);
			} catch (Exception e) {
				Logger.w(e, "Failed to invoke onAccountChanged");
			}
		local_delegates.clear();
		ObjectList local_weak_delegates = new ObjectList(this.weakDelegates.size());
		local_weak_delegates.addAll(this.weakDelegates);

		for (int i = 0, count = local_weak_delegates.size(); i < count; i++)
			try {
				PPYSocial.Delegate delegate = (PPYSocial.Delegate) local_weak_delegates.get(i);
				if (delegate != null) {
					delegate.onAccountChanged(oldUID, newUID);
				}

			} catch (Exception e) {
				Logger.w(e, "Failed to invoke onAccountChanged on weak ref");
			}
	}

	/**
	 * Same copy-then-notify pattern as fireAccountChanged, used after command 4 stores new scores.
	 */
	private void fireScoreUpdated() {
		ArrayList local_delegates = new ArrayList(this.delegates);
		for (int i = 0; i < local_delegates.size(); i++)
			try {
				((PPYSocial.Delegate) local_delegates.get(i)).onScoreUpdated();
			} catch (Exception e) {
				Logger.w(e, "Failed to invoke onScoreUpdated");
			}
		local_delegates.clear();
		ObjectList local_weak_delegates = new ObjectList(this.weakDelegates.size());
		local_weak_delegates.addAll(this.weakDelegates);

		for (int i = 0, count = local_weak_delegates.size(); i < count; i++) {
			try {
				PPYSocial.Delegate delegate = (PPYSocial.Delegate) local_weak_delegates.get(i);
				if (delegate != null)
					delegate.onScoreUpdated();
			} catch (Exception e) {
				Logger.w(e, "Failed to invoke onScoreUpdated on weak ref");
			}
		}
	}

	/**
	 * Same copy-then-notify pattern, used after a login (command 0) and after a nickname change
	 * (command 3).
	 */
	private void fireSessionUpdated() {
		ArrayList local_delegates = new ArrayList(this.delegates);
		Logger.d("fireSessionUpdated: " + local_delegates);
		for (int i = 0; i < local_delegates.size(); i++)
			try {
				((PPYSocial.Delegate) local_delegates.get(i)).onSessionUpdated();
			} catch (Exception e) {
				Logger.w(e, "Failed to invoke onSessionUpdated");
			}
		local_delegates.clear();
		ObjectList local_weak_delegates = new ObjectList(this.weakDelegates.size());
		local_weak_delegates.addAll(this.weakDelegates);

		for (int i = 0, count = local_weak_delegates.size(); i < count; i++)
			try {
				PPYSocial.Delegate delegate = (PPYSocial.Delegate) local_weak_delegates.get(i);
				if (delegate != null)
					delegate.onSessionUpdated();
			} catch (Exception e) {
				Logger.w(e, "Failed to invoke onSessionUpdated on weak ref");
			}
	}

	public AchievementStore getAchievementDatabase() {
		return achievementDatabase;
	}

	public void getAchievementList(PPYAchievementDelegate delegate) {
		new AchievementRequest(delegate).getAchievementList();
	}

	public String getApiKey() {
		return this.apiKey;
	}

	public String getAvatarUrlString(int uid) {
		return PapayaConfigBase.socialUrl + "getavatarhead?uid=" + uid;
	}

	public String getAvatarbodyUrlString(int uid) {
		return PapayaConfigBase.socialUrl + "getavatar?uid=" + uid;
	}

	/**
	 * Asks StringUtils.newSubClassInstance with the subclass and base class names and caches
	 * whatever it returns.
	 */
	public static SocialInternalBase getInstance() {
		if (instance == null)
			instance = (SocialInternalBase) StringUtils.newSubClassInstance(
					"com.jalvedex.social.internal.SocialInternal", "com.jalvedex.social.internal.SocialInternalBase");
		return instance;
	}

	public LocalScoreStore getScoreDatabase() {
		return this.scoreDatabase;
	}

	/**
	 * A null or empty category maps to the default store; any other category gets its own store,
	 * named from the md5 of the category, created on first use and reused afterwards.
	 */
	public LocalScoreStore getScoreDatabase(String category) {
		if (StringUtils.isEmpty(category))
			return this.scoreDatabase;
		else {
			LocalScoreStore specDatabase = this.scoreDatabases.get(category);
			if (specDatabase == null) {
				specDatabase = new LocalScoreStore("com.jalvedex.social.score" + StreamUtils.md5(category));
				this.scoreDatabases.put(category, specDatabase);
			}
			return specDatabase;
		}
	}

	public PPYSocial.Config getSocialConfig() {
		return this.socialConfig;
	}

	/**
	 * data[0] selects the command; a null array is ignored. Any exception from a missing or
	 * mistyped field is logged by the outer catch and ends that command, keeping updates already
	 * applied.
	 */
	public void handleResponse(JSONArray data) {
		if (data != null) {
			UserSession sessionData = UserSession.getInstance();
			try {
				int cmd = data.getInt(0);
				switch (cmd) {
				// stored session data for casual mode
				case -3: {
					// Writes the session string to the session file, or deletes the file when the
					// string is missing or empty; the casual flag is set either way.
					File sessionFile = new File(Papaya.getApplicationContext().getFilesDir(),
							SocialConfigBase.sessionFileName);
					String sessionStr = data.optString(1, null);
					UserSession.getInstance().setCasual(data.optInt(2, 0) == 1);
					if (StringUtils.isEmpty(sessionStr))
						StreamUtils.deleteFile(sessionFile);
					else
						StreamUtils.writeBytesToFile(sessionFile, StringUtils.getBytes(sessionStr));
					break;
				}
				case -2: {
					// Turning autoLogin off lets isForceShowWelcome return true while no session
					// is connected or logging in.
					autoLogin = false;
					showWelcome(null);
					break;
				}
				case -1:
					WebPageManager.getInstance().updatePages(data);
					break;
				case 0: // session data
				{
					//社交成功登陆刷新本地数据库
					DurationTrackerBase.getInstance().endTrack("client_login");
					DurationTrackerBase.getInstance().startTrack("client_firedatachange");
					PPYEventHandlerBase.getInstance().loginSuccess(
							System.currentTimeMillis());

					// The old UID is captured, and the old session and message channel are shut
					// down, before the new values overwrite the shared UserSession.
					int oldUserId = sessionData.getUID();
					Papaya.getSession().logout();
					Papaya.messageChannel.close();
					sessionData.setUID(data.getInt(1));
					sessionData.setSessionKey(data.getString(2));
					// data[3] holds a lifetime in seconds, added to the current time in seconds:
					// at 1,000,000 s with 3600 the expiration is 1,003,600. Index 5 is not read.
					sessionData.setExpirationDate(System.currentTimeMillis() / 1000 + data.getInt(3));
					sessionData.setNickname(data.getString(4));
					sessionData.setAppID(data.getInt(6));
					sessionData.setDev(data.optInt(7, 0) > 0);
					sessionData.defaultScoreKey = data.optString(8, null);
					sessionData.setSessionSecret(data.optString(9, null));
					sessionData.setSessionReceipt(data.optString(10, null));
					UserSession.getInstance().setCasual(data.optInt(11, 0) == 1);

					if (data.optInt(12, 0) == 1)
						Analytics.trackEvent("Client_SDK_registration", "temporary_account", AppAccountManager
								.getWrapper().listAccounts().length > 0 ? "1" : "0",
								6544);
					
					if (Logger.verbose)
						Logger.d("session data: %s", data);
					sessionData.save();
					// Account-change listeners fire only when a real previous user (UID above 0)
					// is replaced by a different one; a first login skips them.
					if (oldUserId > 0 && sessionData.getUID() != oldUserId)
						fireAccountChanged(oldUserId, sessionData.getUID());

					Papaya.getSession().fireDataStateChanged();

					fireSessionUpdated();

					// The channel is restarted and the purchase database opened only after the new
					// UID is saved and delegates have been told.
					Papaya.messageChannel.start();
					BillingHelper.getBilling().initPurchaseDB(
							UserSession.getInstance().getUID());

					break;
				}
				case 4: // score data
				{
					if (sessionData.isConnected()) {
						// Scores arrive as flat name/value pairs: ["a",10,"b",20] sets a=10 and
						// b=20. A payload that arrives while not connected is dropped.
						JSONArray scores = data.getJSONArray(1);
						for (int i = 0; i < scores.length(); i += 2)
							sessionData.setScore(scores.optString(i, null), scores.optInt(i + 1, 0));
						if (Logger.verbose)
							Logger.d("cmd 4: " + data);
						fireScoreUpdated();
					}
					break;
				}
				case 1: // friends data
				{
					Papaya.getSession().reupdateFriendList(data);
					break;
				}
				case 2:
					break;
				case 3: // session change
				{
					// Keeps the current nickname when index 1 is absent.
					sessionData.setNickname(data.optString(1, sessionData.getNickname()));
					fireSessionUpdated();
					break;
				}
				case 5: // display second title
					// Display time defaults to 5000 and position to bottom when the optional
					// fields are absent.
					OverlayMessage.showSecondTitleMessage(data.getString(1), data.getString(2), data.getString(3),
							data.getString(4), data.optInt(5, 5000),
							ViewUtils.toGravity(data.optString(6, "bottom"), Gravity.BOTTOM),
							90, data.getString(7));
					break;
				case 6: // display title
					OverlayMessage.showMessage(data.getString(1), data.getString(2), data.getString(3),
							data.optInt(4, 5000),
							ViewUtils.toGravity(data.optString(5, "bottom"), Gravity.BOTTOM), data.optInt(6, 100));
					break;
				case 7: // reset trackers
				{
					Analytics.resetTracker(data.getString(1));
					Analytics.resetGameTracker(data.getString(2));
					break;
				}
				// Unlike -3, this saves the session before writing the file and then retries
				// login.
				case 10001: { // sessiondata for casual
					File sessionFile = new File(Papaya.getApplicationContext().getFilesDir(),
							SocialConfigBase.sessionFileName);
					String sessionStr = data.optString(1, null);
					UserSession.getInstance().setCasual(data.optInt(2, 0) == 1);
					if (StringUtils.isEmpty(sessionStr))
						StreamUtils.deleteFile(sessionFile);
					else {
						sessionData.save();
						StreamUtils.writeBytesToFile(sessionFile, StringUtils.getBytes(sessionStr));
					}
					Papaya.viewCache.tryLogin();
					break;
				}
				case 71: {// image upload
					int feedback = data.optInt(1, 0);
					// Expects two dash-separated parts and uses the second as image ID: "7-42"
					// gives 42. Without a dash, strs[1] throws and the outer catch logs the
					// payload.
					String s = data.getString(2);
					String[] strs = s.split("-");
					StringUtils.intValue(strs[0]);
					int imageID = StringUtils.intValue(strs[1]);
					if (feedback == 1)
						UploadResultDispatcher.onImageUploaded(imageID, data.getInt(3));
					else
						UploadResultDispatcher.onImageUploadFailed(imageID);
					break;
				}
				default:
					Logger.i("unknown payload cmd, %s", cmd);
				}
			} catch (Exception e) {
				Logger.e(e, "Failed to process payload %s", data);
			}
		}
	}

	/**
	 * Does nothing unless Papaya.canInitialize allows it; any exception is shown as a short toast
	 * and logged, and initialization stops at that step.
	 */
	public void initialize(Context context, PPYSocial.Config socialConfig) {
		try {
			boolean initialized = Papaya.canInitialize(context);
			if (initialized) {
				Context appContext = context.getApplicationContext();

				this.socialConfig = copyConfig(appContext, socialConfig);

				// determine the content provider authority
				boolean validContentProvider = false;
				try {
					PackageManager pm = appContext.getPackageManager();
					PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_PROVIDERS);
					ProviderInfo[] providers = info.providers;
					if (providers != null)
						for (ProviderInfo provider : providers) {
							if (provider == null)
								continue;
							// Finds the app's own content provider by class name and builds the
							// cache URI from its manifest authority; when none matches, only an
							// error is logged.
							if ("com.jalvedex.social.PPYSocialContentProvider".equals(provider.name)) {
								ContentUriConstants.cacheUri = "content://" + provider.authority + "/cache/";
								validContentProvider = true;
								break;
							}
						}
					else
						validContentProvider = false;
				} catch (Exception e) {
					Logger.e("Failed to read the configuration of PPYSocialContentProvider: %s", e);
					validContentProvider = false;
				}

				if (!validContentProvider)
					Logger.e("Failed to find the configuration of PPYSocialContentProvider");

				// The CHINA region uses the separate China key; every other region uses the
				// standard key.
				this.apiKey = this.socialConfig.getSNSRegion() == PPYSNSRegion.CHINA ? this.socialConfig
						.getChinaApiKey() : this.socialConfig.getApiKey();

				Papaya.initialize(appContext);

				Analytics.trackPageView("/sdk_init");
				Analytics.trackEvent("sdk", "init", appContext.getPackageName(), 0);

				appContext.getResources().getDisplayMetrics();

				// Uses the caller's context, not the application context, for the permission check
				// and its toast.
				validateIntegration(context);

				LifecycleManager.getInstance().init(this.socialConfig);
				UserSession.getInstance().setApiKey(this.apiKey);
				this.scoreDatabase = new LocalScoreStore("com.jalvedex.social.score");
				this.settings = DatabaseManager.getInstance().settingDB();
				this.achievementDatabase = new AchievementStore("com.jalvedex.social.achievement");
				UserSession.getInstance().setDev(false);
				// A key beginning with "dev-" turns on dev mode; any other key leaves it off, as
				// set just above.
				if (this.apiKey.startsWith("dev-")) {
					UserSession.getInstance().setDev(true);
					ViewUtils.showToast("Enabled dev mode of Papaya Social SDK", Toast.LENGTH_LONG);
				}

				// A stored 0 counts as the first launch: stored 0 gives initCount 1 and saves 2,
				// and the next launch reads 2 and saves 3.
				initCount = settings.kvInt("init_times", 0);
				if (initCount == 0)
					initCount = 1;
				settings.kvSaveInt("init_times", initCount + 1, -1);

				DurationTrackerBase.getInstance().endTrack("client_initial");
				DurationTrackerBase.getInstance().startTrack("client_login");

				Papaya.viewCache.tryLogin();
				Logger.i("Papaya Social SDK (%s/%d) is initialized. LBS support (%b)",
						SocialConfigBase.sdkVersionName, SocialConfigBase.sdkVersionCode, false);
			}
		} catch (Exception exc) {
			Toast.makeText(context, "Failed to initialize Papaya Social", Toast.LENGTH_SHORT).show();
			Logger.e(exc, "Error occurred while initializing Papaya Social SDK");
		}
	}

	/**
	 * Snapshots every value from the caller's config into an anonymous Config, so later changes to
	 * the caller's object have no effect. timeToShowRegistration is capped at 3: 5 becomes 3, 2
	 * stays 2.
	 */
	private PPYSocial.Config copyConfig(Context context, PPYSocial.Config from) {
		final String apiKey = from.getApiKey();
		final String chinaApiKey = from.getChinaApiKey();
		final PPYSNSRegion region = from.getSNSRegion();
		final String preferredLanguage = from.getPreferredLanguage();
		final String googleMapsAPIKey = from.getAndroidMapsAPIKey();
		final int initLoginTime = from.timeToShowRegistration() <= 3 ? from.timeToShowRegistration()
				: 3;
		final int billingChannels = from.getBillingChannels();
		final boolean leaderboardVisible = from.isLeaderboardVisible();
		final boolean skipRegister = from.isSkipEnabledInRegistration();
		final Class rClass = from.getRClass();

		PPYSocial.Config config = new PPYSocial.Config() {
			@Override
			public String getAndroidMapsAPIKey() {
				return googleMapsAPIKey;
			}

			@Override
			public String getApiKey() {
				return apiKey;
			}

			@Override
			public int getBillingChannels() {
				return billingChannels;
			}

			@Override
			public String getChinaApiKey() {
				return chinaApiKey;
			}

			@Override
			public String getPreferredLanguage() {
				return preferredLanguage;
			}

			@Override
			public Class getRClass() {
				return rClass;
			}

			@Override
			public PPYSNSRegion getSNSRegion() {
				return region;
			}

			@Override
			public boolean isLeaderboardVisible() {
				return leaderboardVisible;
			}

			@Override
			public boolean isSkipEnabledInRegistration() {
				return skipRegister;
			}

			@Override
			public int timeToShowRegistration() {
				return initLoginTime;
			}
		};

		return config;
	}

	/**
	 * True only when the server disabled auto login (command -2), no session is connected and no
	 * login is in progress.
	 */
	public boolean isForceShowWelcome() {
		boolean force = !autoLogin && !UserSession.getInstance().isConnected()
				&& !Papaya.viewCache.isLoggingin();
		if (Logger.verbose)
			Logger.d("autologin %b, isConnected %b, isLoggin %b", autoLogin, UserSession.getInstance()
					.isConnected(), Papaya.viewCache.isLoggingin());
		return force;
	}

	public boolean isInitialized() {
		return this.apiKey != null;
	}

	public void loadAchievement(int activityID, PPYAchievementDelegate delegate) {
		new AchievementRequest(delegate).loadAchievement(activityID);
	}

	public void postNewsfeed(String message, String url, byte[] pictureData) {
		postNewsfeed(message, url, 0, pictureData);
	}

	/**
	 * An empty or null message sends nothing. amount goes in the type parameter, the optional url
	 * as uri, and pictureData as a "photo" post parameter.
	 */
	public void postNewsfeed(String message, String url, int amount, byte[] pictureData) {
		if (!StringUtils.isEmpty(message)) {
			StringBuilder cmd = new StringBuilder("json_postnewsfeed?message=").append(Uri.encode(message))
					.append("&type=").append(amount);

			if (url != null)
				cmd.append("&uri=").append(Uri.encode(url));
			UrlRequest req = new UrlRequest(HttpUtil.createURL(cmd.toString()), false);
			if (pictureData != null)
				req.addPostParam("photo", pictureData, 2);
			req.setDispatchable(true);
			req.start(true);
		}
	}

	/**
	 * Code 10 is passed to the registration flow; any result other than 5 opens the recommend
	 * dialog on the handler thread.
	 */
	public void recommendMyApp(final Context context, final String message) {
		ViewUtils.showRegister(context, 10, false,
				new RegisterFinishListener() {
					@Override
					public void onRegisterFinish(int result) {
						if (result != 5)
							ViewUtils.runInHandlerThread(new Runnable() {
								@Override
								public void run() {
									new RecommendDialog(context, message).show();
								}
							});
					}
				});
	}

	public synchronized void removeDelegate(PPYSocial.Delegate delegate) {
		this.delegates.remove(delegate);
		this.weakDelegates.remove(delegate);
	}

	public AwardRequest sendAward(PPYSocialAward award) {
		AwardRequest req = new AwardRequest(award);
		req.start(true);
		return req;
	}

	public void sendChallenge(final Context context, final PPYSocialChallengeRecord record,
			final PPYSocialQuery.QueryDelegate delegate) {
		// Registration runs first; unless it returns 5, the challenge is submitted. Payload type 0
		// sends the text payload, any other type the binary payload.
		ViewUtils.showRegister(context, 12, false,
				new RegisterFinishListener() {
					@Override
					public void onRegisterFinish(int result) {
						if (result != 5) {
							PPYSocialQuery query = new PPYSocialQuery("w_send_challenge", delegate);
							query.put("cid", record.getChallengeDefinitionID())
									.put("rid", record.getReceiverUserID())
									.put("msg", record.getMessage());

							if (record.getPayloadType() == 0)
								query.put("payload", record.getPayload()).put("type",
										record.getPayloadType());
							else
								query.put("payload", record.getPayloadBinary()).put("type",
										record.getPayloadType());

							submitQuery(query);
						}
					}
				});
	}

	public void sendFriendRequest(final Context context, final int uid,
			final PPYSocialQuery.QueryDelegate delegate) {
		ViewUtils.showRegister(context, 11, false,
				new RegisterFinishListener() {
					@Override
					public void onRegisterFinish(int result) {
						if (result != 5) {
							PPYSocialQuery query = new PPYSocialQuery("send_friend_request", delegate);
							query.put("uid", uid);
							// Sent through PPYSocial.query rather than submitQuery.
							PPYSocial.query(query);
						}
					}
				});
	}

	public void setScore(final Context context, final int newScore, final String category) {
		// Runs for any registration result. Sends an absolute score (update=1) signed by
		// computeScoreSignature, then records it in the category store and as the session score.
		ViewUtils.showRegister(context, 5, true, new RegisterFinishListener() {
			@Override
			public void onRegisterFinish(int result) {
				StringBuilder cmd = new StringBuilder("json_updatescore?update=1&value=").append(newScore);
				if (category != null)
					cmd.append("&name=").append(Uri.encode(category));
				cmd.append("&sig=").append(Uri.encode(computeScoreSignature(category, newScore)));
				UrlRequest req = new UrlRequest(HttpUtil.createURL(cmd.toString()), false);
				req.setDispatchable(true);
				req.start(true);
				getScoreDatabase(category).addScore(newScore);
				UserSession.getInstance().setScore(category, newScore);
			}
		});
	}

	/**
	 * pageId must be a key of pageTable. At launch counts 3, 6 or any positive multiple of 10,
	 * registration is offered first and initCount becomes 0, so within this process the prompt is
	 * not offered again: initCount 20 prompts, then later calls go straight to the page.
	 */
	public void show(final Context context, final int pageId) {
		if (initCount == 3 || initCount == 6 || (this.initCount % 10) == 0 && (this.initCount > 0)) {
			ViewUtils.showRegister(context, 1, true, new RegisterFinishListener() {
				@Override
				public void onRegisterFinish(int result) {
					if (pageId == 10)
						showLBS(context);
					else {
                        // In the CHINA region, page 15 is replaced in the shared table, so later
                        // lookups of 15 get the v2 page as well.
                        if(pageId == 15 && getInstance().getSocialConfig().getSNSRegion() == PPYSNSRegion.CHINA){
                           pageTable.put(15, new PageSpec("static_getpapayasv2", null));
                        }
						final PageSpec spec = (PageSpec) pageTable.get(pageId);
						Analytics.trackEvent("Client_SDK_apis", "call_showsocial", spec.pageName, 1);
						showWebActivity(context, spec.pageName, spec.pageCategory, spec.casual);
					}
				}
			});
			// Reset before the listener runs, because showRegister only receives the listener
			// here.
			initCount = 0;
		} else if (pageId == 10)
			showLBS(context);
		else {
            if(pageId == 15 && getInstance().getSocialConfig().getSNSRegion() == PPYSNSRegion.CHINA){
                pageTable.put(15, new PageSpec("static_getpapayasv2", null));
            }
			final PageSpec spec = (PageSpec) pageTable.get(pageId);
			Analytics.trackEvent("Client_SDK_apis", "call_showsocial", spec.pageName, 1);
			showWebActivity(context, spec.pageName, spec.pageCategory, spec.casual);
		}
	}

	/**
	 * Checks in order: forced welcome; skip-card request in the GLOBAL region with billing channel
	 * bit 1 set; CHINA region; otherwise the standard page with channelId.
	 */
	public void showBillingChannel(Context context, int channelId, boolean skipCreditCardPage) {
		if (isForceShowWelcome())
			showWelcome(context);
		else if ((skipCreditCardPage)
				&& socialConfig.getSNSRegion() == PPYSNSRegion.GLOBAL
				&& (socialConfig.getBillingChannels() & 1) == 1)
			ActivityManager.openPRIALink(null,
					StringUtils.format("static_googlecheckout?papayas=%d", channelId));
		else if (socialConfig.getSNSRegion() == PPYSNSRegion.CHINA)
            ActivityManager.openPRIALink(null,"static_getpapayasv2");
        else
			ActivityManager.openPRIALink(null,
					StringUtils.format("static_getpapayas?papayas=%d", channelId));

	}

	public void showHome(Context context, int pageID) {
		ActivityManager.openHome(ViewUtils.contextAsActivity(context), pageID);
	}

	public void showLBS(Context context) {
		if (isForceShowWelcome())
			showWelcome(context);
		else
			ViewUtils.showToast("LBS is not enabled", Toast.LENGTH_LONG);
	}

	/**
	 * global selects page 5, otherwise page 6, whose spec has casual false; a category is
	 * URI-encoded into a name parameter.
	 */
	public void showLeaderboard(Context context, String category, boolean global) {
		PageSpec spec = (PageSpec) pageTable.get(global ? 5 : 6);
		String page = spec.pageName;

		if (category != null)
			page = page + "?name=" + Uri.encode(category);

		showWebActivity(context, page, spec.pageCategory, spec.casual);
	}

	public void showURL(Context context, String url) {
		try {
			if (StringUtils.isNotEmpty(url))
				if (url.startsWith("lbs://"))
					showLBS(context);
				else if (url.startsWith("login://"))
					showWelcome(context);
				else
					showWebActivity(context, url, null, true);
		} catch (Exception e) {
			Logger.w(e, "failed to showURL: " + url);
		}
	}

	public void showWebActivity(Context context, String url, String category, boolean forceAuth) {
		try {
			if (isForceShowWelcome())
				showWelcome(context);
			else
				ActivityManager.openPRIALinkFromGame(context, url, category, forceAuth, null);
		} catch (Exception e) {
			Logger.e(e, "Failed to show web activity");
		}
	}

	public void showWelcome(Context context) {
		ActivityManager.startActivity(context,
				new Intent(Papaya.getApplicationContext(), SocialRegistrationActivity.class));
	}

	public QueryRequest submitQuery(PPYSocialQuery query) {
		QueryRequest req = new QueryRequest(query);
		req.start(false);
		return req;
	}

	public PPYSocialQuery updateChallengeStatus(int challengeID, int status, PPYSocialQuery.QueryDelegate delegate) {
		PPYSocialQuery query = new PPYSocialQuery("w_update_challenge_status", delegate);
		query.put("rid", challengeID).put("status", status);
		submitQuery(query);
		return query;
	}

	/**
	 * Runs for any registration result. Sends update=0 and adds newScore to the session score as a
	 * delta: 50 plus 10 gives 60. The local category store is not touched.
	 */
	public void updateScore(final Context context, final int newScore, final String category) {
		ViewUtils.showRegister(context, 5, true,
				new RegisterFinishListener() {
					@Override
					public void onRegisterFinish(int result) {
						StringBuilder cmd = new StringBuilder("json_updatescore?update=0&value=").append(newScore);
						if (category != null)
							cmd.append("&name=").append(Uri.encode(category));
						cmd.append("&sig=").append(Uri.encode(computeScoreSignature(category, newScore)));
						UrlRequest req = new UrlRequest(HttpUtil.createURL(cmd.toString()), false);
						req.setDispatchable(true);
						req.start(true);

						UserSession sessionData = UserSession.getInstance();
						sessionData.setScore(category, sessionData.getScore(category) + newScore);
					}
				});
	}

	public void uploadPictrue(byte[] data){
		UrlRequest req = new UrlRequest(HttpUtil.createURL("json_uploadscreenshot"), false);
		req.addPostParam("photo", data, 2);
		req.start(true);
	}

	/**
	 * md5 of a fixed prefix, the category (null as empty) and the value joined by underscores:
	 * category null and value 120 give "<prefix>__120" before hashing.
	 */
	final String computeScoreSignature(String category, int value) {
		return StreamUtils
				.md5(StringUtils
						.format("%s_%s_%d", "papaya social 1.7", StringUtils.nullAsEmpty(category), value));
	}
}
