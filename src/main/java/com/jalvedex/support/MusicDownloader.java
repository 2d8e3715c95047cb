package com.jalvedex.support;

import android.os.Environment;

import java.io.File;

/**
 * Downloads a voice recording into the file the player reads ("ppy_record/ppy_temp.amr" on
 * external storage), one at a time, and tells its listener on the handler thread.
 */
public final class MusicDownloader implements UrlRequestDelegate, DataStateDelegate {
	/**
	 * Told when the download has ended.
	 */
	public interface DownloadListener {
		void onFailed();

		void onFinished();
	}

	private DownloadListener listener;
	private UrlRequest request;

	/**
	 * Forgets the listener; a download still running ends without telling anyone.
	 */
	public final void cancelDelegate() {
		this.listener = null;
	}

	@Override
	public final void requestFailed(UrlRequest urlRequest, int errorCode) {
		// A callback from a request that a later startDownload replaced is ignored.
		if (urlRequest != this.request)
			return;
		this.request = null;
		Logger.w("Failed to download music: %d", errorCode);
		if (this.listener != null)
			this.listener.onFailed();
	}

	@Override
	public final void requestFinished(UrlRequest urlRequest) {
		if (urlRequest != this.request)
			return;
		this.request = null;
		if (this.listener != null)
			this.listener.onFinished();
	}

	public final void setDelegate(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Downloads the URL, absolute or relative to the SDK's web URL, replacing the previous
	 * recording. A URL that can't be built fails at once.
	 */
	public final void startDownload(String url) {
		// Every download overwrites this one file.
		File file = new File(Environment.getExternalStorageDirectory() + "/ppy_record/ppy_temp.amr");
		UrlRequest download = new UrlRequest(HttpUtil.createURL(url), false);
		if (download.getUrl() == null) {
			Logger.e("invalid music url %s", url);
			if (this.listener != null)
				this.listener.onFailed();
			return;
		}
		file.getParentFile().mkdirs();
		download.setSaveFile(file);
		download.setDelegate(this);
		// Stored before start, so a callback that start itself triggers still matches.
		this.request = download;
		download.start(true);
	}
}
