/*
 * Runs one music download at a time on behalf of a web view and reports the result to its page
 * through JavaScript calls. A single lazily created instance owns one MusicDownloader and
 * registers itself as its listener before each download. startMusic is ignored while the
 * downloading flag is set; onFinished and onFailed clear the flag and call cancelDelegate on the
 * downloader. The web view controller is held only through a weak reference, so a pending download
 * does not keep it alive.
 */
package com.jalvedex.support;

import com.jalvedex.web.WebViewController;

import java.lang.ref.WeakReference;

public final class MusicController
  implements MusicDownloader.DownloadListener
{
  private static MusicController instance = null;
  private WeakReference delegateRef = null;
  private MusicDownloader downloader = null;
  private boolean downloading = false;

  private MusicController()
  {
    this.downloader = new MusicDownloader();
  }

  public static MusicController getInstance()
  {
    if (instance == null)
      instance = new MusicController();
    return instance;
  }

  public final WebViewController getDelegate()
  {
    return this.delegateRef != null ? (WebViewController)this.delegateRef.get() : null;
  }

  @Override
  public final void onFailed()
  {
    // getDelegate returns null once the web view has been collected; then no one is told.
    WebViewController delegate = getDelegate();
    if (delegate != null)
      delegate.callJS("downloadRecordFailed()");
    this.downloading = false;
    this.downloader.cancelDelegate();
    if (Logger.debugEnabled)
      Logger.d("download music failed,call js: downloadRecordFailed  %s", new Object[] { Boolean.valueOf(this.downloading) });
  }

  @Override
  public final void onFinished()
  {
    this.downloader.cancelDelegate();
    this.downloading = false;
    WebViewController delegate = getDelegate();
    if (delegate != null)
      delegate.callJS("startPlay()");
    if (Logger.debugEnabled)
      Logger.d("start music successfully,call js: startPlay   %s", new Object[] { Boolean.valueOf(this.downloading) });
  }

  public final void startMusic(String url, WebViewController controller)
  {
    if (Logger.debugEnabled)
      Logger.d("start music url = %s if downloading = %s", url, Boolean.valueOf(this.downloading));
    // A call made while a download is pending is dropped along with its controller, so only the
    // first caller's web view hears the result.
    if (!this.downloading)
    {
      // The flag is raised before the download starts, so a repeat call made during startDownload
      // is already refused.
      this.downloading = true;
      this.delegateRef = new WeakReference(controller);
      this.downloader.setDelegate(this);
      this.downloader.startDownload(url);
      if (Logger.debugEnabled)
        Logger.d("if !isDownloading %s ", new Object[] { Boolean.valueOf(this.downloading) });
    }
  }
}
