// Stand-in for the Facebook SDK's Facebook class (its sign-in), with only what FacebookHelper
// calls. Facebook cannot be reached from here: a sign-in ends as the SDK ends it when Facebook's
// login page does not load, with an error, and there is never a session or an access token.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {
	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Signs the user in to the app and tells the listener how it ended. */
	public void authorize(Activity activity, DialogListener listener) {
		// Called before authorize returns; the SDK answers later, once its dialog closes.
		listener.onError(new DialogError("Facebook's login page for app " + appId + " could not be reached"));
	}

	/** The session's access token: none, as no sign-in ends with one. */
	public String getAccessToken() {
		return null;
	}

	public boolean isSessionValid() {
		return false;
	}

	/** Hears how a sign-in ended. */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
