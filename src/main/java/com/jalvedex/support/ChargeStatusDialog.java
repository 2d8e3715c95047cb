/*
 * Shows the progress of a charge in one dialog whose central frame is swapped among four states
 * built in code: waiting, slow hint, half done and done. Each state method builds a fresh layout
 * and passes it to updateLayoutInMain, which runs updateLayout at once on the main thread or posts
 * it otherwise. updateLayout empties the frame, adds the new layout and shows the dialog if it is
 * hidden, so any state call also opens the dialog. Buttons share four listener objects: OK and
 * "other" dismiss, continue switches to the waiting state, and refresh and cancel hand REFRESH and
 * CLOSE signals to the owner through raiseSignal.
 */
package com.jalvedex.support;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvedex.Papaya;

public final class ChargeStatusDialog extends BaseDialog {

	public ChargeStatusDialog(Context context) {
		super(context);
		// The layout must be set before the lookup, since updateLayout uses contentFrame and would
		// fail if the frame were not found.
		setContentView(R.layoutID("simple_custom_dialog"));
		contentFrame = (FrameLayout)findViewByName("dialog_custom_content");
	}

	/**
	 * Left empty because all content is built later by the state methods.
	 */
	protected void setupViews() {

	}

	/**
	 * Has no initializer, so the assignment in the constructor body, which runs after field
	 * initializers, is kept.
	 */
	private FrameLayout contentFrame;
	private int secondaryTextColor = 0xFF777777;
	/**
	 * Field initializers run after super(context), so getContext() already returns the dialog's
	 * context here.
	 */
	private Context context = getContext();
	private View.OnClickListener okListener = new OkClickListener();
	private View.OnClickListener refreshListener = new RefreshClickListener();
	private View.OnClickListener continueListener = new ContinueClickListener();
	private View.OnClickListener closeListener = new CloseClickListener();

	private void setButtonStylePrimary(Button button) {
		button.setTextColor(Color.WHITE);
		button.setTextSize(14);
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setBackgroundDrawable(Papaya.getDrawable("button_bgs"));
		button.setFocusable(true);
		button.setClickable(true);
		// Both button styles keep a 2dp bottom padding so the label sits slightly above the
		// background's centre.
		button.setPadding(0, 0, 0, ViewUtils.dp(2));
	}

	private void setButtonStyleSecondary(Button button) {
		// Applies the primary style first and then overrides colour, background and padding, so
		// both styles share size, bold face and clickability.
		setButtonStylePrimary(button);
		button.setTextColor(secondaryTextColor);
		button.setBackgroundDrawable(Papaya.getDrawable("second_button_bgs"));
		button.setPadding(0, 0, 0, ViewUtils.dp(2));
	}

	/**
	 * 更新对话框中央的Layout。
	 * 
	 * @param layout
	 *            待更新的布局。
	 */
	final void updateLayout(View layout) {
		// Clearing first keeps exactly one state visible; a null layout leaves the frame empty but
		// still shows the dialog.
		contentFrame.removeAllViews();
		if (layout != null) {
			contentFrame.addView(layout);
		}
		if (!isShowing()) {
			show();
		}
	}

	private void updateLayoutInMain(final View layout) {
		// Safe to call from any thread; off the main thread the change is posted and happens
		// later, not before this method returns.
		if (ViewUtils.isMainThread()) {
			updateLayout(layout);
		} else {
			ViewUtils.runInHandlerThread(new Runnable() {

				@Override
				public void run() {
					updateLayout(layout);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private class ContinueClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Any type other than "refresh" selects the generic waiting text, so "continue" shows
			// the standard wait message.
			setWaitingState("continue");
		}
	}

	private class OkClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}

	/**
	 * Asks the owner to poll again; the owner shows the waiting state.
	 */
	private class RefreshClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			raiseSignal(Signal.REFRESH);
		}
	}

