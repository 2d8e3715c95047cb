package com.jalvedex.support;

/**
 * Told how a Facebook login ended: with the access token, cancelled by the user, refused by
 * Facebook, or failed before reaching it.
 */
public interface FacebookDelegate {
	void onError();

	/**
	 * FacebookHelper calls it with this spelling, so implementations must keep it.
	 */
	void onFacebokFailed();

	void onFacebookCanceled();

	void onFacebookFinished(String accessToken);
}
