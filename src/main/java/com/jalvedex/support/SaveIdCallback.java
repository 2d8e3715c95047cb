/*
 * Logs the outcome of a request at warning level, for success and failure alike, without reading
 * the response data or status code.
 */
package com.jalvedex.support;

final class SaveIdCallback implements UrlRequestDelegate {

	@Override
	public final void requestFailed(UrlRequest request, int statusCode) {
		Logger.w("Sava ID error!");
	}

	@Override
	public final void requestFinished(UrlRequest request) {
		Logger.w("Sava ID success!!");
	}

}
