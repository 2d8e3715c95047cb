package com.jalvedex.support;

import android.content.Context;

import com.jalvedex.base.PapayaConfigBase;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;

public final class ResourceWebCache extends ResourceCacheBase {
	/**
	 * Normalized asset paths such as "web-resources/a.png", read from the listing; empty until
	 * doInitCache runs, so bundle lookups miss before then.
	 */
	private HashSet assetNames = new HashSet(2000);

	public ResourceWebCache(String cachePath, Context context) {
		super(cachePath, context);
	}

	private void collectAssets() {
		try {
			// Each line of the listing becomes one entry; if opening or reading fails, the
			// exception is printed and the set may stay empty, making every bundle lookup miss.
			InputStream stream = AppContextHolder.getAssets().open("web-resources.lst");
			StreamUtils.linesFromStream(stream, this.assetNames);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isContentUrl(String url) {
		// Accepts the two URL forms that fdFromContentUrl can turn back into files: asset URLs and
		// cache content URIs.
		return ((url != null) && ((url.startsWith("file:///android_asset/")) || (url
				.startsWith(ContentUriConstants.cacheUri))));
	}

	public static String normalizeBundleUri(String assetUrl) {
		// A bare name only gets the prefix, e.g. "a.png" gives "web-resources/a.png".
		if (!(assetUrl.contains("/")))
			return ("web-resources/" + assetUrl);

		String[] components = assetUrl.split("/");
		StringBuilder buf = StringUtils.acquireStringBuilder(assetUrl.length());
		buf.append("web-resources/");
		for (int i = 0; i < components.length; ++i) {
			String component = components[i];
			// "." and ".." segments are dropped, not resolved, so "img/../a.png" gives
			// "web-resources/img/a.png": "img" plus '/', ".." skipped, then "a.png" with no
			// trailing slash.
			if ((component.equals("..")) || (component.equals(".")))
				continue;
			buf.append(component);
			if (i < (components.length - 1))
				buf.append('/');
		}
		return StringUtils.releaseStringBuilder(buf);
	}

	private void setup() {
	}

	/**
	 * Used to refuse any content path with a ".." segment before it is passed to getRelativeFile.
	 */
	private static boolean hasParentSegment(String path) {
		String[] components = path.split("/");
		for (int i = 0; i < components.length; ++i) {
			if ("..".equals(components[i]))
				return true;
		}
		return false;
	}

	private static String stripHost(String url) {
		// Drops a leading configured host, so the same resource keyed with or without the host
		// maps to one store name in keyToStoreName.
		return (url.startsWith(PapayaConfigBase.host) ? url
				.substring(PapayaConfigBase.host.length()) : url);
	}

	public final String bundleContentUri(String remoteUri) {
		return bundleContentUri(remoteUri, true);
	}

	public final String bundleContentUri(String remoteUri, boolean showWarning) {
		String fileName = bundleFilename(remoteUri, showWarning);
		return (fileName != null ? ("file:///android_asset/" + fileName)
				: null);
	}

	public final BinaryFile bundleFD(String remoteUri) {
		String fileName = bundleFilename(remoteUri, false);
		return (fileName != null ? new BinaryFile(fileName) : null);
	}

	public final String bundleFilename(String remoteUri, boolean showWarning) {
		String normalizedUri = normalizeBundleUri(remoteUri);
		// Lookup uses the normalized form, so "img/a.png" is found only if
		// "web-resources/img/a.png" is in the listing; the normalized name is what gets returned.
		if (!(this.assetNames.contains(normalizedUri))) {
			if (showWarning) {
				Logger.w("not found in bundle %s", remoteUri);
			}
			return null;
		}
		return normalizedUri;
	}

	public final String bundleOrCacheContentUri(String relativeUri,
			String remoteUri) {
		String uri = bundleContentUri(remoteUri, false);
		// Bundle first, cache as fallback; the cacheOrBundle methods below try the same two
		// sources in the reverse order.
		return (uri == null ? cacheContentUri(relativeUri) : uri);
	}

	public final synchronized String cacheContentUri(String relativeUri) {
		String contentUri = null;
		try {
			// The file must already exist; its URI is ContentUriConstants.cacheUri followed by
			// getUriPath, and any exception is printed and gives null.
			File file = cachedFile(relativeUri, true);
			if (file != null)
				contentUri = ContentUriConstants.cacheUri + getUriPath(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentUri;
	}

	public final String cacheOrBundleContentUri(String relativeUri,
			String remoteUri) {
		String uri = cacheContentUri(relativeUri);
		return (uri == null ? bundleContentUri(remoteUri, false) : uri);
	}

	public final BinaryFile cacheOrBundleFD(String relativeUri, String remoteUri) {
		BinaryFile fd = cachedFD(relativeUri);
		return (fd == null ? bundleFD(remoteUri) : fd);
	}

	public final String cacheOrBundleFilename(String relativeUri,
			String remoteUri) {
		File dataFile = cachedFile(relativeUri, false);
		// On a cache hit only the file's bare name is returned, while the bundle fallback returns
		// the full "web-resources/..." asset path.
		if ((dataFile != null) && (dataFile.exists()))
			return dataFile.getName();

		return bundleFilename(remoteUri, false);
	}

	public final synchronized BinaryFile cachedFD(String relativeUri) {
		BinaryFile fd = null;
		try {
			File file = cachedFile(relativeUri, true);
			if (file != null)
				fd = new BinaryFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fd;
	}

	public final synchronized File cachedFile(String relativeUri,
			boolean checkExists) {
		try {
			File f = getCacheFile(relativeUri);
			// With checkExists false the path is returned even if no file is there yet, which lets
			// saveCacheWebFile use it as the write target.
			if ((!(checkExists)) || (f.exists())) {
				return f;
			}
		} catch (Exception e) {
			Logger.e(e, "Failed to invoke cachedFile");
		}
		return null;
	}

	public final String contentUriFromPapayaUri(String papayaUri, URL baseURL,
			UrlRequest request) {
		String contentUri = null;
		// Without "://" the URI is resolved against baseURL; the request is pointed at that URL
		// and not cached, and no local URI is returned.
		int end = papayaUri.indexOf("://");
		if (end == -1) {
			URL url = HttpUtil.createURL(papayaUri, baseURL);
			if (url != null) {
				if (request != null) {
					request.setUrl(url);
					request.setCacheable(false);
				}
			} else {
				Logger.w("malformed url %s, base %s", papayaUri, baseURL);
			}
			return null;
		}

		String prefix = papayaUri.substring(0, end);
		String noprefix = papayaUri.substring(end + 3);

		if ("papaya_cache_bundle".equals(prefix)) {
			contentUri = bundleContentUri(noprefix, true);
			// A bundle miss falls back to a remote fetch marked not cacheable.
			if (contentUri == null) {
				URL url = HttpUtil.createURL(noprefix, baseURL);
				if (url != null) {
					if (request != null) {
						request.setUrl(url);
						request.setCacheable(false);
					}
				} else {
					Logger.w("malformed url %s, base %s", noprefix, baseURL);
				}
			}
		} else if ("papaya_cache_file".equals(prefix)) {
			URL url = HttpUtil.createURL(noprefix, baseURL);
			if (url != null) {
				// The cache is keyed by the resolved absolute URL and the bundle by the raw path;
				// on a miss the fetch is marked cacheable so its result can be stored.
				contentUri = cacheOrBundleContentUri(url.toString(), noprefix);
				if ((contentUri == null) && (request != null)) {
					request.setUrl(url);
					request.setCacheable(true);
				}
			} else {
				Logger.w("malformed url %s, base %s", noprefix, baseURL);
			}
		} else if ("papaya_cdn_file".equals(prefix)) {
			// CDN paths resolve against PapayaConfigBase.cfUrl rather than the caller's baseURL.
			URL url = HttpUtil.createURL(noprefix, PapayaConfigBase.cfUrl);
			if (url != null) {
				contentUri = cacheOrBundleContentUri(url.toString(), noprefix);
				if ((contentUri == null) && (request != null)) {
					request.setUrl(url);
					request.setCacheable(true);
				}
			} else {
				Logger.w("malformed url %s, base %s", noprefix, baseURL);
			}
		} else {
			Logger.w("unsupported scheme %s, %s", prefix, papayaUri);
		}

		return contentUri;
	}

	protected final void doClose() {
	}

	protected final boolean doInitCache() {
		// Reports success even when the asset listing could not be read.
		collectAssets();
		return true;
	}

	public final BinaryFile fdFromContentUrl(String contentUrl) {
		if (contentUrl == null) {
			return null;
		}
		BinaryFile fd = null;
		if (contentUrl.startsWith("file:///android_asset/")) {
			fd = new BinaryFile(contentUrl.substring(22));
		} else if (contentUrl.startsWith(ContentUriConstants.cacheUri)) {
			String relativePath = contentUrl
					.substring(ContentUriConstants.cacheUri.length());
			if (hasParentSegment(relativePath)) {
				Logger.w("invalid content path %s", contentUrl);
				return null;
			}
			// File existence is not checked here, unlike the "content" branch of fdFromPapayaUri;
			// URLs of any other form give null.
			File file = getRelativeFile(relativePath);
			fd = new BinaryFile(file);
		}
		return fd;
	}

	public final BinaryFile fdFromPapayaUri(String papayaUri, URL baseURL,
			UrlRequest request) {
		// Uses the same scheme dispatch as contentUriFromPapayaUri, but returns file handles and
		// also accepts http, content and asset URIs.
		int end = papayaUri.indexOf("://");
		if (end == -1) {
			URL url = HttpUtil.createURL(papayaUri, baseURL);
			if (url != null) {
				if (request != null) {
					request.setUrl(url);
					request.setCacheable(false);
				}
			} else {
				Logger.w("malformed url %s, base %s", papayaUri, baseURL);
			}
			return null;
		}

		String prefix = papayaUri.substring(0, end);
		String noprefix = papayaUri.substring(end + 3);

		BinaryFile fd = null;
		if ("papaya_cache_bundle".equals(prefix)) {
			fd = bundleFD(noprefix);
			if (fd == null) {
				URL url = HttpUtil.createURL(noprefix, baseURL);
				if (url != null) {
					if (request != null) {
						request.setUrl(url);
						request.setCacheable(false);
					}
				} else {
					Logger.w("malformed url %s, base %s", noprefix, baseURL);
				}
			}
		} else if ("papaya_cache_file".equals(prefix)) {
			URL url = HttpUtil.createURL(noprefix, baseURL);
			if (url != null) {
				fd = cacheOrBundleFD(url.toString(), noprefix);
				if ((fd == null) && (request != null)) {
					request.setUrl(url);
					request.setCacheable(true);
				}
			} else {
				Logger.w("malformed url %s, base %s", noprefix, baseURL);
			}
		} else if ("papaya_cdn_file".equals(prefix)) {
			URL url = HttpUtil.createURL(noprefix, PapayaConfigBase.cfUrl);
			if (url != null) {
				fd = cacheOrBundleFD(url.toString(), noprefix);
				if ((fd == null) && (request != null)) {
					request.setUrl(url);
					request.setCacheable(true);
				}
			} else {
				Logger.w("malformed url %s, base %s", noprefix, baseURL);
			}
		} else if ("http".equals(prefix)) {
			// For http the whole URI goes to the request and null is returned, so the caller
			// fetches it remotely.
			if (request != null)
				request.setUrl(HttpUtil.createURL(papayaUri, baseURL));
		} else if ("content".equals(prefix)) {
			// The relative path is taken by dropping as many characters as
			// ContentUriConstants.cacheUri has, so this branch expects URIs starting with that
			// prefix.
			String relativePath = papayaUri
					.substring(ContentUriConstants.cacheUri.length());
			if (hasParentSegment(relativePath)) {
				Logger.w("invalid content path %s", papayaUri);
				return null;
			}
			File cacheFile = getRelativeFile(relativePath);
			if (!(cacheFile.exists())) {
				Logger.w("cache file doesn't exist %s", cacheFile);
				return null;
			}
			fd = new BinaryFile(cacheFile);
		} else if (papayaUri.startsWith("file:///android_asset/")) {
			fd = new BinaryFile(papayaUri.substring(22));
		} else {
			Logger.w("unsupported scheme %s, %s", prefix, papayaUri);
		}
		return fd;
	}

	public final boolean isInAssets(String assetName) {
		return this.assetNames.contains(assetName);
	}

	protected final String keyToStoreName(String key) {
		// Store names are the MD5 of the key after the configured host is stripped.
		return StreamUtils.md5(stripHost(key));
	}

	public final String relativeUriFromPapayaUri(String papayaUri) {
		int end = papayaUri.indexOf("://");
		if (end != -1) {
			papayaUri = papayaUri.substring(end + 3);
		}
		return papayaUri;
	}

	public final synchronized void saveCacheWebFile(String relativeUri,
			byte[] data) {
		try {
			// Writes to the cache path whether or not a file is there yet; any failure is only
			// logged.
			File file = cachedFile(relativeUri, false);
			StreamUtils.writeBytesToFile(file, data);
		} catch (Exception e) {
			Logger.e(e, "Failed to saveCacheWebFile");
		}
	}
}
