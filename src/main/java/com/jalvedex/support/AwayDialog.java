package com.jalvedex.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalvedex.Papaya;
import com.jalvedex.view.DynamicTextView;

/**
 * The "another account" choice of the registration dialog (layout ppy_away_dialog): sign in with an
 * existing account of the game network, or with Facebook. It also shows the progress of the
 * Facebook login.
 */
public final class AwayDialog extends AbstractLoginDialog {
	private View.OnClickListener papayaListener;
	private View.OnClickListener facebookListener;

	public AwayDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layoutID("away_dialog"));
		setupViews();
	}

	/**
	 * Must be set before show(), as the buttons take their listeners when the views are built.
	 */
	public void setFacebokListener(View.OnClickListener listener) {
		facebookListener = listener;
	}

	/**
	 * Must be set before show(), as the buttons take their listeners when the views are built.
	 */
	public void setPapayaListener(View.OnClickListener listener) {
		papayaListener = listener;
	}

	@Override
	protected void setupViews() {
		((DynamicTextView) findViewByName("dialog_title")).setText(Papaya.getString("away_title"));
		Button papayaButton = (Button) findViewByName("papayaButton");
		papayaButton.setText(Papaya.getString("away_account"));
		papayaButton.setOnClickListener(papayaListener);
		Button facebookButton = (Button) findViewByName("facebookButton");
		facebookButton.setText(Papaya.getString("away_facebook"));
		facebookButton.setOnClickListener(facebookListener);
	}
}
