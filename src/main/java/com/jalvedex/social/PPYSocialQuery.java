package com.jalvedex.social;

import com.jalvedex.support.Base64Util;
import com.jalvedex.support.Logger;

import org.json.JSONObject;

/**
 * PPYSocialQuery is a named server query with its values, sent with PPYSocial.query.<br/>
 * The server receives it as the JSON text {"name": name, "params": {values}}.
 */
public final class PPYSocialQuery {

	/**
	 * Callbacks for the answer of a query.
	 */
	public interface QueryDelegate {
		public void onQueryFailed(PPYSocialQuery query, String error);

		public void onQueryResponse(PPYSocialQuery query, JSONObject response);
	}

	private String name;
	private QueryDelegate queryDelegate;
	/**
	 * Starts empty, so a query sent without any put still carries "params": {}.
	 */
	private JSONObject params = new JSONObject();
	private boolean canceled = false;

	/**
	 * @param name
	 *            the server API of the query, e.g. "send_friend_request"
	 * @param delegate
	 *            the delegate notified of the answer, may be null
	 */
	public PPYSocialQuery(String name, QueryDelegate delegate) {
		this.name = name;
		this.queryDelegate = delegate;
	}

	/**
	 * cancel the query: its answer is reported to no one
	 */
	public final void cancel() {
		canceled = true;
		// The delegate is dropped as well as flagged, so code that only reads getQueryDelegate
		// also reports nothing; it then gets null.
		queryDelegate = null;
	}

	/**
	 * the query name and its values as JSON text
	 */
	public final String getPayloadString() {
		JSONObject payload = new JSONObject();
		try {
			payload.put("name", name);
			payload.put("params", params);
		} catch (Exception e) {
			// A failure is only logged, and the text returned holds whatever was put before it.
			Logger.e(e, "Failed to build the payload of query %s", name);
		}
		return payload.toString();
	}

	public final QueryDelegate getQueryDelegate() {
		return queryDelegate;
	}

	public final boolean isCanceled() {
		return canceled;
	}

	/**
	 * set a value of the query; binary values are sent as Base64 text
	 * 
	 * @return this query, so calls can be chained
	 */
	public final PPYSocialQuery put(String key, Object value) {
		try {
			// JSON has no binary type, so a byte[] goes in as Base64 text; other values go in
			// unchanged.
			params.put(key, value instanceof byte[] ? Base64Util.encode((byte[]) value) : value);
		} catch (Exception e) {
			Logger.e(e, "Failed to put %s into query %s", key, name);
		}
		return this;
	}
}
