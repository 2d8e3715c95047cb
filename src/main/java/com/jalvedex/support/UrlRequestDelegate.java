/*
 * Callback for a UrlRequest's outcome: finished, or failed with an error code.
 */
package com.jalvedex.support;

public interface UrlRequestDelegate {
	void requestFailed(UrlRequest urlRequest, int errorCode);

	void requestFinished(UrlRequest urlRequest);
}
