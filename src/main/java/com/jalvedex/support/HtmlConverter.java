package com.jalvedex.support;

import com.jalvedex.CacheManagerBase;

import java.net.URL;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites the papaya_cache_bundle://, papaya_cache_file:// and papaya_cdn_file:// references of
 * a page, which a WebView cannot load, into URIs it can: a bundled asset, a cached file, or else
 * the resource's remote URL.
 */
public final class HtmlConverter {
	/**
	 * A reference runs from its scheme to the next quote, backslash, whitespace, parenthesis or
	 * angle bracket, so it is found in attributes, CSS url(...) and script strings alike.
	 */
	private static final Pattern referencePattern = Pattern
			.compile("papaya_(?:cache_bundle|cache_file|cdn_file)://[^\"'\\\\\\s()<>]*");

	private HtmlConverter() {
	}

	/**
	 * Resolves each reference against base through the web cache. A reference found neither in
	 * the cache nor in the bundle becomes its remote URL; when fetchMissing is set, a cacheable
	 * one (cache and CDN files) is also downloaded into the cache, once per page, with the given
	 * requireSid, so the next load finds it locally.
	 */
	public static String createLocalRefHtml(String html, URL base,
			boolean fetchMissing, boolean requireSid) {
		ResourceWebCache cache = CacheManagerBase.getWebCache();
		if ((html == null) || (cache == null))
			return html;

		Matcher matcher = referencePattern.matcher(html);
		// With no reference, the page comes back as the very same string, and no buffer is built.
		if (!matcher.find())
			return html;

		// Remote URLs already started for this page, so a resource referenced several times is
		// downloaded only once.
		HashSet fetched = new HashSet();
		StringBuffer buf = new StringBuffer(html.length());
		do {
			String reference = matcher.group();
			// A fresh request for each reference. When the cache can't resolve the reference
			// locally, it fills in the remote URL and cacheability, which are read below.
			UrlRequest request = new UrlRequest();
			String replacement = cache.contentUriFromPapayaUri(reference, base,
					request);
			if (replacement == null) {
				URL remoteUrl = request.getUrl();
				if (remoteUrl == null) {
					// Malformed: left as it is (the cache has logged it).
					replacement = reference;
				} else {
					replacement = remoteUrl.toString();
					if (fetchMissing && request.isCacheable()
							&& fetched.add(replacement)) {
						request.setRequireSid(requireSid);
						request.start(false);
					}
				}
			}
			// quoteReplacement makes '$' and '\' in a URL literal. Otherwise appendReplacement
			// would read them as group references or escapes.
			matcher.appendReplacement(buf, Matcher.quoteReplacement(replacement));
		} while (matcher.find());
		matcher.appendTail(buf);
		return buf.toString();
	}
}
