/*
 * A WebView that fetches page content itself through a PageLoader, rewrites it with HtmlConverter,
 * and loads the result as a string under the page's own URL. It exposes a WebScriptBase to page
 * scripts as "Papaya". loadPapayaURL cancels any pending load, resets the per-page flags, turns
 * the query into request JSON for the script, notifies the delegate and starts the loader, which
 * later calls onPageContentLoaded or onPageContentLoadFailed. Scripts sent from any thread go
 * through callJS, which runs them on the main thread and drops them once close() has set closed.
 */
package com.jalvedex.support;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.jalvedex.CacheManagerBase;
import com.jalvedex.analytics.DurationTrackerBase;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.web.WebScriptBase;
import com.jalvedex.web.WebViewController;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class PapayaWebView extends WebView implements PageDelegate {
	/**
	 * Host that enableRemoteDebug injects a debugging script from; when it is null or empty, that
	 * method only shows a toast.
	 */
	public static String remoteDebugServer;

	private static final Pattern ampersandPattern = Pattern.compile("&");
	/**
	 * Count of live views, raised by each constructor and lowered by close(); it is read only for
	 * debug logging.
	 */
	private static int instanceCount = 0;

	private WebPage history;
	private WebScriptBase papayaScript;
	/**
	 * Held weakly so this view does not keep its owner alive; getDelegate returns null once the
	 * owner is collected or after setDelegate(null).
	 */
	private WeakReference delegateRef;
	private WebViewController controller;
	/**
	 * Keeps the most recent non-null controller, so it survives setController(null) until close()
	 * clears it.
	 */
	private WebViewController lastController;
	/**
	 * Base URL of the loaded page, after any redirect; newURI resolves relative specs against it.
	 */
	private URL papayaURL;
	/**
	 * Load in flight; only its failure callback is reported, and the next loadPapayaURL cancels
	 * it.
	 */
	private PageLoader pendingLoader;
	/**
	 * Taken from the loader when content arrives; used in logs and duration tracking, and to
	 * decide whether to send webdestroyed before the next load. It is package-private so
	 * ChromeClient can read it.
	 */
	String pageName;
	private long startTime;
	private String defaultTitle;
	/**
	 * Set once content has been loaded as a string and cleared when a new load starts;
	 * enableRemoteDebug does nothing while it is set.
	 */
	private boolean loadFromString;
	private boolean requireSid;
	/**
	 * Package-private so RunJsTask can recheck it when the task runs; once it is true, scripts are
	 * dropped.
	 */
	boolean closed;
	/**
	 * reusable, globalReusable, recylable and menuEnabled are per-page flags that loadPapayaURL
	 * resets to these starting values.
	 */
	private boolean reusable;
	private boolean recylable;
	private boolean globalReusable;
	private boolean menuEnabled;
	private boolean remoteDebugSent;

	/**
	 * This is the only constructor that logs the instance count; all three share setupHooks.
	 */
	public PapayaWebView(Context context) {
		super(context);
		pendingLoader = null;
		pageName = null;
		loadFromString = false;
		requireSid = true;
		closed = false;
		reusable = PapayaConfigBase.enabled;
		recylable = true;
		globalReusable = false;
		menuEnabled = true;
		remoteDebugSent = false;

		setupHooks();

		instanceCount += 1;
		if (Logger.debugEnabled)
			Logger.d("webview instance: " + instanceCount);
	}

	public PapayaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pendingLoader = null;
		pageName = null;
		loadFromString = false;
		requireSid = true;
		closed = false;
		reusable = PapayaConfigBase.enabled;
		recylable = true;
		globalReusable = false;
		menuEnabled = true;
		remoteDebugSent = false;

		setupHooks();

		instanceCount += 1;
	}

	public PapayaWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pendingLoader = null;
		pageName = null;
		loadFromString = false;
		requireSid = true;
		closed = false;
		reusable = PapayaConfigBase.enabled;
		recylable = true;
		globalReusable = false;
		menuEnabled = true;
		remoteDebugSent = false;

		setupHooks();

		instanceCount += 1;
	}

	/**
	 * Loading a javascript: URL runs the script in the current page; this must happen on the main
	 * thread, which callJS arranges.
	 */
	final void callJSOMT(String script) {
		if (!closed) {
			loadUrl("javascript:" + script);
			if (Logger.debugEnabled)
				Logger.d("%s callback: %s", pageName, script);
		}
	}

	private void setupHooks() {
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The default title must be read before anything else asks for it through getDefaultTitle.
		this.defaultTitle = getContext()
				.getString(R.stringID("web_default_title"));
		WebSettings settings = getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setJavaScriptEnabled(true);
		settings.setLightTouchEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setLoadsImagesAutomatically(true);

		// Both clients are given this view, so their callbacks can reach pageName and getDelegate.
		this.setWebChromeClient(new ChromeClient(this));
		this.setWebViewClient(new WebClient());

		this.papayaScript = WebScriptBase.newWebScript(this);
		// Page scripts reach papayaScript as window.Papaya, which updateTitleFromHTML relies on.
		addJavascriptInterface(papayaScript, "Papaya");
		// take focus on touch so that inputs in the page get the keyboard
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus())
						v.requestFocus();
					break;
				}
				// Returning false lets the WebView still handle the touch itself after taking
				// focus.
				return false;
			}
		});
	}

	public final void callJS(String script) {
		if (!closed) {
			if (ViewUtils.isMainThread()) {
				callJSOMT(script);
			} else {
				// Off the main thread the script is queued as a RunJsTask, which checks closed
				// again before running it.
				ViewUtils.runInHandlerThread(new RunJsTask(this, script));
			}
		}
	}

	public final void callJSFunc(String format, Object... args) {
		callJS(StringUtils.format(format, args));
	}

	public final void changeOrientation(int orientation) {
		// The call is wrapped in a typeof check, so pages without a changeorientation function
		// raise no script error.
		noWarnCallJS("changeorientation", "changeorientation(" + orientation + ")");
	}

	public final void close() {
		// closed is set before teardown so that scripts already queued are dropped when they run.
		instanceCount -= 1;
		if (Logger.debugEnabled)
			Logger.d("closed, instance count: " + instanceCount);
		closed = true;
		// The script bridge, delegate and loading are released in their own try, so a failure
		// there still lets destroy() run.
		try {
			papayaScript.close();
			setDelegate(null);
			stopLoading();
		} catch (Exception e) {
			Logger.e(e, "Failed to close webview");
		}
		controller = null;
		lastController = null;

		try {
			destroy();
		} catch (Exception e) {
			Logger.e(e, "Failed to destroy webview");
		}
	}

	public final void enableRemoteDebug() {
		// Remote debugging works only on a page loaded from the network, and only once per page,
		// because remoteDebugSent is reset by loadPapayaURL.
		if (!this.isLoadFromString()) {
			if (StringUtils.isEmpty(remoteDebugServer)) {
				ViewUtils.showToast("REMOTE_DEBUG_SERVER is missing",
						Toast.LENGTH_LONG);
			} else if (!remoteDebugSent) {
				callJSFunc(
						"(function(e){e.setAttribute('src','http://%s/target/target-script-min.js#anonymous');document.getElementsByTagName('body')[0].appendChild(e);})(document.createElement('script'));",
						new Object[] { remoteDebugServer });
				remoteDebugSent = true;
			}
		}
	}

	/**
	 * Reports to the delegate only while it is still alive; url must not be null because toString
	 * is called on it.
	 */
	public final void fireLoadError(URL url, int errorCode,
			String description) {
		PapayaWebViewDelegate delegate = getDelegate();
		if (delegate != null)
			delegate.onReceivedError(this, errorCode, description,
					url.toString());
	}

	public final void fireStartLoad(URL url) {
		PapayaWebViewDelegate delegate = getDelegate();
		if (delegate != null)
			delegate.onPageStarted(this, url.toString(), null);
	}

	public final WebViewController getController() {
		return this.controller;
	}

	public final String getDefaultTitle() {
		return this.defaultTitle;
	}

	/**
	 * Returns null when no delegate was set or the weakly held one has been collected.
	 */
	public final PapayaWebViewDelegate getDelegate() {
		PapayaWebViewDelegate delegate = null;
		if (this.delegateRef != null)
			delegate = (PapayaWebViewDelegate) this.delegateRef.get();
		return delegate;
	}

	public final WebPage getHistory() {
		return this.history;
	}

	public final WebViewController getLastController() {
		return this.lastController;
	}

	public final int getOrientation() {
		return ViewUtils.getOrientation(this.getOwnerActivity());
	}

	/**
	 * Prefers the controller's activity; without a controller it falls back to the context if that
	 * is an Activity, otherwise it returns null.
	 */
	public final Activity getOwnerActivity() {
		Activity ownerActivity = null;
		if (this.controller != null)
			ownerActivity = this.controller.getOwnerActivity();
		else if (this.getContext() instanceof Activity)
			ownerActivity = (Activity) this.getContext();
		return ownerActivity;
	}

	public final String getPageName() {
		return this.pageName;
	}

	public final WebScriptBase getPapayaScript() {
		return this.papayaScript;
	}

	public final URL getPapayaURL() {
		return this.papayaURL;
	}

	public final long getStartTime() {
		return this.startTime;
	}

	public final boolean isClosed() {
		return closed;
	}

	public final boolean isGlobalReusable() {
		return globalReusable;
	}

	public final boolean isLoadFromString() {
		return this.loadFromString;
	}

	public final boolean isMenuEnabled() {
		return this.menuEnabled;
	}

	public final boolean isRecylable() {
		return this.recylable;
	}

	public final boolean isRequireSid() {
		return requireSid;
	}

	public final boolean isReusable() {
		return this.reusable;
	}

	/**
	 * A null url is ignored, leaving the current page and pending load untouched.
	 */
	public final void loadPapayaURL(URL url) {
		if (url != null) {
			// The old loader is cancelled and detached, so its callbacks no longer reach this
			// view.
			if (pendingLoader != null) {
				pendingLoader.cancel();
				pendingLoader.setDelegate(null);
				pendingLoader = null;
			}
			// Tells the outgoing page it is being replaced, but only if a page had been loaded.
			if (StringUtils.isNotEmpty(pageName)) {
				noWarnCallJS("webdestroyed", "webdestroyed();");
			}
			this.papayaScript.setRequestJson(null);
			this.reusable = PapayaConfigBase.enabled;
			this.globalReusable = false;
			this.recylable = true;
			this.menuEnabled = true;
			this.remoteDebugSent = false;
			// With an empty path no request JSON is built, and the script's request stays null.
			String path = url.getPath();
			try {
				if (!StringUtils.isEmpty(path)) {
					String query = url.getQuery();
					JSONObject json = new JSONObject();
					if (!StringUtils.isEmpty(query)) {
						// Escaped ampersands are restored before splitting. For example,
						// "a=1&amp;b=x%20y#top" becomes params "a=1" and "b=x%20y#top", giving
						// a=1, b="x y" and __anchor__="top".
						query = query.replaceAll("&amp;", "&");
						String[] params = ampersandPattern.split(query);
						for (int i = 0; i < params.length; i++) {
							String param = params[i];
							int indexEqualSign = param.indexOf("=");
							int indexAnchor = param.indexOf("#");
							if (indexAnchor != -1) {
								json.put("__anchor__",
										param.substring(indexAnchor + 1));
							}
							if (indexEqualSign != -1) {
								String key = param.substring(0, indexEqualSign);
								String value;
								if (indexAnchor == -1) {
									value = param.substring(indexEqualSign + 1);
								} else {
									value = param.substring(indexEqualSign + 1,
											indexAnchor);
								}
								// Pairs with an empty key or value are dropped; a param without
								// '=' contributes only its anchor, if it has one.
								if (!StringUtils.isEmpty(key)
										&& !StringUtils.isEmpty(value))
									json.put(key, Uri.decode(value));
							}
						}
						// __current__ holds the path with the unescaped query, anchor included,
						// while __page__ holds the bare path.
						json.put("__current__", path + "?" + query);
					} else {
						json.put("__current__", path);
					}
					json.put("__page__", path);
					this.papayaScript.setRequestJson(json.toString());
				}
			} catch (JSONException e) {
				// On a JSON error the request stays null, but the page still loads.
				Logger.w("Failed to parse page url: " + e);
			}
			this.loadFromString = false;
			// The delegate hears about the start before the loader runs; the result then arrives
			// through the PageDelegate callbacks.
			fireStartLoad(url);
			this.pendingLoader = new PageLoader(url, this.requireSid);
			this.pendingLoader.setDelegate(this);
			this.pendingLoader.start();
		}
	}

	/**
	 * An empty spec gives null. If a page is loaded, the spec resolves against its URL; otherwise
	 * a spec with "://" is used as is, and anything else is appended to
	 * PapayaConfigBase.socialUrl.
	 */
	public final URL newURI(String spec) {
		URL uri = null;
		if (!StringUtils.isEmpty(spec)) {
			if (papayaURL != null) {
				uri = HttpUtil.createURL(spec, papayaURL);
			} else if (spec.contains("://")) {
				uri = HttpUtil.createURL(spec, null);
			} else {
				uri = HttpUtil.createURL(PapayaConfigBase.socialUrl
						+ spec, null);
			}
		}
		return uri;
	}

	public final void noWarnCallJS(String name, String script) {
		callJS(StringUtils
				.format("if (typeof %s != 'undefined') %s;", new Object[] {
						name, script }));
	}

	@Override
	public final void onPageContentLoadFailed(PageLoader loader) {
		// Only the current loader's failure is reported, with error code -1 and no description.
		if (loader == this.pendingLoader) {
			this.pendingLoader = null;
			fireLoadError(loader.getUrl(), -1, null);
		} else if (Logger.debugEnabled) {
			Logger.d("strange connection callback, request: "
					+ loader);
		}
	}

	@Override
	public final void onPageContentLoaded(PageLoader loader) {
		// Content that arrives after close() is ignored.
		if (!this.closed) {
			this.pageName = pendingLoader.getPageName();
			CacheManagerBase.getWebCache();
			String pageContent = loader.getPageContent();
			pendingLoader = null;
			this.loadFromString = true;
			// The redirect target becomes the base URL, so that relative references in the
			// rewritten HTML resolve against where the content actually came from.
			URL redirectedURI = loader.getRedirectUrl();
			if (redirectedURI != null) {
				this.papayaURL = redirectedURI;
			} else {
				this.papayaURL = loader.getUrl();
			}
			if (Logger.debugEnabled)
				Logger.d("load from string %s", new Object[] { this.papayaURL });
			this.startTime = System.currentTimeMillis();
			String html = HtmlConverter.createLocalRefHtml(pageContent, this.papayaURL,
					true, this.requireSid);
			ViewUtils.assertMainThread();
			if (DurationTrackerBase.isRecordPage(pageName)) {
				DurationTrackerBase.getInstance().trackWebParseEvent(pageName);
			}
			// Ends the load timing and starts the parse timing for this page;
			// WebClient.onPageFinished follows once the string has loaded.
			DurationTrackerBase.getInstance().endPageLoadTrack(pageName);
			DurationTrackerBase.getInstance().startPageParseTrack(pageName);
			loadDataWithBaseURL(this.papayaURL.toString(), html, "text/html",
					"UTF-8", null);
		}
	}

	public final void openUriString(String uri) {
		loadUrl(uri);
	}

	public final void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * Clearing the controller with null keeps lastController unchanged.
	 */
	public final void setController(WebViewController controller) {
		this.controller = controller;
		if (controller != null)
			this.lastController = controller;
	}

	public final void setDefaultTitle(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	public final void setDelegate(PapayaWebViewDelegate delegate) {
		// Even null is wrapped in a reference, so getDelegate then returns null.
		this.delegateRef = new WeakReference(delegate);
	}

	public final void setGlobalReusable(boolean globalReusable) {
		this.globalReusable = globalReusable;
	}

	public final void setHistory(WebPage history) {
		this.history = history;
	}

	public final void setLastController(WebViewController lastController) {
		this.lastController = lastController;
	}

	public final void setLoadFromString(boolean loadFromString) {
		this.loadFromString = loadFromString;
	}

	public final void setMenuEnabled(boolean menuEnabled) {
		this.menuEnabled = menuEnabled;
	}

	public final void setPapayaScript(WebScriptBase papayaScript) {
		this.papayaScript = papayaScript;
	}

	/**
	 * Also moves the history entry, if any, to the new URL.
	 */
	public final void setPapayaURL(URL url) {
		this.papayaURL = url;
		if (history != null)
			history.setURL(url);
	}

	public final void setRecylable(boolean recylable) {
		this.recylable = recylable;
	}

	public final void setRequireSid(boolean requireSid) {
		this.requireSid = requireSid;
	}

	public final void setReusable(boolean reusable) {
		this.reusable = reusable;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public final void setVisibility(int visibility) {
		super.setVisibility(visibility);
		papayaScript.updateViewsVisibility(visibility);
		// When the view is shown, it takes focus and is re-added to the controller's content view
		// if it is parented anywhere else.
		if (visibility == View.VISIBLE) {
			this.requestFocus(View.FOCUS_DOWN);
			if (this.controller == null)
				Logger.w("controller is null, parent %s", getParent());
			else if (getParent() != this.controller.getWebContentView()) {
				Logger.w("inconsistent parent views, %s, %s", getParent(),
						this.controller.getWebContentView());
				ViewUtils.addView(this.controller.getWebContentView(), this,
						true);
			}
		}
	}

	@Override
	public final String toString() {
		return "PPYWebView [controller=" + this.controller
				+ ", lastController=" + this.lastController + ", papayaURL="
				+ this.papayaURL + ", loadFromString=" + this.loadFromString
				+ ", closed=" + this.closed + ", reusable=" + this.reusable
				+ ", recylable=" + this.recylable + ", globalReusable="
				+ this.globalReusable + "]";
	}

	public final void updateTitleFromHTML() {
		// The page's title comes back to the app through the Papaya bridge.
		callJS("window.Papaya.updateTitle_(document.title)");
	}
}
