/*
 * Entry point that decides whether to show the registration dialog and links it to its follow-up
 * dialogs. A non-casual session is answered at once with code 34952; otherwise a persisted pop
 * counter is raised and a RegisterDialog is built with check and register delegates from the
 * shared RegisterHelper. Its away button opens an AwayDialog offering account login or Facebook
 * login, and each path gets a delegate bound to the dialogs that are current at that moment.
 */
package com.jalvedex.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

public final class RegistrationManager {
	Context context;
	RegisterDialog registrationDialog;
	RegisterHelper registerHelper;
	/**
	 * Static so RegisterHelper can include it in analytics; it holds the count written on the last
	 * showing.
	 */
	public static int popCount = 0;

	public RegistrationManager(Context context) {
		this.context = context;
		registerHelper = new RegisterHelper();
	}

	public boolean isShown() {
		return false;
	}

	public void showRegistrationDialog(int sceneNo, boolean skippable,
			RegisterFinishListener listener) {
		if (!UserSession.getInstance().isCasual()) {
			RegisterDialog.fireRegisterDelegate(listener, 34952);
		} else if (isShown()) {
			RegisterDialog.fireRegisterDelegate(listener,
					34953);
		} else {
			final SharedPreferences preferences = context
					.getSharedPreferences("pop_count", Context.MODE_PRIVATE);
			// Read, raise and write back synchronously with commit; a stored 2 becomes 3 both here
			// and on disk.
			popCount = preferences.getInt("pop_count_label", 0);
			popCount++;
			Log.d("OP", "Pop " + popCount + " times");
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("pop_count_label", popCount);
			editor.commit();
			registrationDialog = new RegisterDialog(context, sceneNo, listener);
			registrationDialog.setSkippable(skippable);
			registrationDialog.setAwayListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Analytics.trackEvent("Client_SDK_registration_dialog",
							"another_click", "Scene no: "
									+ registrationDialog.sceneNo,
							6544);
					showAwayDialog();
				}
			});
			// Both delegates are installed before show, so requests started from the dialog find
			// them.
			registerHelper.setCheckDelegate(registrationDialog);
			registerHelper.setRegisterDelegate(registrationDialog);
			registrationDialog.show();
		}
	}

	private AbstractLoginDialog awayLoginDialog;

	final void showAwayLoginDialog() {
		awayLoginDialog = new LoginDialog(context);
		// Needs awayDialog to be an AwayDialog, which holds when this runs from the away dialog's
		// account button after showAwayDialog.
		registerHelper.setPapayaDelegate((LoginDialog) awayLoginDialog,
				registrationDialog, (AwayDialog) awayDialog);
		awayLoginDialog.show();
	}

	private AbstractLoginDialog awayDialog;

	final void showAwayDialog() {
		awayDialog = new AwayDialog(context);
		final AwayDialog shownAwayDialog = (AwayDialog) awayDialog;
		shownAwayDialog.setPapayaListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("Client_SDK_registration_dialog",
						"papayaaccount_click", "", 6544);
				showAwayLoginDialog();
			}
		});
		shownAwayDialog
				.setFacebokListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Analytics.trackEvent("Client_SDK_registration_dialog",
								"facebookaccount_click", "", 6544);
						// The context given to the constructor must be an Activity for the
						// Facebook path.
						Activity activity = (Activity) context;
						// The delegate is installed before the Facebook login starts so its result
						// is delivered to the current dialogs.
						FacebookHelper.setFacebookDelegate(registerHelper
								.getFacebookDelegate(shownAwayDialog,
										registrationDialog));
						ViewUtils.loginWithFacebook(activity);
					}
				});
		shownAwayDialog.show();
	}
}
