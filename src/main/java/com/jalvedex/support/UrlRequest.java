/*
 * Describes one HTTP request and its result: URL, flags for caching, session id and dispatching,
 * optional POST parameters, and response bytes held in memory or loaded lazily from a save file.
 * start queues the request on Papaya.viewCache and cancel removes it. fireRequestFinished and
 * fireRequestFailed store the result and then notify a weakly held delegate. For a
 * DataStateDelegate called off the main thread, that notice is posted to the handler thread.
 * Finished responses go to the web cache when cacheable, otherwise to a key-value database
 * described by the URL's __db_cache parameter.
 */
package com.jalvedex.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.jalvedex.CacheManagerBase;
import com.jalvedex.Papaya;
import com.jalvedex.social.internal.SocialInternalBase;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrlRequest {

	/**
	 * Shared by all requests and keyed by URL string, so a bitmap decoded once is reused by later
	 * requests for the same URL.
	 */
	private static BitmapCache bitmapCache = new BitmapCache(10);

	public URL url;

	private int requestType = 0;

	private int connectionType = 0;

	protected boolean cacheable = false;

	public boolean requireSid = true;

	/**
	 * Held weakly so a pending request does not keep its delegate alive; once it is collected, no
	 * callbacks are delivered.
	 */
	private WeakReference delegateRef;

	private byte[] data;

	/**
	 * saveRequest checks this length, not the data array, to decide whether any response arrived.
	 */
	private long dataLength;

	private File saveFile;

	protected HashMap postParams;

	public boolean dispatchable = false;

	public int priority = -1;

	public int rank = -1;

	public UrlRequest() {
	}

	public UrlRequest(URL url, boolean cacheable) {
		this.url = url;
		this.cacheable = cacheable;
	}

	public static Bitmap getCachedBitmap(String key) {
		return bitmapCache.get(key);
	}

	public static Bitmap getCachedBitmap(URL url) {
		return bitmapCache.get(url.toString());
	}

	/**
	 * Position of "__db_cache=" anywhere in the full URL, or -1; isDBCache and getDBCacheJSON both
	 * rely on it.
	 */
	private int getDBCacheIndex() {
		final String process = "__db_cache=";
		return url.toString().indexOf(process);
	}

	public static String getOriginalString(String input) {
		return input.contains("__COMPOSITE__") ? parseCompositeString(input)
				: input;
	}

	/**
	 * The JSON is expected to carry the response to return under __ORIGINAL__, a mode number under
	 * __COMPOSITE__ and extra responses under __PAYLOAD__; unparsable input returns null and
	 * dispatches nothing.
	 */
	public static String parseCompositeString(String string) {
		final JSONObject jsonObject = HttpUtil.parseJsonObject(string);
		String originalResponse = null;
		if (jsonObject != null) {
			final JSONObject jo = HttpUtil.getJsonObject(jsonObject,
					"__ORIGINAL__");
			originalResponse = StringUtils.toString(jo, "");
			// On SDK level 8 and above, escaped slashes "\/" in the returned text are turned back
			// into "/".
			if (StringUtils.intValue(Build.VERSION.SDK, 0) >= 8)
				originalResponse = originalResponse.replaceAll("\\\\/", "/");
			final int compsiteType = HttpUtil.getJsonInt(jsonObject,
					"__COMPOSITE__");
			final JSONArray piggyback = HttpUtil.getJsonArray(jsonObject,
					"__PAYLOAD__");

			// mode 1 hands the whole payload over at once, any other mode one entry at a time
			ViewUtils.runInHandlerThread(new Runnable() {
				private int responseMode;

				private JSONArray response;

				public final void run() {
					if (this.responseMode == 1) {
						SocialInternalBase.getInstance().handleResponse(response);
					} else {
						for (int i = 0; i < response.length(); ++i) {
							SocialInternalBase.getInstance().handleResponse(
									response.optJSONArray(i));
						}
					}
				}

				Runnable init(int mode, JSONArray response) {
					this.responseMode = mode;
					this.response = response;
					return this;
				}
			}.init(compsiteType, piggyback));

		}

		return originalResponse;
	}

	private void saveRequest() {
		// An empty response is only logged and nothing is stored.
		if (getDataLength() <= 0L) {
			Logger.w("null data from %s", getUrl());
			return;
		}

		// Every non-cacheable response goes to the database path.
		if (!isCacheable()) {
			saveRequestToDB();
			return;
		}

		// A response already written to a save file is not copied again into the web cache.
		if (getSaveFile() != null)
			return;

		CacheManagerBase.getWebCache().saveBytesWithKey(getUrl().toString(),
				data);
	}

	private void saveRequestToDB() {
		try {
			JSONObject json = getDBCacheJSON();

			String content = StringUtils.utf8String(data, null);
			if (content == null) {
				Logger.d("content is null");
				return;
			}
			// The lifetime comes from the URL's spec unless the content itself contains
			// "__life__", in which case the content's own "life" field is used.
			int life = json.optInt("life", 0);
			if (content.contains("__life__")) {
				JSONObject jsonContent = HttpUtil.parseJsonObject(content);
				life = jsonContent.optInt("life", 0);
			}

			Database db = DatabaseManager.getInstance().findDatabase(
					json.optString("name", ""), json.optInt("scope", 0));

			if (db != null) {
				// Content containing "__redirect__" stores null with life 0 under the key, instead
				// of the content.
				if (!content.contains("__redirect__"))
					db.kvSave(json.optString("key"), content, life);
				else
					db.kvSave(json.optString("key"), null, 0);
			} else {
				Logger.d("db is null %s", json);
			}
		} catch (Exception e) {
			Logger.w("failed to handle db cache: %s", e);
		}
	}

	public void addPostParam(String field, Object value, int type) {
		if (field == null)
			return;
		if (value == null)
			return;
		if (this.postParams == null)
			this.postParams = new HashMap();
		// Stored as Pair(type, value) in a map created on first use; a null field or value is
		// ignored, and a repeated field replaces the earlier one.
		this.postParams.put(field, new Pair(Integer.valueOf(type), value));
	}

	public void addPostParam(String field, String value) {
		addPostParam(field, value, 0);
	}

	public void cancel() {
		// The delegate is cleared first, so no callback arrives even if removal from the queue
		// throws.
		setDelegate(null);
		try {
			Papaya.viewCache.removeRequest(this);
		} catch (Exception e) {
			Logger.e(e, "Failed to cancel request");
		}
	}

	public boolean findRequestInCache() {
		boolean dataFound = false;
		File cachedFile = CacheManagerBase.getWebCache().cachedFile(
				getUrl().toString(), true);
		if (cachedFile != null) {
			byte[] cachedData = StreamUtils.dataFromFile(cachedFile);
			// setData may also unpack a composite response and dispatch its payload when the
			// request is dispatchable.
			setData(cachedData);
			setDataLength(cachedData.length);
			if (Logger.verbose) {
				Logger.d("Cache hit: %s", getUrl().toString());
			}
			dataFound = true;
		}
		return dataFound;
	}

	public void fireRequestFailed(int error) {
		UrlRequestDelegate localDelegate = getDelegate();
		if (localDelegate != null)
			if ((!(ViewUtils.isMainThread()))
					&& (localDelegate instanceof DataStateDelegate))
				ViewUtils.runInHandlerThread(new Runnable() {
					private UrlRequest request;

					private UrlRequestDelegate delegate;

					private int errorCode;

					public final void run() {
						delegate.requestFailed(request, errorCode);
					}

					Runnable init(UrlRequestDelegate delegate, int errorCode) {
						this.request = UrlRequest.this;
						this.delegate = delegate;
						this.errorCode = errorCode;
						return this;
					}
				}.init(localDelegate, error));
			else
				localDelegate.requestFailed(this, error);
	}

	public void fireRequestFinished() {
		// The result is stored before the delegate hears of it, on whatever thread finished the
		// request.
		saveRequest();

		UrlRequestDelegate localDelegate = getDelegate();
		if (localDelegate != null)
			if ((!(ViewUtils.isMainThread()))
					&& (localDelegate instanceof DataStateDelegate))
				ViewUtils.runInHandlerThread(new Runnable() {
					private UrlRequest request;

					private UrlRequestDelegate delegate;

					public final void run() {
						delegate.requestFinished(request);
					}

					Runnable init(UrlRequestDelegate delegate) {
						this.request = UrlRequest.this;
						this.delegate = delegate;
						return this;
					}
				}.init(localDelegate));
			else
				localDelegate.requestFinished(this);
	}

	public Bitmap getBitmap() {
		try {
			String key = getUrl().toString();
			// Decoding happens only on a cache miss; an undecodable body or any exception gives
			// null and caches nothing.
			Bitmap localBitmap = bitmapCache.get(key);
			if (localBitmap == null) {
				byte[] byData = getData();
				if ((byData != null) && (byData.length > 0)) {
					localBitmap = BitmapFactory.decodeByteArray(byData, 0,
							byData.length);
					if (localBitmap != null)
						bitmapCache.put(key, localBitmap);
				}
			}
			return localBitmap;
		} catch (Exception e) {
		}
		return null;
	}

	public int getConnectionType() {
		return this.connectionType;
	}

	public JSONObject getDBCacheJSON() throws UrlRequestException {
		JSONObject jobj = new JSONObject();
		// A URL without __db_cache gives an empty object, not null.
		if (!isDBCache()) {
			return jobj;
		}

		try {
			int idx = getDBCacheIndex();
			String s = url.toString();
			// The value runs from just after "__db_cache=" to the next '&' or the end of the URL,
			// and is URL-decoded before parsing.
			int to = s.indexOf('&', idx);
			if (to == -1)
				to = s.length();
			// skip the 11 characters of "__db_cache="
			String jsonString = s.substring(idx + 11, to);
			jsonString = Uri.decode(jsonString);
			jobj = HttpUtil.parseJsonObject(jsonString);
		} catch (IndexOutOfBoundsException e) {
			throw new UrlRequestException(UrlRequest.this,
					"Index out of bound when try to get json substring", e);
		}
		return jobj;
	}

	public byte[] getData() {
		// Loaded from the save file on the first call and kept, so later calls do not read the
		// file again.
		if ((this.data == null) && (getSaveFile() != null))
			this.data = StreamUtils.dataFromFile(getSaveFile());
		return this.data;
	}

	public long getDataLength() {
		return this.dataLength;
	}

	public UrlRequestDelegate getDelegate() {
		return (this.delegateRef != null ? ((UrlRequestDelegate) this.delegateRef
				.get()) : null);
	}

	public int getRequestType() {
		return this.requestType;
	}

	public File getSaveFile() {
		return this.saveFile;
	}

	public URL getUrl() {
		return this.url;
	}

	public boolean isCacheable() {
		return this.cacheable;
	}

	public boolean isDBCache() {
		return (getDBCacheIndex() >= 0);
	}

	public boolean isDispatchable() {
		return this.dispatchable;
	}

	/**
	 * An expired request is taken off the queue unsent and fails (ConnectionService.poll); awards,
	 * queries and payments expire when cancelled or after waiting too long, a plain request never.
	 */
	public boolean isExpired() {
		return false;
	}

	public boolean isRequireSid() {
		return this.requireSid;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}

	public void setData(byte[] data) {
		this.data = data;
		// The length follows the array, with 0 for null.
		setDataLength(this.data == null ? 0L : this.data.length);
		// Only dispatchable requests unpack composites; the body is replaced by the original
		// response bytes and the length updated, while the payload goes to SocialInternalBase.
		if ((isDispatchable()) && (this.data != null)) {
			String orig = StringUtils.utf8String(this.data, "");
			if (orig.contains("__COMPOSITE__")) {
				String ret = parseCompositeString(orig);
				if (ret != null) {
					this.data = StringUtils.getBytes(ret);
					setDataLength(this.data.length);
				}
			}
		}
	}

	public void setDataLength(long dataLength) {
		this.dataLength = dataLength;
	}

	public void setDelegate(UrlRequestDelegate delegate) {
		if (delegate == null)
			this.delegateRef = null;
		else
			this.delegateRef = new WeakReference(delegate);
	}

	public void setDispatchable(boolean dispatchable) {
		this.dispatchable = dispatchable;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setRequireSid(boolean requireSid) {
		this.requireSid = requireSid;
	}

	public void setSaveFile(File saveFile) {
		this.saveFile = saveFile;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public void start(boolean inOrder) {
		// inOrder uses insertRequest, otherwise appendRequest.
		if (inOrder)
			Papaya.viewCache.insertRequest(this);
		else
			Papaya.viewCache.appendRequest(this);
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("UrlRequest{");
		// Only the URL path is printed, without host or query.
		buf.append("_url=").append(this.url == null ? null : this.url.getPath());
		buf.append(", _requestType=").append(this.requestType);
		buf.append(", _connectionType=").append(this.connectionType);
		buf.append(", _cacheable=").append(this.cacheable);
		buf.append(", _requireSid=").append(this.requireSid);
		buf.append(", _delegateRef=").append(this.delegateRef);
		buf.append('}');
		return buf.toString();
	}
}
