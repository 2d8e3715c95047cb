package com.jalvedex.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.social.internal.SocialInternalBase;

/**
 * Lets the player recommend the game to friends (layout ppy_recommend_dialog): the game's message
 * can be edited, and Send posts it to the player's news feed.
 */
public final class RecommendDialog extends BaseDialog {
	private String message;
	private EditText messageBox;

	public RecommendDialog(Context context, String message) {
		super(context);
		// The message is held until onCreate fills the text box with it.
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layoutID("recommend_dialog"));
		// The views are set up after setContentView, because findViewByName looks them up in that
		// layout.
		setupViews();
	}

	@Override
	protected void setupViews() {
		((TextView) findViewByName("dialog_title")).setText(Papaya.getString("recommend_title"));
		messageBox = (EditText) findViewByName("recommendText");
		messageBox.setText(message);
		Button sendButton = (Button) findViewByName("sendButton");
		sendButton.setText(Papaya.getString("recommend_send"));
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This posts the box's text as it is at the click, so the player's edits are what
				// gets sent. The dialog closes right after the post call returns.
				SocialInternalBase.getInstance().postNewsfeed(messageBox.getText().toString(), null, null);
				dismiss();
			}
		});
		Button cancelButton = (Button) findViewByName("cancelButton");
		cancelButton.setText(Papaya.getString("recommend_cancel"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without posting anything.
				dismiss();
			}
		});
	}
}
