/*
 * Loads a page's text, expands its include markers and hands the finished text to a PageDelegate.
 * start picks the source. Paths containing "/static_" get a name, are read locally in debug builds
 * and are otherwise fetched by that name; any other URL is fetched directly. The text goes to
 * analyzePageContent, IncludeRequestCallback fills in the missing fragments, and combineSegments
 * joins the pieces and notifies the delegate. The package-private fields are the state shared with
 * those callbacks.
 */
package com.jalvedex.support;

import android.net.Uri;

import com.jalvedex.Papaya;
import com.jalvedex.analytics.DurationTrackerBase;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.social.internal.SocialConfigBase;

import java.net.URL;
import java.util.ArrayList;

public final class PageLoader extends WeakDelegateHolder {
  /**
   * Non-null while the main download is in flight, which makes start a no-op; PageRequestCallback
   * clears it on either outcome.
   */
  UrlRequest pendingRequest;
  PageRequestCallback pendingListener;
  String pageName;
  String pageContent;
  private URL url;
  private boolean requireSid;
  private IncludeRequestCallback includeListener;
  /**
   * Ordered page pieces: String text, or an IncludeRequest that acts as a placeholder until
   * IncludeRequestCallback swaps in its text at the same index.
   */
  ArrayList segments;
  /**
   * Include requests not yet answered; IncludeRequestCallback also uses this list as its lock.
   */
  ArrayList pendingIncludes;

  public PageLoader(URL url, boolean requireSid) {
    this.url = url;
    this.requireSid = requireSid;
  }

  /**
   * Rebuilds segments and pendingIncludes from scratch on each call, and does nothing while
   * pageContent is null. Example: for "A<!---include(\"x\")-->B", end is 1 and last is 16, so
   * start becomes 21. The segments are then "A", then the text for x or a request for it, then the
   * tail "B".
   */
  protected final void analyzePageContent() {
    if (this.pageContent == null) {
      return;
    }

    boolean invalidSyntax = false;
    this.segments = new ArrayList();
    this.pendingIncludes = new ArrayList();
    this.includeListener = new IncludeRequestCallback(this);
    WebPageManager wpm = WebPageManager.getInstance();

    // Splits the page at <!---include("name")--> markers; missing includes are requested remotely
    int start = 0, end, last = 0;
    String name;
    do {
      // A marker with no closing ")-->" but a plain "-->" later is skipped as an ordinary comment:
      // the page text before it is kept, and the marker's own text is dropped.
      end = this.pageContent.indexOf("<!---include(\"", start);
      if (end == -1) {
        break;
      }
      last = this.pageContent.indexOf("\")-->", end);
      if (last != -1) {
        this.segments.add(this.pageContent.substring(start, end));
        start = last + "\")-->".length();
        name = appendLang(this.pageContent.substring(end + "<!---include(\"".length(), last));
        String content = wpm.newPageContent(name, true);
        if (content != null) {
          this.segments.add(content);
        } else {
          IncludeRequest request = new IncludeRequest(name);
          request.setDelegate(this.includeListener);
          request.setRequireSid(this.requireSid);
          this.segments.add(request);
          this.pendingIncludes.add(request);
        }
      } else {
        last = this.pageContent.indexOf("-->", end);
        if (last != -1) {
          this.segments.add(this.pageContent.substring(start, end));
          start = last + "-->".length();
        } else {
          // When no "-->" follows at all, parsing stops here, and the tail step below keeps the
          // text from start onward, broken marker included.
          invalidSyntax = true;
          break;
        }
      }
    } while (end != -1 && !invalidSyntax);

    if (invalidSyntax) {
      Logger.e("Failed to parse include syntax: " + this.url);
    }

    // start is still 0 when no marker was consumed, so the whole text becomes the single segment;
    // a marker that ends exactly at the end of the text leaves no tail.
    if (start == 0) {
      this.segments.add(this.pageContent);
    } else if (start < this.pageContent.length()) {
      this.segments.add(this.pageContent.substring(start, this.pageContent.length()));
    }

    if (this.pendingIncludes.isEmpty()) {
      combineSegments();
    } else {
      // Outstanding includes are handed to Papaya.viewCache, and combineSegments then runs later
      // from IncludeRequestCallback.
      Papaya.viewCache.insertRequests(this.pendingIncludes);
    }
  }

