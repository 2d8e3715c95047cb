/*
 * Login form dialog for an existing account. onCreate inflates the layout and calls setupViews,
 * which wires the boxes, focus listeners and buttons and moves focus to the help button. A login
 * click reads both boxes and runs validate; this override runs the base checks and, if they pass,
 * starts a LoginRequest with the delegate given through setPapayaDelegate while showing the
 * spinner. That delegate receives the request's result and decides whether the dialog closes.
 */
package com.jalvedex.support;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.view.DynamicTextView;

public final class LoginDialog extends AbstractLoginDialog {

	public LoginDialog(Context context) {
		super(context);
		// Set before onCreate, so setupViews later fills the account box with this placeholder.
		defaultAccount = Papaya.getString("default_login_account");
	}

	EditText passwordBox;
	/**
	 * Read when login starts, so it must be set before the user taps login; the request gets
	 * whatever is set at that moment.
	 */
	private UrlRequestDelegate papayaDelegate;

	private void loginWithPapaya(String username, String password) {
		LoginRequest lr = new LoginRequest(username, password);
		lr.setDelegate(papayaDelegate);
		// The spinner is shown before the request starts; the delegate is responsible for hiding
		// it.
		showProgress();
		lr.start(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layoutID("awylg_dialog"));
		// setupViews must follow setContentView because every lookup it makes needs the inflated
		// layout.
		setupViews();
	}

	public void setPapayaDelegate(UrlRequestDelegate delegate) {
		papayaDelegate = delegate;
	}

	@Override
	protected void setupViews() {
		((DynamicTextView) findViewByName("dialog_title")).setText(Papaya
				.getString("awaylogin_title"));
		accountBox = (AutoCompleteTextView) findViewByName("unBox");
		passwordBox = (EditText) findViewByName("pwBox");
		validationView = (TextView) findViewByName("validationView");
		validationView.setTextColor(Color.RED);
		validationView.setTextSize(10);
		// The watcher is attached before setBoxState runs, so it also sees the placeholder being
		// written.
		accountBox.addTextChangedListener(textWatcher);
		accountBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Each focus gain raises the counter, and setInputViewState clears the placeholder
				// only on the first one.
				if (hasFocus) {
					accountFocusCount++;
					setInputViewState(accountFocusCount, view);
				}
			}
		});
		passwordBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					passwordFocusCount++;
					setInputViewState(passwordFocusCount, view);
				}
			}
		});
		Button loginButton = (Button) findViewByName("loginButton");
		loginButton.setText(Papaya.getString("login"));
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String account = accountBox.getText().toString();
				String password = passwordBox.getText().toString();
				validate(account, password);
			}
		});
		Button forgetButton = (Button) findViewByName("forgetButton");
		forgetButton.setText(Papaya.getString("forget"));
		forgetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("Client_SDK_registration_dialog",
						"forgetpwd_click", "", 6544);
				ActivityManager.openPRIALink(getContext(), "static_forgotpwd");
			}
		});
		loginButton.setVisibility(View.VISIBLE);
		forgetButton.setVisibility(View.VISIBLE);
		// The placeholders are written after the focus listeners are attached; writing text does
		// not change focus, so the counters stay at 0.
		setBoxState(accountBox, 0);
		setBoxState(passwordBox, 1);
		Button helpButton = (Button) findViewByName("helpButton");
		// Moving focus to the help button keeps both input boxes unfocused when the dialog opens,
		// so their placeholders stay until the user taps one.
		helpButton.setFocusable(true);
		helpButton.setFocusableInTouchMode(true);
		helpButton.requestFocus();
	}

	// Starts the login request for valid input; the result always reports the input as handled.
	@Override
	protected int validate(String username, String password) {
		if (super.validate(username, password) == 1) {
			loginWithPapaya(username, password);
		}
		return 1;
	}
}
