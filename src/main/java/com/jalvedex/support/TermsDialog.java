package com.jalvedex.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvedex.Papaya;

/**
 * Shows the terms of service that registering accepts (layout ppy_terms_dialog), opened from the
 * terms link of the registration dialog.
 */
public final class TermsDialog extends BaseDialog {

	public TermsDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are set up after setContentView, because findViewByName looks them up in that
		// layout.
		setContentView(R.layoutID("terms_dialog"));
		setupViews();
	}

	@Override
	protected void setupViews() {
		((TextView) findViewByName("dialog_title")).setText(Papaya.getString("terms_title"));
		((TextView) findViewByName("termsText")).setText(Papaya.getString("terms_content"));
		Button closeButton = (Button) findViewByName("closeButton");
		closeButton.setText(Papaya.getString("terms_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing only dismisses the dialog; nothing is recorded here.
				dismiss();
			}
		});
	}
}