  public final void cancel() {
  }

  /**
   * Joins the segments only when no include is pending; otherwise it just logs. The lengths are
   * summed first so the builder is sized once. The delegate is called directly on the main thread,
   * and otherwise through PageContentNotifier.
   */
  protected final void combineSegments() {
    if (this.pendingIncludes.isEmpty()) {
      if (this.segments.size() == 1) {
        this.pageContent = (String) this.segments.get(0);
      } else {
        int size = 0;
        for (int i = 0; i < this.segments.size(); i++) {
          String seg = (String) this.segments.get(i);
          size += seg.length();
        }
        StringBuilder sb = StringUtils.acquireStringBuilder(size);
        for (int i = 0; i < this.segments.size(); i++) {
          sb.append((String) this.segments.get(i));
        }
        this.pageContent = StringUtils.releaseStringBuilder(sb);
      }
      if (ViewUtils.isMainThread()) {
        PageDelegate delegate = (PageDelegate) getDelegate();
        if (delegate != null) {
          delegate.onPageContentLoaded(this);
        }
      } else {
        ViewUtils.runInHandlerThread(new PageContentNotifier(this));
      }
    } else {
      Logger.w("segment requests are not empty: " + this.pendingIncludes);
    }
  }

  public final String getPageContent() {
    return this.pageContent;
  }

  public final String getPageName() {
    return this.pageName;
  }

  public final URL getRedirectUrl() {
    return null;
  }

  public final URL getUrl() {
    return this.url;
  }

  protected final void parseRequires() {
  }

  /**
   * Returns at once when text is already loaded or a download is pending, so the delegate is not
   * notified again; endTrack still runs first.
   */
  public final void start() {
    DurationTrackerBase.getInstance().endTrack("client_firedatachange");
    if (this.pageContent != null || this.pendingRequest != null) {
      return;
    }

    String path = this.url.getPath();
    // For the path "/m/static_home" the name becomes "static_home", which PageRequestCallback
    // later tests with startsWith("static_").
    int idx = path.indexOf("/static_");
    if (idx != -1) {
      this.pageName = appendLang(path.substring(idx + 1));
      if (PapayaConfigBase.debugEnabled) {
        WebPageManager wpm = WebPageManager.getInstance();
        this.pageContent = wpm.newPageContent(this.pageName, true);
      }
    }

    if (this.pageContent == null) {
      if (DurationTrackerBase.isRecordPage(this.pageName)) {
        DurationTrackerBase.getInstance().startLoadEvent(this.pageName);
        DurationTrackerBase.getInstance().setPageLoadMode(this.pageName, true);
      }
      DurationTrackerBase.getInstance().startRemotePageLoadTrack(this.pageName);
      if (!StringUtils.isEmpty(this.pageName)) {
        URL remoteUrl = HttpUtil.createURL(StringUtils.format("misc/page?name=%s&identifier=%s&version=%d&m=%s&d=%d&lang=%s",
                Uri.encode(this.pageName),
                SocialConfigBase.identifier,
                SocialConfigBase.version,
                PapayaConfigBase.socialVersionTag,
                0,
                PapayaConfigBase.language));
        if (remoteUrl != null) {
          this.pendingRequest = new UrlRequest(remoteUrl, false);
        } else {
          Logger.e("page url is null " + this.pageName);
        }
      }
      // The given URL is used when there is no name or the name URL could not be built.
      if (this.pendingRequest == null) {
        this.pendingRequest = new UrlRequest(this.url, false);
      }
      this.pendingRequest.setRequireSid(this.requireSid);
      this.pendingListener = new PageRequestCallback(this);
      this.pendingRequest.setDelegate(this.pendingListener);
      this.pendingRequest.start(true);
    } else {
      if (DurationTrackerBase.isRecordPage(this.pageName)) {
        DurationTrackerBase.getInstance().startLoadEvent(this.pageName);
        DurationTrackerBase.getInstance().setPageLoadMode(this.pageName, false);
      }
      DurationTrackerBase.getInstance().startLocalPageLoadTrack(this.pageName);
      analyzePageContent();
    }
  }

  public static String appendLang(String name) {
    if ("zh_CN".equals(PapayaConfigBase.language)) {
      return name + ".zh_CN";
    } else {
      return name;
    }
  }

}
