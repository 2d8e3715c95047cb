/*
 * Bridges page script in a PapayaWebView to native services: each @JavascriptInterface method is
 * callable from JavaScript, and most UI work is wrapped in a task or query object and handed to
 * ViewUtils, through runInHandlerThread or post for calls with no result and callInHandlerThread
 * with a default for calls that return a value. Instances come from newWebScript, which may
 * substitute a WebScript subclass and then runs initializeWebScript; until that has run,
 * ajaxManager and viewManager are null and the methods that use them fail. Native views are kept
 * by string id in viewManager and in the per-kind maps, and ids beginning with "___" go to a
 * controller-level or activity-level UI helper chosen by their fourth character. Scope-1
 * databases, the server command listener and the request JSON string are also held per instance.
 * clearSessionState releases all of that when a page is done, and close does the same and then
 * detaches the web view.
 */
package com.jalvedex.web;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvedex.CacheManagerBase;
import com.jalvedex.Papaya;
import com.jalvedex.analytics.PPYReferralReceiver;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.chat.ChatActivity;
import com.jalvedex.payment.AmazonActivity;
import com.jalvedex.payment.ShenZhouFuWrapper;
import com.jalvedex.payment.ZongWrapperBase;
import com.jalvedex.service.AppAccount;
import com.jalvedex.service.AppAccountManager;
import com.jalvedex.service.AppManager;
import com.jalvedex.support.ServerResponseHandler;
import com.jalvedex.support.ConnectionDelegate;
import com.jalvedex.support.AppServices;
import com.jalvedex.support.ContactsHelper;
import com.jalvedex.support.UserCard;
import com.jalvedex.support.Database;
import com.jalvedex.support.DatabaseManager;
import com.jalvedex.support.WebPageManager;
import com.jalvedex.support.FacebookHelper;
import com.jalvedex.support.AlipayOrderInfo;
import com.jalvedex.support.BillingHelper;
import com.jalvedex.support.ChatCard;
import com.jalvedex.support.ChatGroup;
import com.jalvedex.support.ChattingNowGroup;
import com.jalvedex.support.StreamUtils;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.Logger;
import com.jalvedex.support.SoundManager;
import com.jalvedex.support.MusicController;
import com.jalvedex.support.DeviceInfo;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.support.LifecycleManager;
import com.jalvedex.support.UserSession;
import com.jalvedex.support.HtmlConverter;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UrlRequestDelegate;
import com.jalvedex.support.ResourceWebCache;
import com.jalvedex.support.ContentUriConstants;
import com.jalvedex.support.PotpResponseHandler;
import com.jalvedex.support.ViewRegistry;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.DataCodec;
import com.jalvedex.support.AjaxRequestManager;
import com.jalvedex.support.AlipayPayment;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.AmazonParams;
import com.jalvedex.social.PPYLocalScore;
import com.jalvedex.social.internal.SocialConfigBase;
import com.jalvedex.social.internal.SocialInternalBase;
import com.jalvedex.view.AvatarBar;
import com.jalvedex.view.HorizontalBar;
import com.jalvedex.view.WebMenuView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Besides the script methods, this object receives connection events from Papaya.messageChannel as
 * a ConnectionDelegate, and button taps from horizontal bars as their HorizontalBar.Delegate.
 */
