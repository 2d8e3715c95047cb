package com.jalvedex.support;

import android.view.View;

import com.jalvedex.Papaya;
import com.jalvedex.web.WebViewController;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Pool of webviews that are reused where possible.
 *
 * A freed webview that is still attached to a parent is kept for reuse; otherwise it is closed.
 */
public final class WebViewPool implements Clearable {
  private static WebViewPool instance = new WebViewPool(); // single instance

  /**
   * Static and shared by all pools; freeWebViews locks on WebViewController.class when reading it.
   */
  private static final ArrayList controllers = new ArrayList(8); // registered controllers

  private ArrayList idleWebViews = new ArrayList(8); // list of reusable webviews
  private ArrayList activeWebViews = new ArrayList(8); // webviews currently handed out

  /**
   * Try to release some webviews (shuffle controllers and call forceFreeWebViews on them in random order)
   * until totalReduction is achieved (or all controllers were asked).
   * If not enough reduction is achieved and currController has not yet been called,
   * call it as the last candidate.
   *
   * @param totalReduction Reduce at least this number of webViews; a negative value means no limit.
   * @param currController If not null, call forceFreeWebViews on this controller last if totalReduction is not yet reached.
   * @return Number of webViews reduced by the other controllers.
   */
  public static int freeWebViews(int totalReduction, WebViewController currController) {
    if (totalReduction == 0) {
      return 0;
    } else if (totalReduction < 0) {
      // A negative limit becomes MAX_VALUE so every other controller is asked.
      totalReduction = Integer.MAX_VALUE;
    }

    int totalDel = 0;

    synchronized (WebViewController.class) {
      int contCount = controllers.size();

      if (contCount > 0) {
        ArrayList randomIndices = new ArrayList();

        for (int i = 0; i < contCount; ++i) {
          randomIndices.add(Integer.valueOf(i));
        }

        // Random order spreads the cost, so the same controller is not always asked first.
        Collections.shuffle(randomIndices);

        for (int idx = 0; idx < contCount && totalDel < totalReduction; ++idx) {
          int i = ((Integer) randomIndices.get(idx)).intValue();
          WebViewController controller = (WebViewController) controllers.get(i);
          if (controller != currController) {
            // Each controller is asked only for what is still missing; for a target of 1, the
            // first controller freeing one ends the loop.
            totalDel += controller.forceFreeWebViews(totalReduction - totalDel, false);
          }
        }
        if (totalDel < totalReduction && currController != null) {
          // The current controller is asked last, and its count is left out of the returned total.
          currController.forceFreeWebViews(totalReduction - totalDel, true);
        }
      }
    }

    return totalDel;
  }

  public static WebViewPool getInstance() {
    return instance;
  }

  private WebViewPool() { }

  @Override
  public final void clear() {
    try {
      freeWebViews();
      activeWebViews.clear();
    } catch (Exception e) {
      Logger.w(e, "Failed to clear webviews");
    }
  }

  public final int findReuseWebViewIndex(WebViewController controller, URL url) {
    if (url != null) {
      String urlStr = url.toString();

      for (int i = 0; i < idleWebViews.size(); ++i) {
        PapayaWebView wv = (PapayaWebView) idleWebViews.get(i);

        // The same or no previous controller requires isReusable; a view last used by another
        // controller must be globally reusable. Both need a URL-loaded page with exactly the same
        // URL text.
        if (wv.getLastController() == null || wv.getLastController() == controller ?
            wv.isReusable() && !wv.isLoadFromString() && wv.getPapayaURL() != null && urlStr.equals(wv.getPapayaURL().toString()) :
            wv.isGlobalReusable() && !wv.isLoadFromString() && wv.getPapayaURL() != null && urlStr.equals(wv.getPapayaURL().toString()))
          return i;
      }
    }

    return -1;
  }

  public final void freeWebView(PapayaWebView wv) {
    if (wv != null) {
      wv.setVisibility(View.INVISIBLE);
      wv.setController(null);
      wv.setDelegate(null);
      activeWebViews.remove(wv);

      // A view still attached to a parent goes back to idle for reuse; a detached one is closed
      // for good.
      if (wv.getParent() != null) {
        idleWebViews.add(wv);

        // A non-reusable idle view keeps its instance but loses its script session, so only blank
        // reuse is possible.
        if (!wv.isReusable()) {
          wv.getPapayaScript().clearSessionState();
        }
      } else {
        wv.close();
      }
    }
  }

  public final void freeWebViews() {
    for (int i = 0; i < idleWebViews.size(); ++i) {
      PapayaWebView wv = (PapayaWebView) idleWebViews.get(i);
      ViewUtils.removeFromSuperView(wv);
      wv.noWarnCallJS("webdestroyed", "webdestroyed();");
      wv.close();
    }

    idleWebViews.clear();
  }

  public final PapayaWebView getWebView(WebViewController controller) {
    return getWebView(controller, null, null);
  }

  public final PapayaWebView getWebView(WebViewController controller, URL url, BooleanHolder searchReusable) {
    // Must run on the main thread; the idle and active lists are used without locking.
    ViewUtils.assertMainThread();

    // Reset first so callers see false unless a URL match is found below.
    if (searchReusable != null)
      searchReusable.value = Boolean.FALSE;

    // With more than 8 active views, one release is requested from other controllers before
    // handing out another.
    if (activeWebViews.size() > 8) // ask controllers to free one webview when too many are active
      freeWebViews(1, controller);

    PapayaWebView wv = null;
    int idx = findReuseWebViewIndex(controller, url);

    if (idx >= 0) {
      wv = (PapayaWebView) idleWebViews.remove(idx);
      if (searchReusable != null)
        searchReusable.value = Boolean.TRUE;
    } else if (!idleWebViews.isEmpty() && idleWebViews.size() + activeWebViews.size() >= 8) {
      wv = (PapayaWebView) idleWebViews.remove(0);
    }

    if (wv == null) { // need create new webview
      wv = new PapayaWebView(Papaya.getApplicationContext());
    }

    activeWebViews.add(wv);

    // Every view handed out is configured for the requesting controller, whether reused, recycled
    // or new.
    controller.configWebView(wv);

    return wv;
  }

  public final synchronized void onControllerClosed(WebViewController webController) {
    controllers.remove(webController);
  }

  public final synchronized void onControllerCreated(WebViewController webController) {
    controllers.add(webController);
  }

  /**
   * Call openInitUrlIfPossible on all controllers.
   */
  public final synchronized void startAllControllers() {
    for (int idx = 0; idx < controllers.size(); ++idx) {
      WebViewController controller = (WebViewController) controllers.get(idx);
      controller.openInitUrlIfPossible();
    }
  }
}
