/*
 * Base for login-style dialogs that holds the account box, validation label, progress spinner and
 * one signal handler shared by subclasses. A subclass builds its views in setupViews, fills the
 * boxes with grey placeholders through setBoxState, and clears them on first focus through
 * setInputViewState driven by the focus counters. Input checks go through validate, which reports
 * problems in the validation label, and user actions go out through raiseSignal to whichever
 * handler was registered last.
 */
package com.jalvedex.support;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvedex.Papaya;

public abstract class AbstractLoginDialog extends Dialog {
	protected TextView validationView;
	/**
	 * Empty until a subclass assigns it, as LoginDialog does in its constructor before the views
	 * are filled.
	 */
	protected String defaultAccount = "";
	private String defaultPassword = Papaya.getString("default_pwd");
	/**
	 * Both counters are raised by subclass focus listeners on each focus gain, so the value 1
	 * marks the first focus of that box.
	 */
	protected int passwordFocusCount = 0;
	protected int accountFocusCount = 0;
	protected AutoCompleteTextView accountBox;
	private SignalHandler signalReceiver;
	protected TextWatcher textWatcher = new InputTextWatcher(this);
	private ProgressDialog progressDialog;

	public AbstractLoginDialog(Context context) {
		super(context, R.styleID("DialogTheme"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog = new ProgressDialog(context);
		getWindow().setWindowAnimations(R.styleID("dialogAnim"));
	}

	public AbstractLoginDialog(Context context, int theme) {
		super(context, R.styleID("DialogTheme"));
		progressDialog = new ProgressDialog(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void showValidationMessage(final String msg) {
		// Does nothing until a subclass has assigned validationView; the update itself is posted
		// through the handler thread.
		if (validationView != null)
			ViewUtils.runInHandlerThread(new Runnable() {
				@Override
				public void run() {
					validationView.setVisibility(View.VISIBLE);
					validationView.setText(msg);
					// Only an exact match with the name-available text turns green; every other
					// message, including an empty one, is red.
					if (msg.equals(Papaya.getString("nameAvailable")))
						validationView.setTextColor(0xFF619600);
					else
						validationView.setTextColor(Color.RED);
				}
			});
	}

	protected Object findViewByName(String name) {
		View view = findViewById(R.id(name));
		// Returns null after logging a warning, so callers that cast and use the result must have
		// a matching id in the layout.
		if (view == null) {
			Logger.w("can't find view with id %s", name);
		}
		return view;
	}

	public void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void raiseSignal(Signal s) {
		if (signalReceiver != null)
			signalReceiver.handleSignal(s);
	}

	public void registerSignalReceiver(SignalHandler recevier) {
		if (signalReceiver != recevier)
			signalReceiver = recevier;
	}

	protected void setBoxState(EditText editText, int state) {

		editText.setTextColor(Color.GRAY);
		// State 0 shows the account placeholder and 1 the password placeholder; any other value
		// only turns the text grey.
		switch (state) {
		case 0:
			editText.setText(defaultAccount);
			break;
		case 1:
			editText.setText(defaultPassword);
			break;
		default:
			break;
		}
	}

	protected void setInputViewState(int state, View view) {
		EditText box = (EditText) view;
		// Called with the focus count, so only the first focus (count 1) wipes the placeholder and
		// later focuses keep the typed text.
		if (state == 1) {
			box.setText("");
		}
		box.setTextColor(Color.BLACK);
	}

	protected abstract void setupViews();

	public void showProgress() {
		// Replaces the field with a new cancelable, indeterminate spinner, so hideProgress acts on
		// the latest one shown.
		if (!progressDialog.isShowing())
			progressDialog = ProgressDialog.show(getContext(), "",
					Papaya.getString(R.stringID("base_entry_wait")), true, true);
	}

	public void unregisterSignalReceiver() {
		signalReceiver = null;
	}

	protected int validate(String username, String password) {
		// The username is checked first, so ("", "") shows only the empty-name message and returns
		// 0; both non-empty returns 1.
		if (username.length() == 0) {
			showValidationMessage(Papaya.getString("userNameEmpty"));
			return 0;
		} else if (password.length() == 0) {
			showValidationMessage(Papaya.getString("passwordMatch"));
			return 0;
		}
		return 1;
	}
}