public class WebScriptBase implements ConnectionDelegate,
		HorizontalBar.Delegate {

	/**
	 * Set by startShenZhouFu to the callback built for the current order, and handed to the
	 * payment wrapper; a later call replaces it.
	 */
	private UrlRequestDelegate paymentCallback;
	/**
	 * Created in initializeWebScript with this script as its owner; serves the ajax* calls and
	 * startPost, and is cleared by clearSessionState.
	 */
	private AjaxRequestManager ajaxManager;
	/**
	 * Holds views whose ids do not start with "___"; ids with that prefix are routed elsewhere by
	 * addView, findView and removeView.
	 */
	ViewRegistry viewManager;
	/**
	 * Public and set to null by close. Most methods copy it into a local first and test that copy,
	 * so the null check and the later uses see the same reference even if close runs in between.
	 */
	public PapayaWebView webView;
	/**
	 * Ids with the "___" prefix that were passed to addView; clearSessionState hands the whole set
	 * to the activity-level UI helper and then empties it.
	 */
	private HashSet nonPersistentViews;
	/**
	 * Only scope-1 in-memory databases, keyed by dbId; databases of other scopes are not stored
	 * here, so clearSessionState does not close them.
	 */
	private HashMap databases;
	/**
	 * Horizontal bars by id; clearSessionState detaches each one from its parent and empties the
	 * map. The next three maps are torn down the same way.
	 */
	HashMap horizontalBars;
	HashMap webMenus;
	/**
	 * Avatar bars by id; on clearSessionState each one is detached and then has clearResources
	 * called.
	 */
	HashMap avatarBars;
	HashMap progressBars;
	/**
	 * Starts null; the progress dialog tasks work through this field.
	 */
	ProgressDialog progressDialog;
	/**
	 * Whatever string the page last passed to setRequestJson. getRequestJson returns it as is,
	 * including null, while requestQuery substitutes "{}" when it is empty.
	 */
	private String requestJson;
	/**
	 * A single PotpResponseHandler bound to this script. potpRegister adds commands to it on the
	 * message channel, and potpUnregister and clearSessionState remove it. It is kept in the field
	 * so that a later potpRegister reuses the same handler.
	 */
	private ServerResponseHandler commandListener;
	/**
	 * Created on the first startApiSMS call and reused on later calls.
	 */
	MessageReceiver smsReceiver;

	/**
	 * Protected because instances are meant to come from newWebScript. The constructor leaves
	 * webView, ajaxManager and viewManager null; only initializeWebScript fills them.
	 */
	protected WebScriptBase() {
		this.nonPersistentViews = new HashSet();
		this.databases = new HashMap();
		this.horizontalBars = new HashMap();
		this.webMenus = new HashMap();
		this.avatarBars = new HashMap();
		this.progressBars = new HashMap();
		this.progressDialog = null;
		this.requestJson = null;
		this.commandListener = new PotpResponseHandler(this);
		this.smsReceiver = null;
	}

	/**
	 * Plain ids are stored in viewManager. An id of "___" followed by at least one character is
	 * first recorded in nonPersistentViews, so clearSessionState can detach it. It is then stored
	 * in the controller's UI helper when the fourth character has code 99, and in the
	 * activity-level helper when it has code 97. With no controller, or with another fourth
	 * character, the id is recorded but the view is stored nowhere. An id that is exactly "___"
	 * only logs an error.
	 */
	final void addView(int type, String viewId, Object view) {
		if (viewId.startsWith("___")) {
			if (viewId.length() > 3) {
				// Recording the id before dispatching means ids whose view ends up stored nowhere
				// are still passed to the activity helper's cleanup in clearSessionState.
				this.nonPersistentViews.add(viewId);
				char ch0 = viewId.charAt(3);
				if (ch0 == 99) {
					WebViewController controller = getController();
					if (controller != null)
						controller.getUIHelper().addView(type, viewId, view);
				} else if (ch0 == 97) {
					ActivityManager.getUIHelper().addView(type, viewId, view);
				}
			} else {
				Logger.e("invalid ___ viewId %s", viewId);
			}
		} else {
			this.viewManager.addView(type, viewId, view);
		}
	}

	/**
	 * Frame 0 yields the web view itself, and frames 1 to 6 yield its parent cast to ViewGroup.
	 * Any other frame value, or a null web view, yields null. A parent that cannot be cast throws
	 * ClassCastException, which is logged as a warning and turns the result into null.
	 */
	final ViewGroup findParent(int frame) {
		PapayaWebView webview = this.webView;
		ViewGroup result = null;
		if (webview != null)
			try {
				switch (frame) {
				case 0:
					result = webview;
					break;
				case 1:
					result = (ViewGroup) webview.getParent();
					break;
				case 2:
					result = (ViewGroup) webview.getParent();
					break;
				case 3:
					result = (ViewGroup) webview.getParent();
					break;
				case 4:
					result = (ViewGroup) webview.getParent();
					break;
				case 5:
					result = (ViewGroup) webview.getParent();
					break;
				case 6:
					result = (ViewGroup) webview.getParent();
					break;
				}
			} catch (Exception e) {
				Logger.w(e, "Failed in findParent");
				result = null;
			}
		return result;
	}

	/**
	 * Uses the same "___" routing as addView, with two differences. An id that is exactly "___"
	 * returns null without logging. Without the prefix, type 10 returns the web view whatever the
	 * id is, and other types look the id up in viewManager. With the prefix and no controller, or
	 * an unknown fourth character, the result is null.
	 */
	final Object findView(int type, String viewId) {
		Object view = null;
		if (viewId.startsWith("___")) {
			if (viewId.length() > 3) {
				char ch0 = viewId.charAt(3);
				if (ch0 == 99) {
					WebViewController controller = getController();
					if (controller != null)
						view = controller.getUIHelper().findView(type, viewId);
				} else if (ch0 == 97) {
					view = ActivityManager.getUIHelper().findView(type, viewId);
				} else
					Logger.e("invalid ___ viewId %s", viewId);
			}
		} else if (type == 10)
			view = this.webView;
		else
			view = this.viewManager.findView(type, viewId);
		return view;
	}

	/**
	 * Must run once before any script call reaches this object. Registering as a connection
	 * delegate is what lets onConnectionLost reach this instance.
	 */
	private void initializeWebScript(PapayaWebView webview) {
		this.webView = webview;
		this.ajaxManager = new AjaxRequestManager(this);
		this.viewManager = new ViewRegistry();
		Papaya.messageChannel.addConnectionDelegate(this);
	}

	/**
	 * Looks up the class com.jalvedex.web.WebScript by name and, when it exists, instantiates it
	 * reflectively and casts it to this type; a class that is not a subclass would fail that cast.
	 * Otherwise a plain instance is built. Either way the result goes through initializeWebScript
	 * before it is returned.
	 */
	public static WebScriptBase newWebScript(PapayaWebView webView) {
		WebScriptBase result = null;
		if (StringUtils.existClass("com.jalvedex.web.WebScript"))
			result = (WebScriptBase) StringUtils
					.newInstance("com.jalvedex.web.WebScript");
		else
			result = new WebScriptBase();
		result.initializeWebScript(webView);
		return result;
	}

	/**
	 * Scope 1 returns one in-memory database per dbId for this script: the first call creates it
	 * and caches it in databases, and later calls with the same id return that instance until
	 * clearSessionState closes it. Scope 2 asks the controller and yields null without one. Scope
	 * 0 only logs a warning and yields null. Every other value, negatives included, goes to the
	 * DatabaseManager singleton. The default label sits before case 0, but case 0 still matches
	 * first.
	 */
	private Database openDatabase(String dbId, int scope) {
		Database database = null;
		WebViewController wvc = getController();
		switch (scope) {
		case 1:
			database = (Database) this.databases.get(dbId);
			if (database == null) {
				database = Database.openMemoryDatabase();
				database.setDbId(dbId);
				database.setScope(scope);
				this.databases.put(dbId, database);
			}
			break;
		case 2:
			if (wvc != null)
				database = wvc.openDatabase(dbId);
			break;
		default:
			database = DatabaseManager.getInstance().openDatabase(dbId, scope);
			break;
		case 0:
			Logger.w("Never use Scope_Undefined");
		}
		return database;

	}

	/**
	 * Mirrors the routing of addView but does not take the id out of nonPersistentViews, so a
	 * removed "___" id is still handed to the activity helper's cleanup later.
	 */
	final void removeView(int type, String viewId) {
		if (viewId.startsWith("___")) {
			if (viewId.length() > 3) {
				char ch0 = viewId.charAt(3);
				if (ch0 == 99) {
					WebViewController controller = getController();
					if (controller != null)
						controller.getUIHelper().removeView(type, viewId);
				} else if (ch0 == 97) {
					ActivityManager.getUIHelper().removeView(type, viewId);
				} else
					Logger.e("invalid ___ viewId %s", viewId);
			}
		} else
			this.viewManager.removeView(type, viewId);
	}

	@JavascriptInterface
	public final String DUID() {
		// Returns a static value held by DeviceInfo; nothing is computed on the call.
		return DeviceInfo.duid;
	}

	@JavascriptInterface
	public final void acceptChallenge_(final int challengeId) {
		// Hands the id to a task on the handler thread and returns at once; the page gets no
		// result from this call.
		ViewUtils.runInHandlerThread(new AcceptChallengeTask(this, challengeId));
	}

	@JavascriptInterface
	public final void activityViewCreate_style_position_(String viewId,
			int style, int position) {
		// The style and position values are passed unchanged to the indicator task.
		ViewUtils.runInHandlerThread(new CreateActivityIndicatorTask(this, viewId, style, position));
	}

	@JavascriptInterface
	public final void addIMAccount(int proxy_net_type, String username,
			String password) {
		// The account details go to a task that does not take this script, so the result of the
		// task does not come back through this object.
		ViewUtils.runInHandlerThread(new AddImAccountTask(proxy_net_type,
				username, password));
	}

	@JavascriptInterface
	public final void addOverlay(double centerLat, double centerLon,
			String strTitle, int clickCallbackId) {
		// The map overlay task keeps clickCallbackId so that a tap on the overlay can be reported
		// to the page.
		ViewUtils.runInHandlerThread(new AddMapOverlayTask(this, centerLat,
				centerLon, strTitle, clickCallbackId));
	}

	@JavascriptInterface
	public final void ajaxCancel_(String url) {
		// Requests are identified by URL, so this cancels whichever request ajaxManager holds for
		// that exact string.
		this.ajaxManager.cancelRequest(url);
	}

	@JavascriptInterface
	public final void ajaxClear() {
		this.ajaxManager.clear();
	}

	/**
	 * Accepts the call and does nothing.
	 */
	@JavascriptInterface
	public final void ajaxFinished_(String callback) {
	}

	/**
	 * First takes whatever newRemoveContent returns for the URL. If that result is non-null,
	 * reserve is positive and a web view is attached, the content is rewritten by HtmlConverter
	 * against the page URL, using the view's sid requirement. With reserve at 0 or below, the raw
	 * content is returned. A conversion failure is logged and the unconverted content is returned.
	 */
	@JavascriptInterface
	public final String ajaxGet_convert_(String url, int reserve) {
		url = this.ajaxManager.newRemoveContent(url);
		try {
			PapayaWebView wv = this.webView;
			if ((url != null) && (reserve > 0) && (wv != null))
				url = HtmlConverter.createLocalRefHtml(url,
						wv.getPapayaURL(), true, wv.isRequireSid());
		} catch (Exception e) {
			Logger.e(e, "Failed in ajaxGet_convert_");
		}
		return url;
	}

	@JavascriptInterface
	public final void ajaxStart_url_callback_(String url, String callback,
			int option) {
		// Any positive option becomes true. This variant passes no database, scope 0, no key and a
		// life of 0 to startRequest.
		this.ajaxManager.startRequest(url, callback, option > 0, null, 0, null,
				0);
	}

	@JavascriptInterface
	public final void ajaxStart_url_callback_db_scope_key_life_(String url,
			String callback, int option, String db, int scope, String key,
			int life) {
		// Same as the call above, but with the database id, scope, key and life supplied by the
		// page.
		this.ajaxManager.startRequest(url, callback, option > 0, db, scope,
				key, life);
	}

	@JavascriptInterface
	public final void alertShow_(String title) {
		// Posted through ViewUtils.post instead of runInHandlerThread; the page does not wait for
		// the alert.
		ViewUtils.post(new ShowAlertTask(this, title));
	}

	@JavascriptInterface
	public final void alipay(String price, String product_name,
			String payNotice_url) {
		// The price string is parsed with Float.parseFloat, so a non-numeric price throws
		// NumberFormatException and a null price throws NullPointerException out of this call,
		// before any order is built or payment starts.
		AlipayOrderInfo order = new AlipayOrderInfo(Float.parseFloat(price),
				product_name, payNotice_url);
		new AlipayPayment().pay(order.getInfo(), Papaya.getApplicationContext(),
				getOwnerActivity());
	}

	@JavascriptInterface
	public final String androidID() {
		return DeviceInfo.ANDROID_ID;
	}

	@JavascriptInterface
	public final void animateTo(double lat, double lon) {
		ViewUtils.runInHandlerThread(new AnimateMapTask(this, lat, lon));
	}

	@JavascriptInterface
	public final String appName() {
		// An empty string is returned when appLabel is null or its toString throws, because the
		// exception is swallowed.
		String name = "";
		try {
			name = PapayaConfigBase.appLabel.toString();
		} catch (Exception e) {
		}
		return name;
	}

	@JavascriptInterface
	public final void autoLogin() {
		ViewUtils.runInHandlerThread(new AutoLoginTask());
	}

	@JavascriptInterface
	public final void avatarBarCreate_json_x_y_w_h_(String viewId,
			String json, int x, int y, int w, int h) {
		ViewUtils.post(new CreateAvatarBarTask(this, viewId, w, h, x, y, json));
	}

	@JavascriptInterface
	public final void avatarBarCreate_x_y_w_h_(String viewId, int x, int y,
			int w, int h) {
		// Only logs that the call is incomplete; no avatar bar is created. The json variant above
		// is the one that builds one.
		Logger.warnIncomplete();
	}

	@JavascriptInterface
	public final void avatarBarDispose_(final String viewId) {
		// Disposal is posted as a task; the avatar bar stays in place until that task runs.
		ViewUtils.post(new DisposeAvatarBarTask(this, viewId));
	}

	@JavascriptInterface
	public final void avatarBarHide_(final String viewId) {
		ViewUtils.post(new HideAvatarBarTask(this, viewId));
	}

	@JavascriptInterface
	public final void avatarBarReload_json_(String viewId, String json) {
		ViewUtils.post(new ReloadAvatarBarTask(this, viewId, json));
	}

	@JavascriptInterface
	public final int avatarBarSelectedIndex_(String viewId) {
		// Blocks until the query has run and unboxes the result; -1 is passed as the default
		// value.
		return ((Integer) ViewUtils.callInHandlerThread(
				new AvatarBarSelectedIndexQuery(this, viewId), Integer.valueOf(-1)))
				.intValue();
	}

	@JavascriptInterface
	public final void avatarBarSet_index_selected_(String viewId, int index,
			int selected) {
		// Index and selected are passed as ints; the task decides how a non-zero selected value is
		// read.
		ViewUtils.runInHandlerThread(new SelectAvatarBarButtonTask(this, viewId, index, selected));
	}

	@JavascriptInterface
	public final void avatarBarSet_scroll_animated_(String viewId, int index,
			int animated) {
		ViewUtils.runInHandlerThread(new ScrollAvatarBarTask(this, viewId, index, animated));
	}

	@JavascriptInterface
	public final void avatarBarSet_x_y_w_h_(String viewId, int x, int y, int w,
			int h) {
		// The task constructor takes width and height before x and y, so the arguments are
		// reordered here from the script's x, y, w, h order.
		ViewUtils.post(new MoveAvatarBarTask(this, viewId, w, h, x, y));
	}

	@JavascriptInterface
	public final void avatarBarShow_(String viewId) {
		ViewUtils.post(new ShowAvatarBarTask(this, viewId));
	}

	@JavascriptInterface
	public final int avatarBarVisible_(String viewId) {
		// Blocks until the query has run; 0 is passed as the default value.
		return ((Integer) ViewUtils.callInHandlerThread(
				new AvatarBarVisibleQuery(this, viewId), Integer.valueOf(0)))
				.intValue();
	}

	@JavascriptInterface
	public final void back() {
		// Same as back(0).
		back(0);
	}

	@JavascriptInterface
	public final void back(final int levels) {
		// The number of levels is interpreted by GoBackTask.
		ViewUtils.runInHandlerThread(new GoBackTask(this, levels));
	}

	/**
	 * When the tapped button's JSON has a non-empty "action" string, that string runs as
	 * JavaScript. Otherwise the page's onHoribarTapped is called with the bar id and index. For
	 * example, bar "top" tapped at index 2 with no action runs onHoribarTapped('top', 2). With no
	 * web view nothing happens.
	 */
	@Override
	public final void barButtonClicked(HorizontalBar bar, int index,
			JSONObject object) {
		PapayaWebView wv = this.webView;
		if (wv != null) {
			String jsCall = HttpUtil.getJsonString(object, "action");
			if ((jsCall != null) && (jsCall.length() > 0))
				wv.callJS(jsCall);
			else
				wv.callJSFunc("onHoribarTapped('%s', %d)", new Object[] {
						bar.getViewId(), Integer.valueOf(index) });
		}
	}

	@JavascriptInterface
	public final int billingChannels() {
		// Starts at Integer.MAX_VALUE, and any exception while reading the social config resets it
		// to that value, so the page receives MAX_VALUE both when the config cannot be read and
		// when it holds that value.
		int k = Integer.MAX_VALUE;
		try {
			k = SocialInternalBase.getInstance().getSocialConfig()
					.getBillingChannels();
		} catch (Exception e) {
			Logger.e(e, "Failed to get billingChannels");
			k = Integer.MAX_VALUE;
		}
		return k;
	}

	@JavascriptInterface
	public final String cachePath_(String cacheid) {
		String path = cacheid;
		try {
			PapayaWebView wv = this.webView;
			boolean isAsset = (path.startsWith("file:///android_asset/"))
					|| (path.startsWith(ContentUriConstants.cacheUri));
			if ((!isAsset) && (wv != null)) {
				URL url = HttpUtil.createURL(cacheid, wv.getPapayaURL());
				if (url != null) {
					String surl = url.toString();
					String cachePath = CacheManagerBase.getWebCache()
							.cacheOrBundleContentUri(surl, cacheid);
					if (cachePath != null) {
						path = cachePath;
					}
				}
			}
		} catch (Exception e) {
			Logger.w("Failed to find cache path for %s",
					new Object[] { cacheid });
		}
		return path;
	}

	@JavascriptInterface
	public final String cacheUri_(String path) {
		// Same result as cachePath_.
		return cachePath_(path);
	}

	@JavascriptInterface
	public final void callPPY_(String appid, String callback) {
	}

	@JavascriptInterface
	public final int canStartGPS() {
		// Returns 1 only when a controller exists and reports that GPS can start.
		int result = 0;
		WebViewController wvc = getController();
		if ((wvc != null) && (wvc.canStartGPS()))
			result = 1;

		return result;
	}

	@JavascriptInterface
	public final void clearBrowserHistory() {
	}

	@JavascriptInterface
	public final void clearLocalUnlockAchievement() {
		// Clears the achievement database held by the social singleton, which is separate from
		// this script's own state.
		SocialInternalBase.getInstance().getAchievementDatabase()
				.clearAchievements();
	}

	/**
	 * Unregisters the command listener first, so that no server command reaches this script while
	 * its views and databases are being released. Controller-level views and the map are removed
	 * inside a try, so a failure there is logged and does not stop the rest of the teardown. The
	 * script object stays usable afterwards: every map and set is emptied and not replaced.
	 */
	@JavascriptInterface
	public final void clearSessionState() {
		if (Papaya.messageChannel != null) {
			Papaya.messageChannel.unregisterCmd(this.commandListener);
		}
		this.ajaxManager.clear();
		WebViewController wvc = getController();
		if (wvc != null) {
			try {
				wvc.getUIHelper().removeNonPersistFromSuperview();
				wvc.hideMap();
			} catch (Exception e) {
				Logger.w(e, "failed to remove view from super");
			}
		}

		// The set has to be handed over before it is cleared on the next line, since it is the
		// helper's only list of which activity-level ids belong to this script.
		ActivityManager.getUIHelper().removeNonPersistentFromSuperviewInSet(this.nonPersistentViews);
		this.nonPersistentViews.clear();
		this.viewManager.clear();
		Iterator databases = this.databases.values().iterator();
		while (databases.hasNext()) {
			Database database = (Database) databases.next();
			// Closing them ends the scope-1 data; after the map is cleared, the next openDatabase
			// with scope 1 creates an empty database.
			database.close();
		}
		this.databases.clear();
		Iterator horizontalBars = this.horizontalBars.values().iterator();
		while (horizontalBars.hasNext()) {
			HorizontalBar horibar = (HorizontalBar) horizontalBars.next();
			ViewUtils.removeFromSuperView(horibar);
		}
		this.horizontalBars.clear();
		Iterator webMenus = this.webMenus.values().iterator();
		while (webMenus.hasNext()) {
			WebMenuView menu = (WebMenuView) webMenus.next();
			ViewUtils.removeFromSuperView(menu);
		}
		this.webMenus.clear();
		Iterator avatarBars = this.avatarBars.values().iterator();
		while (avatarBars.hasNext()) {
			AvatarBar avatarBar = (AvatarBar) avatarBars.next();
			ViewUtils.removeFromSuperView(avatarBar);
			// Avatar bars are the only kind here that have resources released after being
			// detached.
			avatarBar.clearResources();
		}
		this.avatarBars.clear();
		Iterator progressBars = this.progressBars.values().iterator();
		while (progressBars.hasNext()) {
			ProgressBar progressBar = (ProgressBar) progressBars.next();
			ViewUtils.removeFromSuperView(progressBar);
		}
		this.progressBars.clear();
	}

	@JavascriptInterface
	public final int clientType() {
		// Constant reply; no device or configuration state is consulted.
		return 0;
	}

	@JavascriptInterface
	public final void close() {
		// Order matters: clearSessionState needs webView to find the controller, so the field is
		// cleared only after it. Afterwards getController and getOwnerActivity return null, and
		// calls that check the web view do nothing.
		clearSessionState();
		this.webView = null;
	}

	@JavascriptInterface
	public final String convertHtml_(String html) {
		try {
			PapayaWebView wv = this.webView;
			if ((html != null) && (wv != null))
				html = HtmlConverter.createLocalRefHtml(html,
						wv.getPapayaURL(), true, wv.isRequireSid());
		} catch (Exception e) {
			Logger.e(e, "Failed in convertHtml_");
		}
		return html;
	}

	@JavascriptInterface
	public final void d_(String msg) {
		// Logged at info level every time, unlike log_, which writes only when verbose logging is
		// on.
		Logger.i("js log %s", msg);
	}

	@JavascriptInterface
	public final void datePickerShow_(String callback) {
		ViewUtils.post(new ShowDatePickerTask(this, callback));
	}

	@JavascriptInterface
	public final int db_scope_(String dbid, int scope) {
		// For scope 1 this also creates the in-memory database, so the call serves to open a
		// database as well as to test whether it can be opened.
		return openDatabase(dbid, scope) == null ? 0 : 1;
	}

	@JavascriptInterface
	public final String db_scope_key_(String dbid, int scope, String key) {
		String value = null;
		// Returns whatever newKV yields for the key, or null when the database cannot be opened.
		Database database = openDatabase(dbid, scope);
		if (database != null)
			value = database.newKV(key);
		return value;
	}

	@JavascriptInterface
	public final void db_scope_key_value_(String dbid, int scope, String key,
			String value) {
		Database database = openDatabase(dbid, scope);
		if (database != null) {
			// A key not stored yet gets its row first (kept until replaced), so the update finds it.
			database.update("insert or ignore into kv (key, value, expire) values (?, ?, 0)",
					new Object[] { key, value });
			// Only value is set here, so a row that already existed keeps its expire value, and a
			// new row keeps the expire of 0 from the insert. db_scope_key_value_life_ instead
			// saves through kvSave with a life.
			database.update("update kv set value=? where key=?",
					new Object[] { value, key });
		}
	}

	@JavascriptInterface
	public final void db_scope_key_value_life_(String dbid, int scope,
			String key, String value, int life) {
		Database database = openDatabase(dbid, scope);
		if (database != null) {
			// The life value is handed to kvSave unchanged; nothing happens when the database
			// cannot be opened.
			database.kvSave(key, value, life);
		}
	}

	@JavascriptInterface
	public final String db_scope_query_arguments_(String dbid, int scope,
			String sql, String json) {
		String result = null;
		Database database = openDatabase(dbid, scope);
		if (database != null) {
			// The JSON text is parsed into the SQL argument array. Each result row becomes an
			// inner JSON array in column order. For example, two rows (1, "a") and (2, "b") come
			// back as [[1,"a"],[2,"b"]]. The method returns null when the database cannot be
			// opened.
			Object[][] objects = database.newQueryResult(sql,
					HttpUtil.parseJsonAsArray(json));
			JSONArray array = new JSONArray();
			for (int i = 0; i < objects.length; i++) {
				Object[] inner = objects[i];
				JSONArray innerArray = new JSONArray();
				array.put(innerArray);
				for (int j = 0; j < inner.length; j++) {
					innerArray.put(inner[j]);
				}
			}
			result = array.toString();
		}
		return result;
	}

	@JavascriptInterface
	public final int db_scope_update_arguments_(String dbid, int scope,
			String sql, String json) {
		int result = 0;
		Database database = openDatabase(dbid, scope);
		if (database != null) {
			// The boolean from update maps to 1 or 0; a database that cannot be opened also gives
			// 0.
			boolean success = database.update(sql, HttpUtil.parseJsonAsArray(json));
			if (success) {
				result = 1;
			}
		}
		return result;
	}

	/**
	 * Null or empty input returns "" without calling decrypt, and any failure also returns "", so
	 * the page cannot tell those two cases apart from the result alone.
	 */
	@JavascriptInterface
	public final String decrypt(String encrypted) {
		String result = "";
		try {
			if (StringUtils.isEmpty(encrypted)) {
				result = "";
			} else {
				result = HttpUtil.decrypt(encrypted);
			}
		} catch (Exception e) {
			if (Logger.debugEnabled) {
				Logger.d(e, "failed in decrypt");
			}
			result = "";
		}
		return result;
	}

	@JavascriptInterface
	public final void downloadRecord(String urlStr) {
		// The controller may be null here when no web view is attached; it is passed to startMusic
		// as is.
		MusicController controller = MusicController.getInstance();
		WebViewController webController = getController();
		controller.startMusic(urlStr, webController);
	}

	@JavascriptInterface
	public final void enableMenu_(int enable) {
		final int enable2 = enable;
		// The flag is passed to the task as the raw int.
		ViewUtils.runInHandlerThread(new EnableMenuTask(this, enable2));
	}

	/**
	 * Unlike decrypt, a null or empty input is replaced with "" and still passed through
	 * HttpUtil.encrypt. A failure returns "".
	 */
	@JavascriptInterface
	public final String encrypt(String text) {
		String result = "";
		try {
			if (StringUtils.isEmpty(text)) {
				text = "";
			}
			result = HttpUtil.encrypt(text);
		} catch (Exception e) {
			if (Logger.debugEnabled) {
				Logger.d(e, "failed in encrypt");
			}
			result = "";
		}
		return result;
	}

	@JavascriptInterface
	public final void exchangeChipsViewCreate_papayas_(String price, int papaya) {
		Logger.warnIncomplete();
	}

	@JavascriptInterface
	public final void exchangeChipsViewSet_papayas_(String price, int papaya) {
		Logger.warnIncomplete();
	}

	@JavascriptInterface
	public final void exit() {
		// The task takes no reference to this script.
		ViewUtils.runInHandlerThread(new ExitTask());
	}

	@JavascriptInterface
	public final String facebookAppID() {
		// Read straight from FacebookHelper on each call.
		return FacebookHelper.getAppId();
	}

	@JavascriptInterface
	public final void facebookLogin() {
		ViewUtils.runInHandlerThread(new FacebookLoginTask(this));
	}

	/**
	 * An empty appid logs an error and stops. The permissions string has to parse as a JSON array;
	 * if parsing fails, the error is logged and the method returns before the delegate is set. The
	 * delegate carrying the page callback is installed before the login task is queued, so it is
	 * already in place when that task runs.
	 */
	@JavascriptInterface
	public final void facebookNewLogin(final String appid,
			final String permissions, final String callback) {
		if (StringUtils.isEmpty(appid)) {
			Logger.e("facebook appid is null");
		} else {
			try {
				JSONArray array = new JSONArray(permissions);
				String[] perStrings = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					perStrings[i] = array.getString(i);
				}
			} catch (JSONException e) {
				Logger.e("facebook permission error");
				return;
			}
			FacebookHelper
					.setFacebookDelegate(new FacebookLoginCallback(this, callback));
			ViewUtils.runInHandlerThread(new FacebookNewLoginTask(this));
		}
	}

	@JavascriptInterface
	public final int facebookSessionValid() {
		int result = 0;
		// Returns 1 when FacebookHelper reports a valid session, otherwise 0.
		if (FacebookHelper.isSessionValid()) {
			result = 1;
		}
		return result;
	}

	@JavascriptInterface
	public final String facebookToken() {
		// May be whatever FacebookHelper holds, including null when there is no session.
		return FacebookHelper.getAccessToken();
	}

	@JavascriptInterface
	public final void ga_track_event(String category, String action,
			String label, int value) {
		final String category2 = category;
		final String action2 = action;
		final String label2 = label;
		final int value2 = value;
		// The event is handed to a task on the handler thread; nothing is returned to the page.
		ViewUtils.runInHandlerThread(new TrackEventTask(category2, action2, label2, value2));
	}

	@JavascriptInterface
	public final void ga_track_page(String page) {
		final String page2 = page;
		ViewUtils.runInHandlerThread(new TrackPageViewTask(page2));
	}

	@JavascriptInterface
	public final int gameDownloadExists() {
		// Constant 0; the method does no lookup.
		int result = 0;
		return result;
	}

	@JavascriptInterface
	public final void gameDownloadShow() {
	}

	@JavascriptInterface
	public final int gameDownload_lang_name_(int width, String height,
			String text) {
		// Constant -1 whatever arguments are given; gameVersion_lang_ below behaves the same way.
		int result = -1;
		return result;
	}

	@JavascriptInterface
	public final int gameVersion_lang_(int width, String height) {
		int result = -1;
		return result;
	}

	@JavascriptInterface
	public final String getAppName(String appName) {
		String result = null;
		try {
			// Returns null when AppManager throws, because the exception is swallowed.
			result = AppManager.getName(appName);
		} catch (Exception e) {
		}
		return result;
	}

	@JavascriptInterface
	public final void getContacts(final int type) {
		// Does its work on the calling thread, without a task; the type value is passed to the
		// contact manager.
		ContactsHelper.getContactManager().collectPhonesEmails(type);
	}

	/**
	 * Null whenever no web view is attached, which is the case after close; callers test for this
	 * before use.
	 */
	public final WebViewController getController() {
		PapayaWebView wv = this.webView;
		WebViewController wvc = wv != null ? wv.getController() : null;
		return wvc;
	}

	/**
	 * Always returns a three-element array of strings: latitude, longitude and the address text.
	 * Each element is "" when LifecycleManager has no position. For example, a position at 12.5,
	 * -3.25 gives ["12.5","-3.25", followed by the address from getAddress].
	 */
	@JavascriptInterface
	public final String getCurrentPos() {
		JSONArray result = new JSONArray();
		result.put("");
		result.put("");
		result.put("");
		Location location = LifecycleManager.getInstance().getPosition();
		try {
			if (location != null) {
				result.put(0, location.getLatitude() + "");
				result.put(1, location.getLongitude() + "");
				result.put(2, LifecycleManager.getInstance().getAddress(location));
			}
		} catch (JSONException jsone) {
			Logger.w("failed to get current pos:%s", new Object[] { jsone
					.toString() });
		}
		return result.toString();
	}

	@JavascriptInterface
	public final String getLocalUnlockedAchievement() {
		// Passes on the list string from the achievement database unchanged.
		return SocialInternalBase.getInstance().getAchievementDatabase()
				.stringList();
	}

	/**
	 * Null when no web view is attached.
	 */
	public final Activity getOwnerActivity() {
		return this.webView != null ? this.webView.getOwnerActivity() : null;
	}

	@JavascriptInterface
	public final String getPhoneNum() {
		return DeviceInfo.phoneNumber;
	}

	@JavascriptInterface
	public final String getReferralValue(String name, String defValue) {
		String result = "";
		try {
			result = PPYReferralReceiver.getReferrerValue(
					Papaya.getApplicationContext(), name, defValue);
		} catch (Exception e) {
			Logger.w(e, "Failed to getReferralValue");
			result = "";
		}
		return result;
	}

	@JavascriptInterface
	public final String getReferrals() {
		// Falls back to an empty JSON object when the referral data cannot be read.
		String result = "{}";
		try {
			result = PPYReferralReceiver.getReferralJSON(
					Papaya.getApplicationContext()).toString();
		} catch (Exception e) {
			Logger.w(e, "Failed in getReferrals");
			result = new JSONObject().toString();
		}
		return result;
	}

	@JavascriptInterface
	public final String getReferrer() {
		String result = "";
		try {
			result = PPYReferralReceiver.getReferrer(Papaya
					.getApplicationContext());
		} catch (Exception e) {
			Logger.w(e, "Failed to getReferrer");
			result = "";
		}
		return result;
	}

	@JavascriptInterface
	public final String getRequestJson() {
		// May return null; requestQuery is the variant that guarantees a JSON object string.
		return this.requestJson;
	}

	@JavascriptInterface
	public final String getSystemInfo() {
		JSONObject json = new JSONObject();
		DeviceInfo.getSystemInfo(json, Papaya.getApplicationContext());
		return json.toString();
	}

	/**
	 * Returns the parent of the owner activity only when that parent is an EntryActivity;
	 * otherwise null.
	 */
	public final EntryActivity getTabBarActivity() {
		EntryActivity entry = null;
		PapayaWebView wv = this.webView;
		if (wv != null) {
			Activity activity = wv.getOwnerActivity();
			if ((activity != null)
					&& ((activity.getParent() instanceof EntryActivity))) {
				entry = (EntryActivity) activity.getParent();
			}
		}
		return entry;
	}

	@JavascriptInterface
	public final String getTeleInfo() {
		JSONObject json = new JSONObject();
		DeviceInfo.getTelephonyInfo(json, Papaya.getApplicationContext());
		return json.toString();
	}

	/**
	 * Each chat card with unread messages becomes [kind, id, unread count, title], where kind is 1
	 * for a user card and 0 for a group. For example, user 42 with 3 unread gives [1,42,3,title].
	 * Cards of any other type, null cards and cards with no unread messages add nothing.
	 */
	@JavascriptInterface
	public final String getUnread() {
		JSONArray array = new JSONArray();
		ChattingNowGroup group = Papaya.getSession().getChattings();
		for (int i = 0; i < group.size(); i++) {
			ChatCard card = group.get(i);
			JSONArray innerArray = new JSONArray();
			if ((card != null) && (card.messages != null)) {
				if (card.messages.getUnread() > 0) {
					if ((card instanceof UserCard)) {
						innerArray.put(1);
						innerArray.put(((UserCard) card).getUserID());
						innerArray.put(card.messages.getUnread());
						innerArray.put(card.getTitle());
					} else if ((card instanceof ChatGroup)) {
						innerArray.put(0);
						innerArray.put(((ChatGroup) card).groupId);
						innerArray.put(card.messages.getUnread());
						innerArray.put(card.getTitle());
					}
				}
				if (innerArray.length() > 0) {
					array.put(innerArray);
				}
			}
		}
		return array.toString();
	}

	public final PapayaWebView getWebView() {
		return this.webView;
	}

	@JavascriptInterface
	public final String getWifiMac() {
		return DeviceInfo.wifiMac;
	}

	@JavascriptInterface
	public final void go(String url) {
		// Both shorter overloads end in the three-argument go with null for the missing callbacks.
		go(url, null, null);
	}

	@JavascriptInterface
	public final void go(String url, String callback) {
		go(url, callback, null);
	}

	@JavascriptInterface
	public final void go(final String url, final String callback,
			final String callback_inview) {
		// Navigation runs as a task on the handler thread; both callbacks travel with it.
		ViewUtils.runInHandlerThread(new GoToUrlTask(this, url, callback, callback_inview));
	}

	/**
	 * Applies the same test as isInTabbar, but without catching exceptions.
	 */
	@JavascriptInterface
	public final int hasTabbar() {
		Activity activity = getOwnerActivity();
		int result = 0;
		if ((activity != null)
				&& ((activity.getParent() instanceof EntryActivity))) {
			result = 1;
		}
		return result;
	}

	@JavascriptInterface
	public final String histories() {
		// Blocks until the query has run; "[]" is passed as the default value.
		return (String) ViewUtils.callInHandlerThread(new HistoriesQuery(this), "[]");
	}

	@JavascriptInterface
	public final void historyClear_(int leave) {
		ViewUtils.runInHandlerThread(new ClearHistoryTask(this, leave));
	}

	@JavascriptInterface
	public final int historyCount() {
		// Blocks until the query has run, with 0 as the default; historyIndex below uses -1.
		return ((Integer) ViewUtils.callInHandlerThread(new HistoryCountQuery(this), Integer.valueOf(0))).intValue();
	}

	@JavascriptInterface
	public final int historyIndex() {
		return ((Integer) ViewUtils.callInHandlerThread(new HistoryIndexQuery(this), Integer.valueOf(-1))).intValue();
	}

	@JavascriptInterface
	public final void horibarCreate_json_x_y_w_h_(String viewId, String json,
			int x, int y, int w, int h) {
		// The json variant is posted through ViewUtils.post, while the plain variant on the next
		// method uses runInHandlerThread.
		ViewUtils.post(new CreateFilledHorizontalBarTask(this, viewId, w, h, x, y, json));
	}

	@JavascriptInterface
	public final void horibarCreate_x_y_w_h_(String viewId, int x, int y,
			int w, int h) {
		ViewUtils.runInHandlerThread(new CreateHorizontalBarTask(this, viewId, w,
				h, x, y));
	}

	@JavascriptInterface
	public final void horibarDispose_(final String viewId) {
		// Disposal is posted; the bar remains until the task runs.
		ViewUtils.post(new DisposeHorizontalBarTask(this, viewId));
	}

	@JavascriptInterface
	public final void horibarHide_(final String viewId) {
		ViewUtils.post(new HideHorizontalBarTask(this, viewId));
	}

	@JavascriptInterface
	public final void horibarReload_json_(String viewId, String json) {
		ViewUtils.post(new ReloadHorizontalBarTask(this, viewId, json));
	}

	@JavascriptInterface
	public final void horibarSet_active_(String viewId, int active) {
		// active is passed as the raw int.
		ViewUtils.runInHandlerThread(
				new SetHorizontalBarActiveTask(this, viewId, active));
	}

	@JavascriptInterface
	public final void horibarSet_x_y_w_h_(String viewId, int x, int y, int w,
			int h) {
		ViewUtils.post(
				new MoveHorizontalBarTask(this, viewId, w, h, x, y));
	}

	@JavascriptInterface
	public final void horibarShow_(String viewId) {
		ViewUtils.post(new ShowHorizontalBarTask(this, viewId));
	}

	@JavascriptInterface
	public final String identifier() {
		// Returns the configured package name, not a device identifier.
		return PapayaConfigBase.packageName;
	}

	@JavascriptInterface
	public final void indicatorCreate_x_y_w_h_(String viewId, int x, int y,
			int w, int h) {
		final int x2 = x;
		final int y2 = y;
		final int w2 = w;
		final int h2 = h;
		final String str = viewId;
		// The task takes width and height before x and y; the locals only carry the values into
		// it.
		ViewUtils.post(new CreateIndicatorTask(this, str, w2, h2, x2, y2));
	}

	@JavascriptInterface
	public final String indicatorFrame_(String viewId) {
		// Blocks until the query has run; the default is a string shaped like a four-number frame.
		String _frame = (String) ViewUtils.callInHandlerThread(new IndicatorFrameQuery(this, viewId), "[0, 0, 0, 0]");
		return _frame;
	}

	@JavascriptInterface
	public final void indicatorHide_(String viewId) {
		final String id = viewId;
		ViewUtils.post(new HideIndicatorTask(this, id));
	}

	/**
	 * Accepts the call and does nothing; indicatorSet_style_ below does the same.
	 */
	@JavascriptInterface
	public final void indicatorSet_animating_(String viewId, int animating) {
	}

	@JavascriptInterface
	public final void indicatorSet_style_(String viewId, int style) {
	}

	@JavascriptInterface
	public final void indicatorSet_x_y_w_h_(final String viewId, final int x,
			final int y, final int w, final int h) {
		// Reorders the script's x, y, w, h into the task's width-first order.
		ViewUtils.post(new MoveIndicatorTask(this, viewId, w, h, x, y));
	}

	@JavascriptInterface
	public final void indicatorShow_(String viewId) {
		final String id = viewId;
		ViewUtils.post(new ShowIndicatorTask(this, id));
	}

	@JavascriptInterface
	public final int indicatorVisible_(String viewId) {
		final String id = viewId;
		int  result = 0;
		// Blocks until the query has run; 0 is passed as the default value.
		result = ((Integer) ViewUtils.callInHandlerThread(new IndicatorVisibleQuery(this, id),
				Integer.valueOf(result))).intValue();
		return result;
	}

	@JavascriptInterface
	public final void info_type_(String message, int type) {
		final int type2 = type;
		final String msg = message;
		// The type and message go to a toast task on the handler thread.
		ViewUtils.runInHandlerThread(new ShowInfoToastTask(this, type2, msg));
	}

	@JavascriptInterface
	public final int isAppInstalled(String packageName) {
		// Returns 0 when AppManager throws, as well as when the app is not installed.
		int result = 0;
		try {
			if (AppManager.isInstalled(packageName)) {
				result = 1;
			}
		} catch (Exception e) {

		}
		return result;
	}

	@JavascriptInterface
	public final int isAppInstalledByName(String name) {
		int result = 0;
		try {
			if (AppManager.isInstalledByName(name)) {
				result = 1;
			}
		} catch (Exception e) {
		}
		return result;
	}

	@JavascriptInterface
	public final int isDebug() {
		// Constant 0; isFirstGame below also returns a fixed 0.
		return 0;
	}

	@JavascriptInterface
	public final int isFirstGame() {
		return 0;
	}

	@JavascriptInterface
	public final int isFriend_(final int userId) {
		final int userId2 = userId;
		int value = 0;
		// Blocks until the query has run; 0 is passed as the default value.
		return ((Integer) ViewUtils.callInHandlerThread(new IsFriendQuery(userId2),
				Integer.valueOf(value))).intValue();
	}

	@JavascriptInterface
	public final int isInTabbar() {
		int result = 0;
		try {
			if (getTabBarActivity() != null) {
				result = 1;
			}
		} catch (Exception e) {
			Logger.e(e, "Failed in isInTabbar");
		}
		return result;
	}

	/**
	 * No exception handling here, so a failure in the social singleton propagates to the caller.
	 */
	@JavascriptInterface
	public final int isLeaderboardVisible() {
		return SocialInternalBase.getInstance().getSocialConfig()
				.isLeaderboardVisible() ? 1 : 0;
	}

	@JavascriptInterface
	public final boolean isLogout() {
		// Returns a boolean instead of the 0/1 int used by most flags in this bridge; true when
		// DataCodec has an entry under this name.
		return DataCodec.exist("papayaaccountlogout");
	}

	@JavascriptInterface
	public final int isNewUI() {
		// Constant 1.
		return 1;
	}
	

	@JavascriptInterface
	public final int isRefreshChat() {
		// Reading the flag also resets it, so after it has been set the first call returns 1 and
		// later calls return 0 until something sets the flag again.
		int result = 0;
		if (ChatActivity.refreshNeeded) {
			result = 1;
			ChatActivity.refreshNeeded = false;
		}
		return result;
	}

	@JavascriptInterface
	public final int isSendSMSEnabled() {
		Application app = Papaya.getApplicationContext();
		int permission = app
				.checkCallingOrSelfPermission("android.permission.SEND_SMS");
		int check = 0;
		// A result other than 0 means the permission is not granted, since
		// PackageManager.PERMISSION_GRANTED is 0; without the permission the answer is 0.
		if (permission != 0) {
			Logger.w("permission.SEND_SMS is not granted ");
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) app
					.getSystemService("phone");
			// A missing telephony service, or an empty SIM operator string, also leaves the answer
			// at 0.
			if (telephonyManager != null) {
				if (Logger.debugEnabled) {
					Logger.d("the id of sim card = %s name = %s", new Object[] {
							telephonyManager.getSimOperator(),
							telephonyManager.getSimOperatorName() });
				}
				// only the SIM operator code 46003 enables SMS
				if (!"".equals(telephonyManager.getSimOperator())) {
					check = ("46003".equals(telephonyManager.getSimOperator())) ? 1
							: 0;
				}
			}
		}
		return check;
	}

	/**
	 * 是否支持跳过注册
	 * 
	 * @return 1 支持跳过注册; 0 不支持跳过注册
	 */
	@JavascriptInterface
	public final int isSkipEnabled() {
		// Starts at 1, so a failure while reading the social config answers 1; only an explicit
		// false from the config gives 0.
		int result = 1;
		try {
			if (!SocialInternalBase.getInstance().getSocialConfig()
					.isSkipEnabledInRegistration()) {
				result = 0;
			}
		} catch (Exception e) {
			Logger.w(e, "Failed in isSkipEnabled");
		}
		return result;
	}

	@JavascriptInterface
	public final int isVisible() {
		 WebViewController wvc = getController();
		 int result = 0;
		 PapayaWebView wv = this.webView;
		 // Returns 1 only when this web view is the controller's top web view; with no web view or
		 // no controller the answer is 0.
		 if ((wv != null) && (wvc != null) && (wv == wvc.getTopWebView())) {
		   result = 1;
		 }
		 return result;
	}
	 
	@JavascriptInterface
	public final String language() {
		// Returns the static configured language.
		return PapayaConfigBase.language;
	}

	@JavascriptInterface
	public final void launchApp(String packageName) {
		// The package name is handed to a task that takes no reference to this script.
		ViewUtils.runInHandlerThread(new LaunchAppTask(packageName));
	}

	@JavascriptInterface
	public final String listAccounts() {
		// Returns "[]" when listing fails, and the failure is not logged; listAccountsByType does
		// log it.
		String result = "[]";
		try {
			result = AppAccount.toJSONArray(
					AppAccountManager.getWrapper().listAccounts()).toString();
		} catch (Exception e) {
		}
		return result;
	}

	@JavascriptInterface
	public final String listAccountsByType(String accountType) {
		String result = "[]";
		try {
			result = AppAccount.toJSONArray(
					AppAccountManager.getWrapper().listAccountsByType(
							accountType)).toString();
		} catch (Exception e) {
			Logger.i(e, "Failed to list acc");
		}
		return result;
	}

	@JavascriptInterface
	public final String listApps() {
		// Returns "[]" when listing fails, without logging.
		String result = "[]";
		try {
			result = AppManager.listInstalled2JSON().toString();
		} catch (Exception e) {
		}
		return result;
	}

	@JavascriptInterface
	public final String listFriends_(final int scope) {
		// Blocks until the query has run; "[]" is passed as the default value.
		return (String) ViewUtils
				.callInHandlerThread(new ListFriendsQuery(), "[]");
	}

	@JavascriptInterface
	public final String listLocalScores_(int userId) {
		// A null category is passed to the score database lookup.
		return listLocalScores_name_(userId, null);
	}

	@JavascriptInterface
	public final String listLocalScores_name_(int userId, String category) {
		// Ranks follow list order, counting from 1. Each stored time is in seconds, multiplied by
		// 1000 for Date, and formatted as yyyy-MM-dd in the device's default time zone. Every
		// entry is labelled with the current session nickname, or "Unregistered" when there is
		// none, not with a per-score name. A JSONException leaves that entry partly filled, but it
		// is still added.
		List scores = SocialInternalBase.getInstance()
				.getScoreDatabase(category).listScores(userId);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		JSONArray scoreJSONArray = new JSONArray();
		String nickname = UserSession.getInstance().getNickname();
		if (nickname == null) {
			nickname = "Unregistered";
		}
		for (int index = 0; index < scores.size(); index++) {
			PPYLocalScore localScore = (PPYLocalScore) scores.get(index);
			JSONObject object = new JSONObject();
			try {
				object.put("rank", index + 1);
				object.put("score", localScore.score);
				object.put("time", format.format(new Date(localScore.time * 1000L)));
				object.put("name", nickname);
			} catch (JSONException e) {
			}
			scoreJSONArray.put(object);
		}
		return scoreJSONArray.toString();
	}

	@JavascriptInterface
	public final void log_(String message) {
		// Writes nothing unless verbose logging is on.
		if (Logger.verbose)
			Logger.v("js log: " + message);
	}

	@JavascriptInterface
	public final void login_pwd_(String accountName, String password) {
		// Only logs the missing feature, under the name login_pwd_md5_; no login happens.
		Logger.missedFeature("login_pwd_md5_");
	}

	@JavascriptInterface
	public final void login_pwd_md5_(String userName, String password, int type) {
		Logger.missedFeature("login_pwd_md5_");
	}

	@JavascriptInterface
	public final int manifestVersionCode() {
		// The config's version code, returned as an int.
		return PapayaConfigBase.versionCode;
	}

	@JavascriptInterface
	public final String manifestVersionName() {
		return PapayaConfigBase.versionName;
	}

	@JavascriptInterface
	public final void maskHide() {
		// The hide task is queued like the show task below, so the two run in the order the page
		// called them.
		ViewUtils.runInHandlerThread(new HideLoadingTask(this));
	}

	@JavascriptInterface
	public final void maskShow_(String opacity) {
		final String str = opacity;
		// The opacity string is handed to the task unparsed.
		ViewUtils.runInHandlerThread(new ShowLoadingTask(this, str));
	}

	@JavascriptInterface
	public final void menuClearSelection_(String id) {
	}

	@JavascriptInterface
	public final void menuCreate_json_x_y_w_h_(String viewId, String json,
			int x, int y, int w, int h) {
		// The task takes width and height before x and y.
		ViewUtils.post(new CreateMenuTask(this, viewId, w, h, x, y, json));
	}

	@JavascriptInterface
	public final void menuCreate_x_y_w_h_(String viewId, int x, int y, int w,
			int h) {
		// Only logs that the call is incomplete; use the json variant to build a menu.
		Logger.warnIncomplete();
	}

	@JavascriptInterface
	public final String menuFrame_(String viewId) {
		// Blocks until the query has run; the default is a four-number frame string.
		String  _frame = (String) ViewUtils
				.callInHandlerThread(new MenuFrameQuery(this, viewId), "[0, 0, 0, 0]");
		return _frame;
	}

	@JavascriptInterface
	public final void menuHide_(String viewId) {
		final String str = viewId;
		ViewUtils.post(new HideMenuTask(this, str));
	}

	@JavascriptInterface
	public final void menuPack_(String viewId) {
		final String str = viewId;
		// Runs through runInHandlerThread, unlike show, hide and reload, which are posted.
		ViewUtils.runInHandlerThread(new PackMenuTask(this, str));
	}

	@JavascriptInterface
	public final void menuReload_json_(String viewId, String json) {
		ViewUtils.post(new ReloadMenuTask(this, viewId, json));
	}

	@JavascriptInterface
	public final void menuSet_x_y_w_h_(String viewId, final int x,
			final int y, final int w, final int h) {
		// Runs through runInHandlerThread, while the avatar-bar and horizontal-bar moves are
		// posted.
		ViewUtils.runInHandlerThread(new MoveMenuTask(this, viewId, w, h, x, y));
	}

	@JavascriptInterface
	public final void menuShow_(String viewId) {
		ViewUtils.post(new ShowMenuTask(this, viewId));
	}

	@JavascriptInterface
	public final int model() {
		// Constant 6 returned as is.
		return 6;
	}

	@JavascriptInterface
	public final void multipleLineInputShow_(String callback) {
		// The callback name travels with the posted task.
		ViewUtils.post(new ShowMultipleInputTask(this, callback));
	}

	/**
	 * Nothing to do when the connection comes up.
	 */
	@Override
	public final void onConnectionEstablished() {
	}

	@Override
	public final void onConnectionLost() {
		// Hiding the loading views is queued as a task instead of being done directly in the
		// connection callback.
		ViewUtils.runInHandlerThread(new HideLoadingViewsTask(this));
	}

	@JavascriptInterface
	public final void openChat() {
		// Opens the link through ActivityManager, with no activity passed.
		ActivityManager.openPRIALink(null, "friends://");
	}

	@JavascriptInterface
	public final void openExternal_(String url) {
		final String str = url;
		// The URL is handed to the task unparsed.
		ViewUtils.runInHandlerThread(new OpenExternalUriTask(this, str));
	}

	@JavascriptInterface
	public final void openMarket(String packageName) {
		final String str = packageName;
		ViewUtils.runInHandlerThread(new OpenMarketTask(this, str));
	}

	@JavascriptInterface
	public final void open_url_in_external_activity(String url) {
		final String str = url;
		ViewUtils.runInHandlerThread(new OpenExternalActivityTask(this, str));
	}

	@JavascriptInterface
	public final int orientation() {
		// Falls back to 1 when no web view is attached.
		return this.webView != null ? this.webView.getOrientation() : 1;
	}

	@JavascriptInterface
	public final int pageDBVersion() {
		// Reads the version from the WebPageManager singleton.
		return WebPageManager.getInstance().getVersion();
	}

	@JavascriptInterface
	public final void picturesShow_(String callback) {
		// The callback name travels with the task.
		ViewUtils.runInHandlerThread(new ShowPicturesTask(this, callback));
	}

	@JavascriptInterface
	public final int playMusic() {
		// Plays the same fixed file under external storage that stopRecord reads, and returns the
		// SoundManager result.
		return SoundManager.playFile(new File(Environment
				.getExternalStorageDirectory()
				+ "/ppy_record/ppy_temp.amr"));

	}

	@JavascriptInterface
	public final int poAppID() {
		// Read from the UserSession singleton, not from Papaya.getSession.
		return UserSession.getInstance().getAppID();
	}

	@JavascriptInterface
	public final void potpRegister(int cmd) {
		// Adds one command to the shared listener's registration. Responses go to the
		// PotpResponseHandler, not to the web view directly. Nothing happens when no channel
		// exists, and failures are logged.
		try {
			if (Papaya.messageChannel != null)
				Papaya.messageChannel.registerCmds(this.commandListener, cmd);
		} catch (Exception e) {
			Logger.e(e, "Failed in potpRegister");
		}
	}

	@JavascriptInterface
	public final void potpSend(int command) {
		// Same as potpSend with no JSON, which sends an empty argument array.
		potpSend(command, null);
	}

	@JavascriptInterface
	public final void potpSend(int command, String jsonPara) {
		// A null or empty JSON string sends an empty argument array; otherwise the JSON is parsed
		// into the arguments. Any failure, including a parse error, is logged and not thrown.
		try {
			if (StringUtils.isEmpty(jsonPara))
				Papaya.send(command, new Object[0]);
			else {
				Papaya.send(command, HttpUtil.parseJsonAsArray(jsonPara));
			}
		} catch (Exception e) {
			Logger.e(e, "Failed in potpSend");
		}
	}

	@JavascriptInterface
	public final void potpUnregister() {
		// Removes every command registered for this listener; the overload below removes a single
		// command.
		if (Papaya.messageChannel != null)
			Papaya.messageChannel.unregisterCmd(this.commandListener);
	}

	@JavascriptInterface
	public final void potpUnregister(int cmd) {
		if (Papaya.messageChannel != null)
			Papaya.messageChannel.unregisterCmd(this.commandListener, cmd);
	}

	@JavascriptInterface
	public final void ppaRegister() {
	}

	@JavascriptInterface
	public final void progressDlgHide() {
		// The hide task is posted like the show task below, so the two run in the order the page
		// called them.
		ViewUtils.post(new HideProgressDialogTask(this));
	}

	@JavascriptInterface
	public final void progressDlgShow_msg_(String title, String msg) {
		ViewUtils.post(new ShowProgressDialogTask(this, title, msg));
	}

	@JavascriptInterface
	public final String requestQuery() {
		// Returns "{}" when the stored string is null or empty, so the page always receives an
		// object literal.
		return StringUtils.isEmpty(this.requestJson) ? "{}" : this.requestJson;
	}

	@JavascriptInterface
	public final void saveUser_pwd_md5_(String userName, String password, int type) {
		// Only logs the missing feature; nothing is saved.
		Logger.missedFeature("saveUser_pwd_md5_");
	}

	@JavascriptInterface
	public final void selectorShow_(String json) {
		// The JSON is handed to the posted task unparsed.
		ViewUtils.post(new ShowSelectorTask(this, json));
	}

	@JavascriptInterface
	public final String sessionId() {
		// Reads the session key from UserSession on each call.
		return UserSession.getInstance().getSessionKey();
	}

	@JavascriptInterface
	public final void setBadgeValue(final String tabName,
			final String badgeValue, final int argb) {
		// The colour int is passed to the task together with the tab name and badge text.
		ViewUtils.runInHandlerThread(new SetBadgeValueTask(this, argb, tabName, badgeValue));
	}

	@JavascriptInterface
	public final void setRequestJson(String req) {
		// Overwrites the previous value; passing null clears it for getRequestJson, and
		// requestQuery then yields "{}".
		this.requestJson = req;
	}

	@JavascriptInterface
	public final void setSubmitScoreCountryInfo(String country, String languge) {
		// The country and language arguments are not handed to the task.
		ViewUtils.runInHandlerThread(new SubmitScoreCountryInfoTask());
	}

	@JavascriptInterface
	public final void setTitleJson_(String json) {
		ViewUtils.post(new SetTitleContextTask(this, json));
	}

	@JavascriptInterface
	public final void setUrl_(String url) {
		// An empty URL clears the page URL. Any other URL is built by newURI, and a null result
		// leaves the current URL untouched. The page URL is what cachePath_, convertHtml_ and
		// ajaxGet_convert_ resolve relative paths against.
		PapayaWebView wv = this.webView;
		if (wv != null)
			if (StringUtils.isEmpty(url))
				wv.setPapayaURL(null);
			else {
				URL newURL = wv.newURI(url);
				if (newURL != null)
					wv.setPapayaURL(newURL);
			}
	}

	@JavascriptInterface
	public final void setUserNickname_(String nickname) {
		// Writes to the session returned by Papaya.getSession; userNickname reads it back from
		// there.
		Papaya.getSession().setDispname(nickname);
	}

	public final void setWebView(PapayaWebView webView) {
		// Replaces the attached web view without clearing any views or databases; close is the
		// path that clears them.
		this.webView = webView;
	}

	@JavascriptInterface
	public final void showAd(final String adName, final int style3,
			final int style2, final int style1) {
		// Forwards with 0 placed before the three styles into the varargs overload, which only
		// logs an error; the other ad methods below end in the same place.
		showAd(adName, 0, style3, style2, style1);
	}

	public final void showAd(String arg, Integer... args) {
		Logger.e("Don't support showAd in social");
	}

	@JavascriptInterface
	public final void showAdOffer_(String offSetId) {
	}

	@JavascriptInterface
	public final void showAdmobx_y_w_(int x, int y, int w) {
		String adSites = "admob";
		showAd(adSites);
	}

	@JavascriptInterface
	public final void showExchangeChipsx_y_papaya_(int x, int y, int papaya) {
	}

	@JavascriptInterface
	public final void showFloatAd(String adSites) {
	    showAd(adSites);
	}

	@JavascriptInterface
	public final void showMap(int w, int h, int x, int y) {
		// The task takes width and height first, in the same order as the parameters here.
		ViewUtils.runInHandlerThread(new ShowMapTask(this, w, h, x, y));
	}
	
	@JavascriptInterface
	public final void showPayment(float pirce, String productName) {
		final float pir = pirce;
		final String pro = productName;
		// Price and product name are handed to the payment task unchanged.
		ViewUtils.runInHandlerThread(new ShowPaypalPaymentTask(this, pir, pro));
	}
 
	@JavascriptInterface
	public final void showPaypalButton(int width, int height, int imageIndex,
			String callBack) {
		final String callBack2 = callBack;
		final int width2 = width;
		final int height2 = height;
		final int imageIndex2 = imageIndex;
		// Builds the button through a task; the callback name travels with it.
		ViewUtils.runInHandlerThread(new ShowPaypalButtonTask(this, imageIndex2, width2, height2, callBack2));
	}

	@JavascriptInterface
	public final void showRegisterDialog(int style, int fillFlag,
			String callback) {
		// Only a fillFlag of exactly 1 counts as true; 2 or -1 give false.
		boolean flag = fillFlag == 1;
		final int style2 = style;
		final boolean fillFlag2 = flag;
		final String callback2 = callback;
		// the dialog is built on the handler thread, not on the page's script thread
		ViewUtils.runInHandlerThread(() -> ViewUtils.showRegister(ActivityManager.getActiveActivity(), style2,
				fillFlag2, new RegisterFinishCallback(this, callback2)));
	}

	@JavascriptInterface
	public final void showSubmitScoreDialog(int score) {
	}

	@JavascriptInterface
	public final void showToast(final String toast) {
		// Shown directly through ViewUtils.showToast, without a task.
		ViewUtils.showToast(toast, Toast.LENGTH_SHORT);
	}

	@JavascriptInterface
	public final void showToast(final String toast, int duration) {
		// Any positive duration maps to 1 and anything else to 0, matching Toast.LENGTH_LONG and
		// Toast.LENGTH_SHORT.
		ViewUtils.showToast(toast, duration > 0 ? 1 : 0);
	}

	@JavascriptInterface
	public final String signature(String text) {
		String result = "";
		try {
			// MD5 of the text as produced by StreamUtils. A failure, including one caused by null
			// text, returns "".
			result = StreamUtils.md5(text);
		} catch (Exception e) {
			if (Logger.debugEnabled) {
				Logger.d(e, "Failed in signature");
			}
			result = "";
		}
		return result;
	}

	@JavascriptInterface
	public final String socialAPIKey() {
		// Returned as held by the social singleton.
		return SocialInternalBase.getInstance().getApiKey();
	}

	@JavascriptInterface
	public final int socialAPIVersion() {
		// The static API version; urlSuffix sends the same value as __v.
		return SocialConfigBase.apiVersion;
	}

	@JavascriptInterface
	public final String socialIdentifier() {
		return SocialConfigBase.socialIdentifier;
	}

	@JavascriptInterface
	public final String source() {
		return PapayaConfigBase.source;
	}

	@JavascriptInterface
	public final void startAmazon(String callback, String productIdentifier) {
		// The callback and product are kept in static fields before the activity starts, so the
		// activity can read them; a second call overwrites both. The owner activity is looked up
		// twice, once for the intent and once to start it.
		AmazonParams.callback = callback;
		AmazonParams.productIdentifier = productIdentifier;
		Intent intent = new Intent(getOwnerActivity(), AmazonActivity.class);
		getOwnerActivity().startActivity(intent);
	}

	@JavascriptInterface
	public final void startApiSMS(final String number, final String content,
			final String title, final String message, final String positive,
			final String negative) {
		Logger.d("send message number = %s mess content = %s", new Object[] { number,
				content });

		// A confirmation task with the title, message and button labels is queued before the
		// receiver is registered.
		ViewUtils.runInHandlerThread(new SmsConfirmation(this, number, content, title,
				message, positive, negative));
		// The receiver object is created once, but it is registered with the application context
		// on every call for the action papayamobile.ct.sms.send.
		if (smsReceiver == null) {
			smsReceiver = new MessageReceiver(this);
		}
		IntentFilter filter = new IntentFilter("papayamobile.ct.sms.send");
		Papaya.getApplicationContext().registerReceiver(smsReceiver, filter);
	}


	@JavascriptInterface
	public final void startChat(int fromId, int startColor, int blockId,
			int blockMeId) {
		Logger.w("start chat userid = %d color = %d block %d block_me %d", new Object[] {
				fromId, startColor, blockId, blockMeId });
		// The page's colour is applied only when the chat theme colour is still -1; an already set
		// colour is kept.
		if (AppServices.chatTheme.getColor() == -1) {
			AppServices.chatTheme.setColor(startColor);
		}
		Papaya.getSession().startChat(fromId, blockId, blockMeId);
	}

	@JavascriptInterface
	public final void startGameEngine() {
	}

	@JavascriptInterface
	public final void startGroupChat(int fromId, int startColor,
			String backImageId) {
		Logger.w("start Group chat gid = %d color = %d  name = %s", new Object[] {
				fromId, startColor, backImageId });

		// Applies the same colour rule as startChat before opening the group chat.
		if (AppServices.chatTheme.getColor() == -1) {
			AppServices.chatTheme.setColor(startColor);
		}
		Papaya.getSession().startGroupChat(fromId, backImageId);
	}

	@JavascriptInterface
	public final void startLocationManager() {
		WebViewController controller = getController();
		if (controller != null) {
			// Registers the controller with LifecycleManager, which holds the position that
			// getCurrentPos reads; stopLocationManager undoes this.
			LifecycleManager.getInstance().register(controller);
		}
	}

	@JavascriptInterface
	public final void startPost(String jsonStr) {
		// The string is parsed into a JSON object before it reaches ajaxManager.
		this.ajaxManager.startPost(HttpUtil.parseJsonObject(jsonStr));
	}

	@JavascriptInterface
	public final void startPurchase_(final String productId) {
		final WebViewController controller = getController();
		if (controller != null) {
			// Nothing happens without a controller; the controller is passed both as the context
			// source and as the second argument to purchase.
			BillingHelper.getBilling().purchase(controller.getContext(), controller, productId);
		}
	}

	@JavascriptInterface
	public final int startRecord() {
		Logger.d("test start Record!");
		// Returns whatever SoundManager reports for starting the recording.
		int value = SoundManager.startRecord();
		return value;
	}

	@JavascriptInterface
	public final void startShenZhouFu(String order_id, int card_type,
			int card_no, int password, String buy_amount, String callback_url) {
		PapayaWebView wv = this.webView;
		// The callback is built from the web view at this moment and the order id, and stays in
		// paymentCallback.
		this.paymentCallback = new WebScriptBase$94(wv, order_id);
		// the amount in yuan is the card's face value; the payment is in fen, as on the top-up screen
		int amount = StringUtils.parseInt(buy_amount, 0);
		// For example, buy_amount "50" gives 5000 and 50, and a non-numeric amount parses to 0,
		// giving 0 and 0. The card number and password arrive as ints and are passed on as their
		// decimal strings.
		ShenZhouFuWrapper.getInstance().startPay(this.paymentCallback,
				amount * 100, amount, card_type, String.valueOf(card_no), String.valueOf(password));
	}

	@JavascriptInterface
	public final void startZong(String param) {
		// Owner activity and controller may be null when no web view is attached; they are passed
		// on as is.
		ZongWrapperBase.preStartZong(getOwnerActivity(), getController(), param);
	}

	@JavascriptInterface
	public final void stopLocationManager() {
		WebViewController controller = getController();
		// Does nothing without a controller, matching startLocationManager.
		if (controller != null)
			LifecycleManager.getInstance().unregister(controller);
	}

	@JavascriptInterface
	public final void stopMusic() {
		// Stops playback in SoundManager, whoever started it.
		SoundManager.stopPlayer();
	}

	@JavascriptInterface
	public final void stopRecord(String callback) {
		// Stops the recorder, then opens the fixed temp file in a MediaPlayer only to read its
		// length; getDuration reports milliseconds. A failed prepare is logged, and the method
		// carries on to read the file and cache it.
		SoundManager.stopRecord();
		Logger.d("web script !stop Record! ");
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/ppy_record/ppy_temp.amr");
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(file.getAbsolutePath());
			player.prepare();

		} catch (Exception ex) {
			Logger.e(ex, "stop Record! error");
		}
		Integer time = Integer.valueOf(player.getDuration());
		Logger.d("length of mediaplayer =%d sting = %s", new Object[] { time,
				time.toString() });
		// The whole file is read into memory and written to a fresh cache entry. The id includes
		// the current time in milliseconds, so each recording gets its own entry.
		byte[] buff = SoundManager.fileRead(file);
		String cacheId = "papaya_record" + System.currentTimeMillis();
		ResourceWebCache cacheManager = CacheManagerBase.getWebCache();
		File cacheFile = cacheManager.getCacheFile(cacheId);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(cacheFile);
			stream.write(buff);
			Logger.d("stop Record! write it into cache! ");
		} catch (Exception ex) {
			Logger.e(ex, "save sound into cache error %s", new Object[] { ex.getMessage() });
		} finally {
			if (stream != null) {
				try {
					// Closed in finally so that a failed write does not leave the file stream
					// open; a close error is only logged.
					stream.close();
				} catch (IOException ioex) {
					Logger.e(ioex, "PlayByteMuisc close error %s", new Object[] { ioex
									.getMessage() });
				}
			}
		}
		// Released after the cache write because the duration was already read into time.
		player.release();
		PapayaWebView wv = this.webView;
		JSONArray voice = new JSONArray();
		// The callback receives a JSON array of the cache URI and the duration. For example,
		// callback onVoice and 3200 ms give onVoice('["<uri>",3200]'), with the JSON escaped for a
		// quoted JS string. No call is made without a web view or with an empty callback.
		voice.put(ContentUriConstants.cacheUri
				+ cacheManager.getUriPath(cacheFile));
		voice.put(time);
		Logger.d("callJSFunc callbak=  %s,voice = %s", new Object[] { callback,
				voice.toString() });
		if ((wv != null) && (!StringUtils.isEmpty(callback)))
			wv.callJSFunc("%s('%s')", new Object[] { callback,
					HttpUtil.escapeJS(voice.toString()) });
	}

	@JavascriptInterface
	public final int supportAccountManager() {
		return 1;
	}

	@JavascriptInterface
	public final int supportAlipay() {
		int result = 0;
		InputStream stream = null;
		try {
			// The answer is 1 only when the asset opens and the Alipay interface class exists. A
			// missing asset returns 0 straight from the catch.
			stream = Papaya.getApplicationContext().getAssets()
					.open("mobile_sp.apk");
		} catch (IOException ioe) {
			Logger.w(ioe, "alipay apk failed!");
			return result;
		}
		final String clsName = "com.alipay.android.app.IAlixPay";
		if (StringUtils.existClass(clsName) && (stream != null)) {
			try {
				stream.close();
			} catch (IOException expt) {
				Logger.w(expt, "close inputstream");
			}
			result = 1;
		}
		return result;
	}

	@JavascriptInterface
	public final int supportAppManager() {
		// Reports whether AppManager has finished its setup.
		return AppManager.INITIALIZED ? 1 : 0;
	}

	@JavascriptInterface
	public final int supportFacebook() {
		// Constant 1; the other support* methods that return a fixed 0 or 1 below do not check the
		// device either.
		return 1;
	}

	@JavascriptInterface
	public final int supportLBS() {
		return 0;
	}

	@JavascriptInterface
	public final int supportMarket() {
		// Delegates the check to DeviceInfo.
		return DeviceInfo.supportMarket() ? 1 : 0;
	}

	@JavascriptInterface
	public final int supportPaypal() {
		return 1;
	}

	@JavascriptInterface
	public final int supportPicasa() {
		return DeviceInfo.supportPicasa() ? 1 : 0;
	}

	@JavascriptInterface
	public final int supportPurchase() {
		// Asks the billing helper on each call whether billing is supported.
		boolean result = BillingHelper.getBilling().billingSupported();
		return result ? 1 : 0;
	}

	@JavascriptInterface
	public final int supportRecord() {
		return 1;
	}

	@JavascriptInterface
	public final int supportTapjoy() {
		return 0;
	}

	@JavascriptInterface
	public final int supportZong() {
		// Reads the static flag on ZongWrapperBase.
		return ZongWrapperBase.SUPPORT_ZONG ? 1 : 0;
	}

	@JavascriptInterface
	public final int supportamazonpayment() {
		return 1;
	}

	@JavascriptInterface
	public final void switchGlobalReusable_(int enable) {
		PapayaWebView wv = this.webView;
		// Any positive value enables the setting; 0 or a negative value disables it. The two
		// switches below follow the same rule.
		if (wv != null)
			wv.setGlobalReusable(enable > 0);
	}

	@JavascriptInterface
	public final void switchRecyclable_(int enable) {
		PapayaWebView wv = this.webView;
		if (wv != null)
			wv.setRecylable(enable > 0);
	}

	@JavascriptInterface
	public final void switchReusable_(int enable) {
		PapayaWebView wv = this.webView;
		if (wv != null)
			wv.setReusable(enable > 0);
	}

	@JavascriptInterface
	public final String tabName() {
		String result = "";
		Activity activity = getOwnerActivity();
		// Returns "" unless the owner activity is a WebActivity.
		if ((activity instanceof WebActivity)) {
			result = ((WebActivity) activity).getTabName();
		}
		return result;
	}

	@JavascriptInterface
	public final void takePhoto(final String callbackid) {
		final String idCallBack = callbackid;
		// The callback id travels with the photo task.
		ViewUtils.runInHandlerThread(new TakePhotoTask(this, idCallBack));
	}

	@JavascriptInterface
	public final void updateTitle_(String title) {
		final String titleStr = title;
		// Runs through runInHandlerThread, unlike setTitleJson_, which is posted.
		ViewUtils.runInHandlerThread(new UpdateTitleTask(this, titleStr));
	}

	@JavascriptInterface
	public final void updateViewsVisibility(int visible) {
		// Affects only views held in viewManager; "___" views kept by the UI helpers are not
		// changed.
		this.viewManager.updateViewsVisibility(visible);
	}

	@JavascriptInterface
	public final void uploadCamera() {
		// Both upload calls queue a task bound to this script; uploadLocal follows the same
		// pattern.
		ViewUtils.runInHandlerThread(new UploadCameraPhotoTask(this));
	}

	@JavascriptInterface
	public final void uploadLocal() {
		ViewUtils.runInHandlerThread(new UploadLocalPhotoTask(this));
	}

	@JavascriptInterface
	public final String urlSuffix() {
		// For example, tag "s", API version 3, identifier "id" and language "en" give
		// "__m=s&__v=3&__id=id&__lang=en", with no leading separator.
		return StringUtils.format("__m=%s&__v=%d&__id=%s&__lang=%s",
				new Object[] { PapayaConfigBase.socialVersionTag, Integer.valueOf(SocialConfigBase.apiVersion), SocialConfigBase.socialIdentifier,
						PapayaConfigBase.language });
	}

	@JavascriptInterface
	public final int userId() {
		// Read from the session returned by Papaya.getSession.
		return Papaya.getSession().getUserID();
	}

	@JavascriptInterface
	public final String userNickname() {
		return Papaya.getSession().getDispname();
	}

	@JavascriptInterface
	public final int version() {
		// Returns the configured imageSizeLimit value.
		return PapayaConfigBase.imageSizeLimit;
	}

	@JavascriptInterface
	public final void viewConfig_type_json_(String viewId, int viewType,
			String json) {
		// The JSON is handed to the configure task unparsed; the task receives viewType before the
		// id.
		ViewUtils.runInHandlerThread(new ConfigureViewTask(this, viewType, viewId, json));
	}

	@JavascriptInterface
	public final void viewCreate_type_(String viewId, int viewType) {
		ViewUtils.runInHandlerThread(new CreateViewTask(this, viewType, viewId));
	}

	@JavascriptInterface
	public final void viewDestroy_type_(String viewId, int viewType) {
		// Destroying is queued like creation, so a create followed by a destroy runs in that
		// order.
		ViewUtils.runInHandlerThread(new DestroyViewTask(this, viewType, viewId));
	}

	@JavascriptInterface
	public final String viewFrame_type_(String viewId, int viewType) {
		// Blocks until the query has run; the default is a four-number frame string.
		String s = (String) ViewUtils.callInHandlerThread(new ViewFrameQuery(this, viewType, viewId), "[0, 0, 0, 0]");
		return s;
	}

	@JavascriptInterface
	public final void viewHide_type_animated_(String viewId, int viewType,
			int animated) {
		// animated is passed as the raw int.
		ViewUtils.runInHandlerThread(new HideViewTask(this, viewType, viewId, animated));
	}

	// not support
	@JavascriptInterface
	public final void viewResetDelegate_type_(String viewId, int viewType) {
	}

	@JavascriptInterface
	public final void viewSetColor_type_property_color_alpha_(String viewId,
			int viewType, String property, int red, int blue) {
		final String pro = property;
		final int re = red;
		final int bl = blue;
		// The task receives the property, then the blue value, then the red value.
		ViewUtils.runInHandlerThread(new SetViewColorTask(this, viewType, viewId, pro, bl, re));
	}

	@JavascriptInterface
	public final void viewSetFont_type_property_fontName_size_(String viewId,
			int viewType, String property, String fontName, int fontSize) {
	}

	@JavascriptInterface
	public final void viewSet_type_property_value_(String viewKey, int viewType,
			String property, String value) {
		final String str2 = viewKey;
		final String view2 = property;
		final int viewType2 = viewType;
		final String value2 = value;
		// The locals only carry the values into the task; the value string is not parsed here.
		ViewUtils.runInHandlerThread(new SetViewPropertyTask(this, viewType2, str2, view2, value2));
	}

	@JavascriptInterface
	public final void viewSet_type_x_y_w_h_(String str, int viewType,
			int x, int y, int w, int h) {
		// Unlike most move tasks in this bridge, this one takes x and y before width and height.
		ViewUtils.runInHandlerThread(new MoveViewTask(this, viewType, str, x, y, w, h));
	}

	@JavascriptInterface
	public final void viewShow_type_parent_animated_(String view,
			int viewType, int parentType, int animaType) {
		final String view2 = view;
		final int viewType2 = viewType;
		final int parentType2 = parentType;
		final int animaType2 = animaType;
		// The parent type and animation type are passed to the task unchanged.
		ViewUtils.runInHandlerThread(new ShowViewTask(this, viewType2, view2, parentType2, animaType2));
	}

	@JavascriptInterface
	public final int viewVisible_type_(String view, int viewType) {
		int visible_type = 0;
		final String str = view;
		final  int viewType2 = viewType;
		// Blocks until the query has run; 0 is passed as the default value.
		visible_type = ((Integer) ViewUtils.callInHandlerThread(new ViewVisibleQuery(this, viewType2, str), Integer
				.valueOf(visible_type))).intValue();
		return visible_type;
	}

	@JavascriptInterface
	public final String view_type_property_(String viewKey, int viewType,
			String property) {
		final String str2 = viewKey;
		final int viewType2 = viewType;
		final String view2 = property;
		// Blocks until the query has run; the default is the string "undefined".
		String value = (String) ViewUtils
				.callInHandlerThread(new ViewPropertyQuery(this, viewType2,str2, view2), "undefined");
		return value;
	}

	@JavascriptInterface
	public final void webDlgHide() {
		// Hiding is queued as a task bound to this script.
		ViewUtils.runInHandlerThread(new HideWebDialogTask(this));
	}

	@JavascriptInterface
	public final void webDlgParentCall_(String jsoncode) {
		final String json = jsoncode;
		// The JSON string is forwarded to the parent call task unparsed.
		ViewUtils.runInHandlerThread(new CallDialogParentTask(this, json));
	}

	@JavascriptInterface
	public final void webDlgShow_(String url) {
		final String url2 = url;
		// The dialog URL is handed to the task as given.
		ViewUtils.runInHandlerThread(new ShowWebDialogTask(this, url2));
	}

	@JavascriptInterface
	public final void webloaded() {
		// Posted, so the notification runs after the tasks already in the queue.
		ViewUtils.post(new NotifyWebLoadedTask(this));
	}

}
