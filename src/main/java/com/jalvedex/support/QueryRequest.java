/*
 * Wraps a PPYSocialQuery into a request to the query endpoint on the default web URL, carrying the
 * query's payload string as a parameter, and passes the parsed reply to the query's delegate. It
 * is dispatchable and its own delegate. It counts as expired once the query is canceled or 45
 * seconds have passed since construction.
 */
package com.jalvedex.support;

import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.social.PPYSocialQuery;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class QueryRequest extends UrlRequest implements DataStateDelegate, UrlRequestDelegate {
	private PPYSocialQuery query;

	private long startTime = System.currentTimeMillis();

	public QueryRequest(PPYSocialQuery query) {
		this.query = query;

		Map<String, Object> map = new HashMap<String, Object>(1);
		map.put("payload", query.getPayloadString());
		String aURL = HttpUtil.compositeUrl("query", map);
		// Built against PapayaConfigBase.defaultWebUrl, unlike the one-argument createURL the
		// other requests use.
		url = HttpUtil.createURL(aURL, PapayaConfigBase.defaultWebUrl);
		dispatchable = true;

		setDelegate(this);
	}

	public final boolean isExpired() {
		return query.isCanceled() || System.currentTimeMillis() - startTime > 45000L;
	}


	@Override
	public final void requestFailed(UrlRequest request, int statusCode) {
		PPYSocialQuery.QueryDelegate delegate = query.getQueryDelegate();
		if (delegate != null) {
			// Transport failures pass a null error text to the delegate.
			delegate.onQueryFailed(query, null);
		}
	}

	@Override
	public final void requestFinished(UrlRequest request) {
		PPYSocialQuery.QueryDelegate delegate = query.getQueryDelegate();
		if (delegate != null) {
			// "{}" is the fallback text; if it is used, status reads as 0 and the delegate gets
			// onQueryFailed.
			String resonseStr = StringUtils.utf8String(request.getData(), "{}");
			JSONObject json = HttpUtil.parseJsonObject(resonseStr);
			// Only status exactly 1 counts as success; for example, status 2 is reported as a
			// failure with the error field.
			if (HttpUtil.getJsonInt(json, "status", 0) == 1) {
				delegate.onQueryResponse(query, json);
			} else {
				delegate.onQueryFailed(query, HttpUtil.getJsonString(json, "error"));
			}
		}
	}
}
