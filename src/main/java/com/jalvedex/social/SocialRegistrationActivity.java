package com.jalvedex.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.social.internal.SocialInternalBase;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.DataCodec;
import com.jalvedex.support.R;
import com.jalvedex.support.RegisterFinishListener;
import com.jalvedex.support.UserSession;
import com.jalvedex.support.ViewUtils;

/**
 * The welcome screen (layout ppy_welcome), shown by showWelcome, e.g. after the player logged out.
 * "Log in or register" opens the registration dialog, which also leads to signing in with another
 * account; without a session it first logs in again as a guest, since those dialogs need one. The
 * screen closes once the dialog ends in any way but Back.
 */
public class SocialRegistrationActivity extends Activity implements PPYSocial.Delegate {
	/**
	 * Set while a guest login runs for the registration dialog to open on.
	 */
	private boolean registrationPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with ActivityManager.onDestroyed in onDestroy, as onPaused and onResumed are
		// paired below.
		ActivityManager.onCreated(this);
		// Android accepts this only before setContentView; called later, it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layoutID("welcome"));
		((TextView) findViewById(R.id("welcomeTitle"))).setText(Papaya.getString("welcome_title"));
		((TextView) findViewById(R.id("welcomeText"))).setText(Papaya.getString("welcome_text"));

		Button loginButton = (Button) findViewById(R.id("welcomeLoginButton"));
		loginButton.setText(Papaya.getString("welcome_login"));
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserSession.getInstance().isConnected())
					showRegistration();
				else {
					// Set before the login starts, so onSessionUpdated opens the dialog once the
					// guest session arrives.
					registrationPending = true;
					// The logout mark makes the server refuse the guest login (payload -2).
					DataCodec.del("papayaaccountlogout");
					Papaya.viewCache.tryLogin();
				}
			}
		});

		Button laterButton = (Button) findViewById(R.id("welcomeLaterButton"));
		laterButton.setText(Papaya.getString("welcome_later"));
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Later only closes the screen; no login is started.
				finish();
			}
		});

		// Needed for onSessionUpdated; onDestroy removes it, so a finished screen gets no more
		// calls.
		SocialInternalBase.getInstance().addDelegate(this, false);
	}

	@Override
	protected void onDestroy() {
		SocialInternalBase.getInstance().removeDelegate(this);
		ActivityManager.onDestroyed(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		ActivityManager.onPaused(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityManager.onResumed(this);
		super.onResume();
	}

	@Override
	public void onAccountChanged(int oldUserID, int newUserID) {
	}

	@Override
	public void onScoreUpdated() {
	}

	@Override
	public void onSessionUpdated() {
		if (registrationPending) {
			// Cleared at once, so only the first session update after the click opens the dialog.
			registrationPending = false;
			ViewUtils.runInHandlerThread(new Runnable() {
				@Override
				public void run() {
					showRegistration();
				}
			});
		}
	}

	private void showRegistration() {
		ViewUtils.showRegister(this, 3, false, new RegisterFinishListener() {
			@Override
			public void onRegisterFinish(int result) {
				// 5 is Back: the player stays on the welcome screen.
				if (result != 5)
					finish();
			}
		});
	}
}
