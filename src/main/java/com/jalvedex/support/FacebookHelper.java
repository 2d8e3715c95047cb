package com.jalvedex.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalvedex.web.WebViewController;

/**
 * The SDK's wrapper of Facebook login. The Facebook SDK is not part of this build, so a login
 * cannot reach Facebook: login reports the failure to the installed delegate, and there is never a
 * Facebook session or token. The delegate made by newFacebookDelegate turns a token into the
 * server's Facebook login (FacebookLoginRequest).
 */
public final class FacebookHelper {
	private static String appId;
	private static FacebookDelegate delegate;

	private FacebookHelper() {
	}

	/**
	 * No Facebook session can exist in this build, so there is no token.
	 */
	public static String getAccessToken() {
		return null;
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
			appId = info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.ApplicationId");
		} catch (Exception e) {
			Logger.w(e, "Failed to read the Facebook app id");
		}
	}

	public static boolean isSessionValid() {
		return getAccessToken() != null;
	}

	/**
	 * Starts a Facebook login for the installed delegate. Facebook cannot be reached here, so the
	 * delegate hears onFacebokFailed, or onError without an activity.
	 */
	public static void login(Activity activity) {
		Logger.w("Facebook login is not available in this build");
		FacebookDelegate current = delegate;
		if (current == null)
			return;
		if (activity == null)
			current.onError();
		else
			current.onFacebokFailed();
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
			if (this.progressOwner instanceof WebViewController)
				((WebViewController) this.progressOwner).showLoading();
			else if (this.progressOwner instanceof AbstractLoginDialog)
				((AbstractLoginDialog) this.progressOwner).showProgress();
			FacebookLoginRequest request = new FacebookLoginRequest(accessToken);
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
