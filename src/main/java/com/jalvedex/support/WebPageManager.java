package com.jalvedex.support;

import android.content.Context;

import com.jalvedex.CacheManagerBase;
import com.jalvedex.Papaya;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Local store of web pages and includes, kept by name in a database, with the pages bundled in the
 * app's assets ("web-resources/pages/NAME.html", listed in web-resources.lst) underneath. The
 * server keeps it current: at start-up through sendUpdateRequest, and through payload -1 of any
 * reply. Both carry [-1, version, [[name, content], [name], ...]]: an entry with content replaces
 * the page, an entry with a name only marks the stored copy as outdated. The store's version goes
 * to the server with each update request and login (db_version).
 */
public final class WebPageManager implements UrlRequestDelegate {
	private static WebPageManager instance;

	/**
	 * Pages that work without a session, so a controller may open them before login.
	 */
	private static final String[] sessionLessPages = { "static_localleaderboard" };

	private Database pageDB;
	private int version;
	private boolean ready;
	private UrlRequest updateRequest;

	private WebPageManager() {
	}

	public static synchronized WebPageManager getInstance() {
		if (instance == null)
			instance = new WebPageManager();
		return instance;
	}

	/**
	 * True when the URL names one of the session-less pages, e.g.
	 * "static_localleaderboard?category=x".
	 */
	public static boolean isSessionLess(String url) {
		if (url == null)
			return false;
		// The name starts at the first "static_" anywhere in the URL and runs to the next ?, #, /
		// or &, or to the end. For example, "pages/static_localleaderboard#top" gives
		// "static_localleaderboard". Only the first occurrence is checked.
		int start = url.indexOf("static_");
		if (start == -1)
			return false;
		int end = start;
		while ((end < url.length()) && ("?#/&".indexOf(url.charAt(end)) == -1))
			end++;
		String name = url.substring(start, end);
		for (int i = 0; i < sessionLessPages.length; i++) {
			if (sessionLessPages[i].equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Closes the store; the manager is not ready again until the next initialize and update.
	 */
	public synchronized void clear() {
		// Once updateRequest is null, a late reply to the cancelled request fails the identity
		// check in the delegate methods and is ignored.
		if (this.updateRequest != null) {
			this.updateRequest.cancel();
			this.updateRequest = null;
		}
		if (this.pageDB != null) {
			this.pageDB.close();
			this.pageDB = null;
		}
		this.version = 0;
		this.ready = false;
	}

	public synchronized int getVersion() {
		return this.version;
	}

	/**
	 * Opens the store. The manager becomes ready once the update request sent by
	 * sendUpdateRequest has ended, successfully or not.
	 */
	public synchronized void initialize(Context context) {
		this.pageDB = new Database("ppy_web_pages.db");
		this.pageDB.createTable("create table if not exists page (name text primary key, content text, stale integer)");
		// The version survives restarts. It is 0 when none has been saved, so the first request
		// asks for pages since version 0.
		this.version = this.pageDB.kvInt("version", 0);
		this.ready = false;
	}

	public synchronized boolean isReady() {
		return this.ready;
	}

	/**
	 * Returns the stored page, or the bundled one when none is stored. With currentOnly, a page
	 * the server has marked as outdated gives null, so the caller fetches it; without it, any copy
	 * is returned, as a fallback when the network fails.
	 */
	public synchronized String newPageContent(String name, boolean currentOnly) {
		if ((name == null) || (this.pageDB == null))
			return null;
		Object[][] rows = this.pageDB.newQueryResult("select content, stale from page where name=?", new Object[] { name });
		if (rows.length > 0) {
			boolean stale = "1".equals(rows[0][1]);
			if (stale && currentOnly)
				return null;
			// A page marked outdated before any content was stored has null content and falls
			// through to the bundled page.
			if (rows[0][0] != null)
				return (String) rows[0][0];
		}
		return bundledPage(name);
	}

	@Override
	public void requestFailed(UrlRequest request, int errorCode) {
		synchronized (this) {
			// Only the reply to the request in flight counts. A reply to one cancelled by clear,
			// or replaced by a later sendUpdateRequest, neither changes pages nor makes the
			// manager ready.
			if (request != this.updateRequest)
				return;
			this.updateRequest = null;
		}
		Logger.w("Failed to update pages: %d", errorCode);
		updateFinished();
	}

	@Override
	public void requestFinished(UrlRequest request) {
		synchronized (this) {
			if (request != this.updateRequest)
				return;
			this.updateRequest = null;
		}
		// An empty or unparsable body still ends the update, so waiting controllers start with the
		// pages already held.
		String body = StringUtils.utf8String(request.getData(), null);
		if (StringUtils.isNotEmpty(body)) {
			try {
				updatePages(new JSONArray(body));
			} catch (Exception e) {
				Logger.e(e, "Failed to parse page update");
			}
		}
		updateFinished();
	}

	public synchronized void savePage(String name, String content) {
		if (this.pageDB != null)
			this.pageDB.update("insert or replace into page (name, content, stale) values (?, ?, 0)", new Object[] { name, content });
	}

	/**
	 * Asks the server for the pages changed since this store's version (GET
	 * misc/pages?version=N, no session needed); the reply is handled like payload -1.
	 */
	public synchronized void sendUpdateRequest() {
		URL url = HttpUtil.createURL("misc/pages?version=" + this.version);
		if (url == null) {
			Logger.e("page update url is null");
			// No request is sent, so the manager is made ready at once. updateFinished is not
			// called here, so this path does not start the controllers.
			this.ready = true;
			return;
		}
		UrlRequest request = new UrlRequest(url, false);
		request.setRequireSid(false);
		request.setDelegate(this);
		this.updateRequest = request;
		request.start(true);
	}

	public synchronized void updatePages(JSONArray data) {
		// Element 0, the payload code, is not checked. Element 2, the page list, may be absent;
		// then only the version moves.
		if ((this.pageDB == null) || (data == null) || (data.length() < 2))
			return;
		try {
			int newVersion = data.getInt(1);
			JSONArray pages = data.length() > 2 ? data.getJSONArray(2) : new JSONArray();
			for (int i = 0; i < pages.length(); i++) {
				JSONArray page = pages.getJSONArray(i);
				String name = page.getString(0);
				// A name-only entry keeps the current content (null if none) and sets stale to 1.
				if (page.length() > 1)
					savePage(name, page.getString(1));
				else
					this.pageDB.update("insert or replace into page (name, content, stale) values (?, (select content from page where name=?), 1)", new Object[] { name, name });
			}
			// The version moves only after every entry is applied. An error midway keeps the old
			// version, so the next request asks again, while the entries already written stay.
			this.version = newVersion;
			this.pageDB.kvSaveInt("version", newVersion, -1);
			Logger.d("pages updated to version %d, %d changed", newVersion, pages.length());
		} catch (Exception e) {
			Logger.e(e, "Failed to update pages %s", data);
		}
	}

	private String bundledPage(String name) {
		// For name "home" the asset is "pages/home.html" after normalizeBundleUri. It is opened
		// only when the web cache lists it among the assets.
		String asset = ResourceWebCache.normalizeBundleUri("pages/" + name + ".html");
		ResourceWebCache cache = CacheManagerBase.getWebCache();
		if ((cache == null) || !cache.isInAssets(asset))
			return null;
		InputStream stream = null;
		try {
			stream = Papaya.getApplicationContext().getAssets().open(asset);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = stream.read(buf)) != -1)
				out.write(buf, 0, n);
			return StringUtils.utf8String(out.toByteArray(), null);
		} catch (Exception e) {
			Logger.e(e, "Failed to read bundled page %s", asset);
			return null;
		} finally {
			StreamUtils.close(stream);
		}
	}

	/**
	 * Marks the manager ready and lets the controllers waiting for it open their first page.
	 */
	private void updateFinished() {
		synchronized (this) {
			this.ready = true;
		}
		// Controllers are started on the handler thread, whichever thread the reply arrived on.
		ViewUtils.runInHandlerThread(new Runnable() {
			public final void run() {
				WebViewPool.getInstance().startAllControllers();
			}
		});
	}
}
