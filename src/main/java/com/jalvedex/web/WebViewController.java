package com.jalvedex.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalvedex.CacheManagerBase;
import com.jalvedex.Papaya;
import com.jalvedex.analytics.DurationTrackerBase;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.support.R;
import com.jalvedex.support.AppServices;
import com.jalvedex.support.ContactsHelper;
import com.jalvedex.support.Database;
import com.jalvedex.support.WebPageManager;
import com.jalvedex.support.ConnectionDelegate;
import com.jalvedex.support.WebViewClientListener;
import com.jalvedex.support.DataState;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.Logger;
import com.jalvedex.support.DataStateDelegate;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.support.LifecycleManager;
import com.jalvedex.support.UserSession;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.PapayaWebViewDelegate;
import com.jalvedex.support.PhotoSaver;
import com.jalvedex.support.PhotoSaveDelegate;
import com.jalvedex.support.PicasaUploader;
import com.jalvedex.support.PicasaUploadDelegate;
import com.jalvedex.support.OwnerActivityHolder;
import com.jalvedex.support.WebPage;
import com.jalvedex.support.ViewRegistry;
import com.jalvedex.support.WebViewPool;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.Analytics;
import com.jalvedex.utils.CountryCodeActivity;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.view.MaskLoadingView;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Implements every callback interface itself, so the message channel, data state monitor, web
 * views, photo saver, uploader and location manager all call back into this one object.
 */