	/**
	 * Asks the owner to close.
	 */
	private class CloseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			raiseSignal(Signal.CLOSE);
		}
	}

	public final void setDoneState() {
		// Hint text is pinned to the top in an 85dp band and a 100x26dp OK button sits at the
		// bottom centre; OK dismisses the dialog.
		RelativeLayout l = new RelativeLayout(context);
		l.setGravity(Gravity.CENTER);
		{
			TextView doneHint = new TextView(context);
			doneHint.setText(Papaya.getString("charge_done"));
			doneHint.setTextColor(Color.BLACK);
			doneHint.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams doneHintParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, ViewUtils.dp(85));
			doneHintParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			l.addView(doneHint, doneHintParams);
		}
		{
			Button okButton = new Button(context);
			okButton.setText(Papaya.getString("alert_button_ok"));
			setButtonStylePrimary(okButton);
			okButton.setOnClickListener(okListener);
			RelativeLayout.LayoutParams okButtonParams = new RelativeLayout.LayoutParams(
					ViewUtils.dp(100), ViewUtils.dp(26));
			okButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			okButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			l.addView(okButton, okButtonParams);
		}
		l.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		updateLayoutInMain(l);
	}

	public final void setSemiDoneState() {
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setGravity(Gravity.CENTER);
		{
			TextView semiDoneHint = new TextView(context);
			semiDoneHint.setText(Papaya.getString("charge_semidone"));
			semiDoneHint.setTextColor(Color.BLACK);
			semiDoneHint.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams semiDoneHintParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, ViewUtils.dp(85));
			l.addView(semiDoneHint, semiDoneHintParams);
		}

		{
			RelativeLayout half = new RelativeLayout(context);
			half.setGravity(Gravity.CENTER);
			{
				Button otherButton = new Button(context);
				otherButton.setText(Papaya.getString("charge_other"));
				setButtonStyleSecondary(otherButton);
				// The "other" button shares okListener, so it closes the dialog just as OK does,
				// while continue moves to the waiting state.
				otherButton.setOnClickListener(okListener);
				RelativeLayout.LayoutParams otherButtonParams = new RelativeLayout.LayoutParams(
						ViewUtils.dp(100), ViewUtils.dp(26));
				otherButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				half.addView(otherButton, otherButtonParams);
			}
			{
				Button continueButton = new Button(context);
				continueButton.setText(Papaya.getString("charge_continue"));
				setButtonStylePrimary(continueButton);
				continueButton.setOnClickListener(continueListener);
				RelativeLayout.LayoutParams continueButtonParams = new RelativeLayout.LayoutParams(
						ViewUtils.dp(100), ViewUtils.dp(26));
				continueButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				half.addView(continueButton, continueButtonParams);

			}
			// The button row fills the remaining height under the 85dp hint, with one button
			// pinned left and one right.
			LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			l.addView(half, halfParams);
		}
		updateLayoutInMain(l);
	}

	public final void setSlowHintState(String url) {
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setGravity(Gravity.CENTER);
		{
			TextView slowHint = new TextView(context);
			// The url is joined to the hint text as is, with nothing in between.
			slowHint.setText(url + Papaya.getString("charge_slowhint"));
			slowHint.setTextColor(Color.BLACK);
			slowHint.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams doneHintParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, ViewUtils.dp(85));
			l.addView(slowHint, doneHintParams);
		}
		{
			RelativeLayout half = new RelativeLayout(context);
			half.setGravity(Gravity.CENTER);
			{
				Button cancelButton = new Button(context);
				cancelButton.setText(Papaya.getString("base_cancel"));
				cancelButton.setId(1);
				setButtonStyleSecondary(cancelButton);
				// Cancel and refresh do not change the layout here; they raise CLOSE and REFRESH,
				// and the owner decides the next state.
				cancelButton.setOnClickListener(closeListener);
				RelativeLayout.LayoutParams otherButtonParams = new RelativeLayout.LayoutParams(
						ViewUtils.dp(100), ViewUtils.dp(26));
				otherButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				half.addView(cancelButton, otherButtonParams);
			}
			{
				Button refreshButton = new Button(context);
				refreshButton.setText(Papaya.getString("charge_refresh"));
				setButtonStylePrimary(refreshButton);
				refreshButton.setOnClickListener(refreshListener);
				RelativeLayout.LayoutParams continueButtonParams = new RelativeLayout.LayoutParams(
						ViewUtils.dp(100), ViewUtils.dp(26));
				continueButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				half.addView(refreshButton, continueButtonParams);
			}
			LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// A 5dp bottom margin keeps the buttons off the dialog's lower edge.
			halfParams.bottomMargin = ViewUtils.dp(5);
			l.addView(half, halfParams);
		}
		updateLayoutInMain(l);
	}

	public final void setWaitingState(String type) {
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setGravity(Gravity.CENTER);
		{
			ImageView progressAnimation = new ImageView(context);
			progressAnimation.setImageResource(R.drawableID("checkin_progress"));
			LinearLayout.LayoutParams progressAnimationParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			progressAnimationParams.leftMargin = ViewUtils.dp(8);
			l.addView(progressAnimation, progressAnimationParams);
			// The animation is looked up by resource name in the app's own package at run time,
			// not through the R helper used for the image.
			Animation progress = AnimationUtils.loadAnimation(context, context
					.getResources().getIdentifier("ppy_checkin_progress_anim",
							"anim", getContext().getPackageName()));
			progressAnimation.setAnimation(progress);
		}
		{
			TextView waitingHint = new TextView(context);

			// Only the exact string "refresh" selects the refresh wording.
			if (type.equals("refresh")) {
				waitingHint.setText(Papaya.getString("charge_refresh_waiting"));
			} else {
				waitingHint.setText(Papaya.getString("charge_waiting"));
			}
			waitingHint.setTextColor(Color.BLACK);
			waitingHint.setGravity(Gravity.CENTER);
			Logger.w("size of TextView default is = %f",
					waitingHint.getTextSize());
			LinearLayout.LayoutParams waitingHintParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			waitingHintParams.gravity = Gravity.CENTER;
			// The negative 5dp margin pulls the text toward the spinner, taking back part of the
			// spinner's 8dp left margin.
			waitingHintParams.leftMargin = -ViewUtils.dp(5);
			l.addView(waitingHint, waitingHintParams);
		}
		updateLayoutInMain(l);
	}

}
