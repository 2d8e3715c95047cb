package com.jalvedex.support;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the account box of a login dialog: once the text changes, the message shown below the
 * inputs is about the old text, so it is hidden until the next check shows a new one.
 */
final class InputTextWatcher implements TextWatcher {
	private AbstractLoginDialog dialog;

	InputTextWatcher(AbstractLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Hides on every change, even one that restores the earlier text. A null validationView means
	 * there is nothing to hide.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (dialog.validationView != null)
			dialog.validationView.setVisibility(View.GONE);
	}
}