public class WebViewController extends OwnerActivityHolder implements ConnectionDelegate,
        WebViewClientListener, DataStateDelegate, PapayaWebViewDelegate, PhotoSaveDelegate, PicasaUploadDelegate,
        LifecycleManager.LocationDelegate {
    /**
     * Raw list of `WebPage` entries. The last entry is the visible top page and the first is the
     * bottom page, which `openURL` may set to the start page.
     */
    private LinkedList histories = new LinkedList();
    private RelativeLayout contentLayout;
    private FrameLayout webContentView;
    private String startUrl;
    /**
     * Parsed once from `startUrl` in `initialize`, and compared in `openURL` to decide whether the
     * start page must be placed under a newly opened page.
     */
    private URL startURL;
    private MaskLoadingView loadingView;
    /**
     * Set in `handlePapayaUrl` to 0 for no slide, 1 right, 2 left, 3 bottom, 4 top, 5 new page, 6
     * back or 7 refresh. It persists between calls and `openURL` reads it, so a stale value
     * affects the next navigation.
     */
    private int slideType = 0;
    private Context context;
    private PhotoSaver photoSaver;
    private PicasaUploader picasaUploader;
    /**
     * Recorded by `onReceivedError`, so that the Retry button of the error dialog can reopen the
     * same URL.
     */
    protected String failingUrl;
    private ViewRegistry uiHelper;
    /**
     * Chooses between the error dialog with Retry and the plain dialog that only has Close.
     */
    private boolean supportReload = false;
    /**
     * Copied into each web view in `configWebView`, and when true `openInitUrlIfPossible` waits
     * for a connected session.
     */
    private boolean requireSid = true;
    /**
     * In-memory databases keyed by id, created lazily by `openDatabase` and all closed by `close`.
     */
    private HashMap databases = new HashMap();

    /**
     * Leaves every view field null, so `initialize` must be called before the controller is used.
     */
    public WebViewController() {

    }

    public WebViewController(Context context, String string) {
        initialize(context, string);
    }

    public Object addOverlay(int geoPtLat, int geoPtLon, String string, int resourceID) {
        return null;
    }

    public void animateTo(int geoPtLat, int geoPtLon) {

    }

    /**
     * Always targets the top page. Nothing happens when the history is empty or the top page's web
     * view has been freed.
     */
    public void callJS(String methodAndArgs) {
        PapayaWebView webView = getTopWebView();
        if (webView != null)
            webView.callJS(methodAndArgs);
    }

    public boolean canStartGPS() {
        return false;
    }

    /**
     * Mode 1 trims pages from the bottom while more than one remains, stopping at the page that
     * holds `stopAtWV`. For example, [A,B,C,D] with C becomes [C,D], and with null becomes [D].
     * Mode 2 keeps the bottom page and removes everything between it and `stopAtWV`: [A,B,C,D]
     * with D becomes [A,D]. If `stopAtWV` is not found, `historyIndex` gives -1 and mode 2 removes
     * nothing. The title is refreshed in every mode.
     */
    public void clearHistory(int mode, PapayaWebView stopAtWV) {
        if (mode == 1) {
            // drop the oldest pages, stopping at stopAtWV
            while (histories.size() > 1) {
                WebPage page = (WebPage) histories.getFirst();
                if (stopAtWV != null && stopAtWV == page.getWebView())
                    break;
                page.freeWebView();
                histories.removeFirst();
            }
        } else if (mode == 2) {
            int targetIndex = historyIndex(stopAtWV);
            if (targetIndex > 1) {
                for (int i = 1; i < targetIndex; i++) {
                    // Index 1 is read each time because every removal shifts the following pages
                    // down one place.
                    WebPage page = (WebPage) histories.get(1);
                    page.freeWebView();
                    histories.remove(1);
                }
            }
        } else
            Logger.e("Unknown mode for clear history %d", mode);
        updateActivityTitle(stopAtWV);
    }

    /**
     * Tears down in reverse of `initialize`: views, databases, message channel registration,
     * pages, pool and data state monitor. Each page's view is detached from its parent before its
     * web view is freed.
     */
    public void close() {
        uiHelper.clear();
        for (Database db : (Collection<Database>) databases.values()) {
            db.close();
        }
        databases.clear();
        if (Papaya.messageChannel != null)
            Papaya.messageChannel.removeConnectionDelegate(this);
        for (int i = 0; i < histories.size(); i++) {
            WebPage page = (WebPage) histories.get(i);
            ViewUtils.removeFromSuperView(page.getWebView());
            page.freeWebView();
        }
        histories.clear();
        WebViewPool.getInstance().onControllerClosed(this);
        AppServices.dataState.unregisterMonitor(this);
    }

    /**
     * Places the web view in the content frame and points its controller, delegate and session
     * requirement at this controller.
     */
    public void configWebView(PapayaWebView webView) {
        ViewUtils.addView(webContentView, webView, true);
        webView.setController(this);
        webView.setDelegate(this);
        webView.setRequireSid(requireSid);
    }

    /**
     * Walks from the oldest page upward and frees only recyclable web views, stopping once
     * `freeCount` have been freed. A negative `freeCount` means every page may be freed.
     * `ignoreLastWebView` skips the top page. With 4 pages, `freeCount` 2 and the top page
     * ignored, indices 0 to 2 are examined. A `freeCount` of 0 still examines index 0, because the
     * count is checked after the free. Returns how many were freed.
     */
    public int forceFreeWebViews(int freeCount, boolean ignoreLastWebView) {
        int ret = 0;
        int max = histories.size();
        if (freeCount < 0)
            freeCount = max;
        int n = ignoreLastWebView ? max - 1 : max;
        for (int i = 0; i < n; i++) {
            WebPage page = (WebPage) histories.get(i);
            PapayaWebView webView = page.getWebView();
            if (webView != null && webView.isRecylable()) {
                page.freeWebView();
                ret++;
            }
            if (ret >= freeCount)
                break;
        }
        if (ret > 0 && Logger.debugEnabled)
            Logger.d("%s, forceFreeWebViews %d", this.startUrl, ret);
        return ret;
    }

    public RelativeLayout getContentLayout() {
        return this.contentLayout;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns the live list itself, so any change a caller makes alters the controller's
     * navigation state.
     */
    public LinkedList getHistories() {
        return histories;
    }

    /**
     * Also returns null when the top page exists but its web view has been freed.
     */
    public PapayaWebView getTopWebView() {
        return histories.isEmpty() ? null : ((WebPage) histories.getLast()).getWebView();
    }

    public ViewRegistry getUIHelper() {
        return uiHelper;
    }

    public ViewGroup getWebContentView() {
        return webContentView;
    }

    /**
     * Null `action` and `uri` become empty strings so that the string comparisons below cannot
     * throw.
     */
    protected void handlePapayaUrl(PapayaWebView webView, String action, String postBody, String uri, URL atPage) {
        if (action == null) {
            action = "";
        }
        if (uri == null) {
            uri = "";
        }
        int currentHistorySize;

        // `slideType` is recomputed only for "slideback" or when a target uri is present. For
        // example, "slidetoleft" with an empty uri keeps the previous value. A "slide…" action
        // that matches none of the names resets it to 0.
        if (action.startsWith("slide")) {
            if ("slideback".equals(action) || !StringUtils.isEmpty(uri)) {
                slideType = 0;
                if (action.equals("slidetoright"))
                    slideType = 1;
                else if (action.equals("slidetoleft"))
                    slideType = 2;
                else if (action.equals("slidetotop"))
                    slideType = 4;
                else if (action.equals("slidetobottom"))
                    slideType = 3;
                else if (action.equals("slidenewpage"))
                    slideType = 5;
                else if (action.equals("slideback"))
                    slideType = 6;
                else if (action.startsWith("sliderefresh"))
                    slideType = 7;
                else if (action.startsWith("slideno"))
                    slideType = 0;
            }
            // A request from a web view that is not on top must not replace or step back over the
            // visible page. Refresh and no-slide are therefore promoted to a new page, and a back
            // request is dropped.
            if (webView != null && getTopWebView() != null && webView != getTopWebView()) {
                if (slideType == 7 || slideType == 0)
                    slideType = 5;
                else if (slideType == 6) {
                    Logger.w("Skip slide back request: %s, %s", webView, getTopWebView());
                    return;
                }
            }

            // Refresh (7) opens without reload. Every other forward slide opens with reload set to
            // true.
            if (slideType != 6)
                this.openURL(HttpUtil.createURL(uri, atPage), slideType != 7);
            else {
                // Going back frees and removes the top page, then reopens the page beneath with no
                // explicit URL and puts its view back into the content frame. With a single page
                // only a warning is logged.
                if ((currentHistorySize = histories.size()) > 1) {
                    ((WebPage) histories.getLast()).freeWebView();
                    histories.removeLast();
                    WebPage last = (WebPage) histories.getLast();
                    boolean reOpened = last.openWebView(this, null, true);
                    ViewUtils.addView(webContentView, last.getWebView(), true);
                    updateActivityTitle(last.getWebView());
                    if (reOpened) {
                        // When `openWebView` reports true, post-processing runs at once with
                        // `isLoaded` false, so the page receives `webappeared(false)` instead of
                        // waiting for `onPageFinished`.
                        webViewPostProcess(getTopWebView(), false);
                    }
                } else {
                    Logger.w("incorrect history size %d", currentHistorySize);
                }
            }
        } else if ("ajax".equals(action)) {
            Logger.e("ajax is deprecated");
            ActivityManager.showInfo("ajax is deprecated");
        } else if ("changehp".equals(action)) {
            Activity activity = getOwnerActivity();
            if (activity != null)
                new CustomDialog.Builder(activity).setTitle(R.stringID("web_hp_title"))
                        .setItems(
                                new CharSequence[]{Papaya.getString(R.stringID("web_hp_camera")),
                                        Papaya.getString(R.stringID("web_hp_pictures"))},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Choice 0 is the camera entry and any other choice is the
                                        // pictures entry.
                                        photoSaver.changeHP(which == 0);
                                    }
                                }).show();
        } else if ("uploadphoto".equals(action)) {
            Activity activity = getOwnerActivity();
            if (activity != null)
                new CustomDialog.Builder(activity).setTitle(R.stringID("web_up_photo_title"))
                        .setItems(
                                new CharSequence[]{Papaya.getString(R.stringID("web_up_photo_camera")),
                                        Papaya.getString(R.stringID("web_up_photo_pictures"))},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        photoSaver.uploadPhoto(which == 0);
                                    }
                                }).show();
        } else if ("savetoalbum".equals(action)) {
            // A result of 1 reports success and -1 reports failure to the page straight away. Any
            // other result sends nothing from here. `onPhotoSaved` also reports results, but only
            // to the page that is still on top.
            int ok = photoSaver.saveToPictures(uri, webView.getPapayaURL(), postBody);
            if (ok == 1)
                webView.callJS(StringUtils.format("photosaved(%d, '%s')", 1, postBody));
            else if (ok == -1)
                webView.callJS(StringUtils.format("photosaved(%d, '%s')", 0, postBody));
        } else if ("uploadtopicasa".equals(action)) {
            // Uses the same 1 / -1 convention as saving, reported through `noWarnCallJS` under the
            // "picasaupload" key.
            int ok = picasaUploader.uploadToPicasa(uri, webView.getPapayaURL(), postBody);
            // Don't show warnings here
            if (ok == 1)
                webView.noWarnCallJS("picasaupload",
                        StringUtils.format("picasaupload(%d, '%s')", 1, postBody));
            else if (ok == -1)
                webView.noWarnCallJS("picasaupload",
                        StringUtils.format("picasaupload(%d, '%s')", 0, postBody));
        } else if ("createselector".equals(action)) {
            Logger.w("createselector is deprecated");
            // `escapeJS` keeps quotes in `postBody` from ending the single-quoted JavaScript
            // string literal early.
            if (webView != null)
                webView.callJS(StringUtils.format("window.Papaya.selectorShow_('%s')", HttpUtil.escapeJS(postBody)));
        } else if ("createdatepicker".equals(action)) {
            Logger.w("createdatepicker is deprecated");
            if (webView != null)
                webView.callJS(StringUtils.format("window.Papaya.datePickerShow_('%s')", HttpUtil.escapeJS(postBody)));
        } else if ("showpictures".equals(action)) {
            if (webView != null)
                webView.callJS(StringUtils.format("window.Papaya.picturesShow_('%s')", HttpUtil.escapeJS(postBody)));
        } else if ("showalert".equals(action)) {
            if (webView != null)
                webView.callJS(StringUtils.format("window.Papaya.alertShow_('%s')", HttpUtil.escapeJS(postBody)));
        } else if ("synccontactsimport".equals(action)) {
            ContactsHelper.getContactManager().importContacts();
        } else if ("synccontactsexport".equals(action)) {
            ContactsHelper.getContactManager().exportContacts();
        } else if ("synccontactsmerge".equals(action)) {
            ContactsHelper.getContactManager().mergeContacts();
        } else if ("startchat".equals(action)) {
            // The chat partner's uid is taken from the uri part, parsed as an int.
            int uid = StringUtils.intValue(uri);
            Papaya.getSession().startChat(uid, 0, 0);
        } else if ("showmultiplelineinput".equals(action)) {
            if (webView != null)
                webView.callJS(StringUtils.format("window.Papaya.multipleLineInputShow_('%s')", HttpUtil.escapeJS(postBody)));
        } else if ("showaddressbook".equals(action)) {
            // ignored
        } else if ("switchtab".equals(action)) {
            ActivityManager.openPRIALink(getOwnerActivity(), uri, postBody);

        } else if ("showcountry".equals(action)) {
            Activity activity = getOwnerActivity();
            if (activity != null) {
                // `postBody` travels as the "action" extra. The result comes back to the owner
                // activity's `onActivityResult` with request code 6.
                activity.startActivityForResult(new Intent(activity, CountryCodeActivity.class).putExtra("action", postBody), 6);
            }
        } else if ("clearcache".equals(action)) {
            CacheManagerBase.clearCaches();
        } else if ("papayalogout".equals(action)) {
            Papaya.getSession().logout();
            // The logout notification and the web index reset are posted to the handler thread
            // after the session has been logged out.
            ViewUtils.runInHandlerThreadDelay(new Runnable() {
                @Override
                public void run() {
                    AppServices.userActionDelegate.userDidLogout();
                    AppServices.dataState.resetWebIndex(true);
                }
            });
        } else if ("showchatgroupinvite".equals(action)) {
            Logger.e("showchatgroupinvite is deprecated");
        } else if ("openMarket".equals(action)) {
            ViewUtils.openExternalUri(getOwnerActivity(), uri);
        } else if ("go".equals(action)) {
            ActivityManager.openPRIALink(getOwnerActivity(), uri, postBody);
        } else {
            // Any action not named above goes to the web game bridge. A warning is logged only
            // when the bridge also declines it.
            if (!Papaya.getWebGameBridge().handlePapayaUrl(this, webView, action, postBody, uri,
                    atPage)) {
                Logger.w("unknown papaya uri %s %s, %s, %s", action, postBody, uri, atPage);
            }
        }
    }

    /**
     * Runs the hide directly on the main thread, and from any other thread posts it to the
     * handler.
     */
    public void hideLoading() {
        if (ViewUtils.isMainThread())
            hideLoadingInUIThread();
        else
            ViewUtils.runInHandlerThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingInUIThread();
                }
            });
    }

    protected void hideLoadingInUIThread() {
        // Catches failures such as `loadingView` still being null before `setupViews` has run.
        try {
            loadingView.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.e(e, "Failed to hide loadingView");
        }
    }

    public void hideMap() {

    }

    /**
     * Compares by identity and returns -1 for null or for a web view that is not in the history.
     */
    public int historyIndex(PapayaWebView webView) {
        if (webView != null) {
            for (int i = 0; i < histories.size(); i++)
                if (webView == ((WebPage) histories.get(i)).getWebView())
                    return i;
        }
        return -1;
    }

    /**
     * `contentLayout` must exist before `setupViews`, which adds the content frame and the mask to
     * it. After the views are set up, the controller registers with the pool, the message channel
     * and the data state monitor, and `close` undoes each of these.
     */
    public void initialize(Context context, String startUrl) {
        this.context = context;
        if (this.context instanceof Activity)
            this.setOwnerActivity((Activity) this.context);
        contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        this.startUrl = startUrl;
        this.startURL = HttpUtil.createURL(this.startUrl);
        setupViews();
        uiHelper = new ViewRegistry();
        WebViewPool.getInstance().onControllerCreated(this);
        Papaya.messageChannel.addConnectionDelegate(this);
        AppServices.dataState.registerMonitor(this);
    }

    public boolean isRequireSid() {
        return this.requireSid;
    }

    public boolean isSupportReload() {
        return this.supportReload;
    }

    /**
     * If the top page's title context defines a "leftbtn" action, that JavaScript runs. Otherwise
     * a slide back is issued, but only when more than one page exists. Returns true when the click
     * was handled. For example, a single page with no left-button action returns false, leaving
     * the back press to the caller.
     */
    public boolean onBackClicked() {
        boolean ret = false;
        PapayaWebView webView = getTopWebView();
        if (webView != null) {
            String action = HttpUtil.getJsonString(
                    HttpUtil.getJsonObject(((WebPage) histories.getLast()).getTitleCtx(), "leftbtn"), "action");
            if (StringUtils.isEmpty(action)) {
                if (histories.size() > 1) {
                    shouldOverrideUrlLoading(webView, "papaya://slideback");
                    ret = true;
                }
            } else {
                webView.callJS(action);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Sends latitude and longitude to the top page as quoted strings. No call is made when nothing
     * is shown.
     */
    @Override
    public void onBestLocation(Location location) {
        PapayaWebView webView = getTopWebView();
        if (webView != null)
            webView.noWarnCallJS("client_updatePosition",
                    StringUtils.format("client_updatePosition('%s','%s')", location.getLatitude(), location.getLongitude()));

    }

    @Override
    public void onConnectionEstablished() {
        openInitUrlIfPossible();
    }

    @Override
    public void onConnectionLost() {

    }

    /**
     * Any data state change also retries opening the start page, and the method always returns
     * false.
     */
    @Override
    public boolean onDataStateChanged(DataState state) {
        openInitUrlIfPossible();
        return false;
    }

    public void onOrientationChanged(int rotation) {
        PapayaWebView webView = getTopWebView();
        if (webView != null) {
            webView.changeOrientation(rotation);
        }
    }

    /**
     * Parse timing ends and ajax timing starts even for a closed web view. The UI updates and the
     * remaining tracking run only when the web view is still open.
     */
    @Override
    public void onPageFinished(PapayaWebView webView, String url) {
        DurationTrackerBase.getInstance().endPageParseTrack(webView.getPageName());
        DurationTrackerBase.getInstance().startAjaxTrack(webView.getPageName());
        if (!webView.isClosed()) {
            // Only the top page is made visible. A finished page lower in the stack is logged and
            // left as it is.
            if (webView == getTopWebView())
                webView.setVisibility(View.VISIBLE);
            else
                Logger.e("not the top webview!!!, %s", url);
            webView.updateTitleFromHTML();
            webView.noWarnCallJS("webloading", "webloading()");
            webViewPostProcess(webView, true);
            // Cleared after loading, so that later link clicks on this view are intercepted again
            // by `shouldOverrideUrlLoading`.
            webView.setLoadFromString(false);
            updateActivityTitle(webView);
            if (DurationTrackerBase.isRecordPage(webView.getPageName())) {
                DurationTrackerBase.getInstance().trackLoadCompleteEvent(
                        webView.getPageName());
            }
            DurationTrackerBase.getInstance().endAjaxTrack(webView.getPageName());
            DurationTrackerBase.getInstance().dumpAllRecord();
        }
    }

    /**
     * Each new load shows the mask, which stays up until post-processing or an error hides it, and
     * clears the page script's session state.
     */
    @Override
    public void onPageStarted(PapayaWebView webView, String url, Bitmap favicon) {
        this.showLoading();
        webView.getPapayaScript().clearSessionState();
    }

    /**
     * Only the top page is told "webdisappeared". Failures are logged so that pausing never
     * throws.
     */
    public void onPause() {
        try {
            if (!histories.isEmpty()) {
                PapayaWebView topWebView = ((WebPage) histories.getLast()).getWebView();
                if (topWebView != null)
                    topWebView.noWarnCallJS("webdisappeared", "webdisappeared();");
            }
            stopLocation(false);
        } catch (Exception e) {
            Logger.e(e, "Failed in onPause");
        }
    }

    /**
     * `atPage` is compared by reference with the top page's URL, so results for a page that is no
     * longer on top are dropped.
     */
    @Override
    public void onPhotoPicasa(URL fileURL, URL atPage, String upWT, boolean isOK) {
        PapayaWebView webView = getTopWebView();
        if (webView != null && atPage == webView.getPapayaURL())
            webView.callJS(StringUtils.format("picasaupload(%d, '%s')", isOK ? 1 : 0, upWT));
    }

    @Override
    public void onPhotoSaved(URL imageURL, URL atPage, String dst, boolean isOK) {
        PapayaWebView webView = getTopWebView();
        if (webView != null && atPage == webView.getPapayaURL())
            webView.callJS(StringUtils.format("photosaved(%d, '%s')", isOK ? 1 : 0, dst));

    }

    /**
     * Hides the mask, remembers the URL for Retry, and posts the error dialog.
     */
    @Override
    public void onReceivedError(PapayaWebView webView, int errorCode, String description,
                                String failingUrl_) {
        hideLoading();
        failingUrl = failingUrl_;
        showLoadError();
    }

    /**
     * A top page whose web view was freed is reopened from its own URL. An empty history instead
     * retries the start page. The lifecycle manager is resumed afterwards in either case.
     */
    public void onResume() {
        try {
            if (!histories.isEmpty()) {
                WebPage page = (WebPage) histories.getLast();
                PapayaWebView webView = page.getWebView();
                if (webView != null)
                    webView.noWarnCallJS("webappeared", "webappeared(false);");
                else
                    page.openWebView(this, page.getURL(), true);
            } else
                openInitUrlIfPossible();
            LifecycleManager.getInstance().resume(this);
        } catch (Exception e) {
            Logger.e(e, "Failed in onResume");
        }
    }

    @Override
    public void onWebLoaded(PapayaWebView webView) {
        updateActivityTitle(webView);
    }

    /**
     * The same `dbId` returns the same in-memory instance until `close` runs. A new database gets
     * that id and scope 2.
     */
    public Database openDatabase(String dbId) {
        Database db = (Database) databases.get(dbId);
        if (db == null) {
            db = Database.openMemoryDatabase();
            db.setDbId(dbId);
            db.setScope(2);
            databases.put(dbId, db);
        }
        return db;
    }

    /**
     * Waits, showing the mask only if nothing is displayed, in three cases: a session is required
     * but not connected and the start URL is not session-less; a page is already shown; or the
     * page manager is not ready. Because the connection, data state and resume callbacks all call
     * this method, the start page opens once the conditions allow it.
     */
    public void openInitUrlIfPossible() {
        if ((requireSid && !UserSession.getInstance().isConnected()
                && !WebPageManager.isSessionLess(startUrl))
                || getTopWebView() != null || !WebPageManager.getInstance().isReady()) {
            if (getTopWebView() == null)
                showLoading();
        } else {
            openUrl(startUrl);
        }
    }

    /**
     * Slide types 5 and 6 keep the current top page hidden beneath the new one. Every other type
     * frees and replaces it. When the history is empty and the URL differs from the start URL, an
     * unopened start page is pushed first, so that going back reaches it. For example, opening B
     * on an empty history with start A gives [A, B]. A null URL is ignored.
     */
    protected void openURL(final URL url, final boolean reload) {
        if (url != null) {
            if (!histories.isEmpty()) {
                if ((slideType == 5 || slideType == 6)) {
                    ((WebPage) histories.getLast()).hideWebView();
                } else {
                    ((WebPage) histories.getLast()).freeWebView();
                    histories.removeLast();
                }
            } else if (startURL != null && !HttpUtil.urlEquals(startURL, url)) {
                // keep the start page at the bottom of the history
                histories.addLast(new WebPage(startURL, null));
            }
            WebPage page = new WebPage(url, null);
            boolean reOpened = page.openWebView(this, url, reload);
            histories.addLast(page);
            ViewUtils.addView(webContentView, page.getWebView(), true);
            updateActivityTitle(page.getWebView());
            if (reOpened) {
                webViewPostProcess(getTopWebView(), false);
            }
        }
    }

    public void openUrl(String url) {
        openUrl(url, null);
    }

    /**
     * Goes through `shouldOverrideUrlLoading` with no web view, so a papaya link is dispatched as
     * an action and any other URL opens as a "slideno" navigation.
     */
    public void openUrl(String url, URL atPage) {
        if (StringUtils.isEmpty(url)) {
            Logger.i("skip null url in openUrl");
        } else {
            shouldOverrideUrlLoading(null, url, atPage);
        }
    }

    @Override
    public void resumeMyLocation() {

    }

    public void setRequireSid(boolean requireSid) {
        this.requireSid = requireSid;
    }

    public void setSupportReload(boolean supportReload) {
        this.supportReload = supportReload;
    }

    /**
     * The content frame is added before the mask, so the mask is drawn above the pages. The mask
     * starts hidden.
     */
    protected void setupViews() {
        photoSaver = new PhotoSaver(context);
        photoSaver.setDelegate(this);
        picasaUploader = new PicasaUploader(context);
        picasaUploader.setDelegate(this);
        webContentView = new FrameLayout(this.context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        contentLayout.addView(webContentView, rlp);
        loadingView = new MaskLoadingView(context, 1, 0);
        loadingView.setVisibility(View.GONE);
        contentLayout.addView(loadingView, new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    @Override
    public boolean shouldOverrideUrlLoading(PapayaWebView view, String url_) {
        return shouldOverrideUrlLoading(view, url_, null);
    }

    public boolean shouldOverrideUrlLoading(PapayaWebView webView, String url_, URL atPage) {
        String action = null;
        String uri = null;
        String postBody = null;
        URL papayaURL = null;

        if (Logger.debugEnabled)
            Logger.d("shouldOverrideUrlLoading %s, %s", webView, url_);

        if (webView != null) {

            papayaURL = webView.getPapayaURL();
        }
        if (papayaURL == null)
            papayaURL = atPage;
        if (papayaURL == null)
            papayaURL = PapayaConfigBase.defaultWebUrl;
        try {
            String urlString = url_;
            String scheme = null;
            String scheme_;
            int toRight;
            int qpos;
            int tpos;
            if ((toRight = urlString.indexOf("://")) != -1 && (toRight + 3) < urlString.length()) {
                scheme = urlString.substring(toRight + 3);
                scheme_ = urlString.substring(0, toRight);
            } else {
                scheme_ = null;
                scheme = urlString;
            }
            if ("papaya".equals(scheme_)) {
                // A trailing '?' yields a null body but is still stripped below. A trailing '~' is
                // handled the same way for the uri.
                if ((qpos = scheme.indexOf('?')) != -1 && qpos != scheme.length() - 1)
                    postBody = scheme.substring(qpos + 1);
                else
                    postBody = null;
                if (qpos != -1)
                    scheme = scheme.substring(0, qpos);
                if ((tpos = scheme.indexOf('~')) != -1 && tpos != scheme.length() - 1)
                    uri = scheme.substring(tpos + 1);
                else
                    uri = null;
                if (tpos != -1)
                    action = scheme.substring(0, tpos);
                else
                    action = scheme;
                // A failure inside an action is logged and the link still counts as handled.
                try {
                    handlePapayaUrl(webView, action, postBody, uri, papayaURL);
                } catch (Exception e) {
                    Logger.e(e, "failed to handle papaya url %s", postBody);

                }
                return true;
            } else if (webView == null || !webView.isLoadFromString()) {
                handlePapayaUrl(webView, "slideno", null, urlString, papayaURL);
                return true;
            }

        } catch (Exception e) {
            Logger.e(e, "Failed in shouldOverrideUrlLoading");
            return true;
        }
        // pages loaded from a string are left to the web view
        return webView == null || !webView.isLoadFromString();
    }

    /**
     * Always posts to the handler, even when called on the main thread, unlike `showLoading`.
     */
    protected void showLoadError() {
        ViewUtils.runInHandlerThread(new Runnable() {
            @Override
            public void run() {
                showLoadErrorInUIThread();
            }

        });
    }

    /**
     * With no owner activity no dialog is shown. With reload support the dialog cannot be
     * cancelled, and Retry calls `openUrl(failingUrl)`.
     */
    protected void showLoadErrorInUIThread() {
        Activity activity = getOwnerActivity();
        if (activity != null) {
            if (supportReload) {
                new CustomDialog.Builder(activity).setTitle(R.stringID("error"))
                        .setMessage(R.stringID("fail_load_page"))
                        .setCancelable(false)
                        .setNegativeButton(R.stringID("close"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setPositiveButton(R.stringID("retry"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openUrl(failingUrl);
                                    }
                                }).show();
            } else {
                new CustomDialog.Builder(activity)
                        .setMessage(R.stringID("fail_load_page"))
                        .setNegativeButton(R.stringID("close"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
            }
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * A null message keeps whatever text the mask showed last. A non-null message replaces it
     * before the mask is shown.
     */
    public void showLoading(final String message) {
        if (ViewUtils.isMainThread())
            showLoadingInUIThread(message);
        else
            ViewUtils.runInHandlerThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingInUIThread(message);
                }
            });
    }

    protected void showLoadingInUIThread(final String message) {
        try {
            if (message != null) {
                loadingView.getLoadingView().getTextView().setText(message);
            }
            loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.w("show loading e:%s", e.toString());
        }
    }

    public void showMap(int geoPtLatE6, int geoPtLonE6, int latSpanE6, int lonSpanE6) {

    }

    public void stopLocation(boolean removeMe) {

    }

    /**
     * The title always comes from the top page, whatever web view is passed in, and falls back to
     * the app label when the page title is empty.
     */
    public void updateActivityTitle(PapayaWebView webView) {
        Activity activity = getOwnerActivity();
        if (activity != null && !histories.isEmpty()) {
            WebPage page = (WebPage) histories.getLast();
            CharSequence title = page.getTitle();
            activity.setTitle(StringUtils.isEmpty(title) ? PapayaConfigBase.appLabel : title);
        }
    }

    /**
     * Hides the mask. A finished load gets "webloaded" followed by `webappeared(true)`, while a
     * reopened page gets only `webappeared(false)`. Named pages are counted as page views.
     */
    protected void webViewPostProcess(PapayaWebView webView, boolean isLoaded) {
        stopLocation(true);
        hideLoading();
        if (webView != null) {
            if (webView.getController() != null)
                ViewUtils.removeFromSuperView(null);
            if (isLoaded) {
                webView.noWarnCallJS("webloaded", "webloaded()");
                webView.noWarnCallJS("webappeared", "webappeared(true)");
            } else
                webView.noWarnCallJS("webappeared", "webappeared(false)");
            if (webView.getPageName() != null)
                Analytics.trackPageView(webView.getPageName());
        }
    }
}
