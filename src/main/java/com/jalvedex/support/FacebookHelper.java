package com.jalvedex.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import com.jalvedex.web.WebViewController;

/**
 * The SDK's wrapper of Facebook login through the Facebook SDK: login signs in with the app id of
 * the manifest and tells the installed delegate how it ended. The delegate made by
 * newFacebookDelegate turns a token into the server's Facebook login (FacebookLoginRequest).
 */
public final class FacebookHelper {
	private static String appId;
	private static Facebook facebook;
	private static FacebookDelegate delegate;

	private FacebookHelper() {
	}

	/**
	 * The Facebook session's access token, or null.
	 */
	public static String getAccessToken() {
		return facebook == null ? null : facebook.getAccessToken();
	}

	/**
	 * The Facebook app id from the manifest's meta-data "com.facebook.sdk.ApplicationId", or null.
	 */
	public static String getAppId() {
		return appId;
	}

	public static void initialize(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Without meta-data, or without that key, appId stays null.
			appId = info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.ApplicationId");
			facebook = new Facebook(appId);
		} catch (Exception e) {
			Logger.w(e, "Failed to read the Facebook app id");
		}
	}

	public static boolean isSessionValid() {
		return facebook != null && facebook.isSessionValid();
	}

	/**
	 * Starts a Facebook login for the installed delegate: it hears the token, the cancel or
	 * onFacebokFailed, or onError without an activity.
	 */
	public static void login(Activity activity) {
		// Read once, so a delegate installed while the login runs does not hear its outcome.
		final FacebookDelegate current = delegate;
		// With no delegate nobody would hear the result, so no login starts.
		if (current == null)
			return;
		if (activity == null) {
			current.onError();
			return;
		}
		facebook.authorize(activity, new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// The token is read from the session once authorize completes, not taken from
				// values.
				current.onFacebookFinished(facebook.getAccessToken());
			}

			@Override
			public void onFacebookError(FacebookError e) {
				Logger.w(e, "Facebook refused the login");
				// Facebook's refusal and a dialog error reach the delegate the same way.
				current.onFacebokFailed();
			}

			@Override
			public void onError(DialogError e) {
				Logger.w(e, "Facebook login failed");
				current.onFacebokFailed();
			}

			@Override
			public void onCancel() {
				current.onFacebookCanceled();
			}
		});
	}

	/**
	 * A delegate that, given a Facebook token, shows progress on progressOwner (a
	 * WebViewController or a login dialog) and sends FacebookLoginRequest(token) to
	 * requestDelegate; dispatchable makes the request hand the reply's payload to the SDK itself.
	 * A failed login hides the progress and reaches requestDelegate as a failed request (with no
	 * request); a cancelled one only hides the progress.
	 */
	public static FacebookDelegate newFacebookDelegate(UrlRequestDelegate requestDelegate,
			Object progressOwner, boolean dispatchable) {
		return new LoginRequestDelegate(requestDelegate, progressOwner, dispatchable);
	}

	public static void setFacebookDelegate(FacebookDelegate facebookDelegate) {
		delegate = facebookDelegate;
	}

	private static final class LoginRequestDelegate implements FacebookDelegate {
		/**
		 * Held here because the request itself keeps its delegate only weakly.
		 */
		private final UrlRequestDelegate requestDelegate;
		private final Object progressOwner;
		private final boolean dispatchable;

		LoginRequestDelegate(UrlRequestDelegate requestDelegate, Object progressOwner, boolean dispatchable) {
			this.requestDelegate = requestDelegate;
			this.progressOwner = progressOwner;
			this.dispatchable = dispatchable;
		}

		@Override
		public void onError() {
			hideProgress();
			// A null request and -1 mark a failure that came before any request was made.
			this.requestDelegate.requestFailed(null, -1);
		}

		@Override
		public void onFacebokFailed() {
			hideProgress();
			this.requestDelegate.requestFailed(null, -1);
		}

		@Override
		public void onFacebookCanceled() {
			hideProgress();
		}

		@Override
		public void onFacebookFinished(String accessToken) {
			// Any other owner, null included, shows no progress.
			if (this.progressOwner instanceof WebViewController)
				((WebViewController) this.progressOwner).showLoading();
			else if (this.progressOwner instanceof AbstractLoginDialog)
				((AbstractLoginDialog) this.progressOwner).showProgress();
			FacebookLoginRequest request = new FacebookLoginRequest(accessToken);
			// Both are set before start, so the reply finds its settings already in place.
			request.setDispatchable(this.dispatchable);
			request.setDelegate(this.requestDelegate);
			request.start(true);
		}

		private void hideProgress() {
			if (this.progressOwner instanceof WebViewController)
				((WebViewController) this.progressOwner).hideLoading();
			else if (this.progressOwner instanceof AbstractLoginDialog)
				((AbstractLoginDialog) this.progressOwner).hideProgress();
		}
	}
}
