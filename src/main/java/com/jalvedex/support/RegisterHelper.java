/*
 * Builds the request delegates for the registration flow and decodes each server reply into the
 * shared resultCode and resultMessage. parseOriginalString sets code 9 with the fallback text for
 * an empty reply, otherwise reads the code under the given key with 9 as default. The check,
 * register, login and Facebook delegates each parse, hide their spinner and then either end the
 * registration dialog with a distinct code or show the message. Because the two result fields
 * belong to this instance, each delegate reads them right after parsing.
 */
package com.jalvedex.support;

import android.util.Log;
import android.widget.Toast;

import com.jalvedex.Papaya;

import org.json.JSONObject;

public final class RegisterHelper {
	/**
	 * Written only by parseOriginalString and shared by all delegates built from this helper.
	 */
	int resultCode;
	String resultMessage;

	final void parseOriginalString(String json, String defaultValue,
			String retKey) {
		if (!StringUtils.isEmpty(json)) {
			JSONObject jo = HttpUtil.parseJsonObject(json);
			// With retKey "ret", {"ret":-3,"msg":"x"} gives -3 and "x"; {"ret":2} gives 2 and the
			// fallback; a missing key gives 9 and the fallback.
			resultCode = HttpUtil.getJsonInt(jo, retKey, 9);
			// A code of 1 leaves resultMessage holding whatever it held before.
			if (resultCode != 1)
				if (resultCode < 0) {
					resultMessage = HttpUtil.getJsonString(jo, "msg",
							defaultValue);
				} else
					resultMessage = defaultValue;
		} else {
			resultCode = 9;
			resultMessage = defaultValue;
		}
	}

	public FacebookDelegate getFacebookDelegate(final AwayDialog awayDialog,
			final RegisterDialog registrationDialog) {
		return FacebookHelper.newFacebookDelegate(new UrlRequestDelegate() {
			@Override
			public void requestFailed(UrlRequest request, int errorId) {
				awayDialog.hideProgress();
				String string = Papaya.getString("failRetryLogin");
				ViewUtils.showToast(string, Toast.LENGTH_SHORT);
			}

			@Override
			public void requestFinished(UrlRequest request) {
				String json = UrlRequest.getOriginalString(StringUtils
						.utf8String(request.getData(), null));
				String defaultValue = Papaya.getString("failRetryLogin");
				// The Facebook reply carries its code under "status", not "ret".
				parseOriginalString(json, defaultValue, "status");
				// Success closes the away dialog; any other result hides its progress and shows
				// the message, as a failed request does.
				if (resultCode == 1) {
					awayDialog.hideProgress();
					awayDialog.dismiss();
					// Success closes the away dialog and ends registration with code 3.
					registrationDialog
							.endDialog(3);
				} else {
					awayDialog.hideProgress();
					ViewUtils.showToast(resultMessage, Toast.LENGTH_SHORT);
				}
			}
		}, awayDialog, false);
	}

	public void setCheckDelegate(final RegisterDialog registrationDialog) {
		registrationDialog.setCheckDelegate(new UrlRequestDelegate() {
			@Override
			public void requestFailed(UrlRequest request, int errorId) {
				registrationDialog.hideProgress();
				// An empty message still makes the label visible and red.
				registrationDialog.showValidationMessage("");
			}

			@Override
			public void requestFinished(UrlRequest request) {
				registrationDialog.hideProgress();
				// The check reply is parsed directly, without getOriginalString, and only ret 1
				// produces the green name-available text.
				String json = StringUtils.utf8String(request.getData(), null);
				Log.d("OP", "Check: " + json);
				JSONObject jo = HttpUtil.parseJsonObject(json);
				int ret = HttpUtil.getJsonInt(jo, "ret", 9);
				if (ret == 1)
					registrationDialog.showValidationMessage(Papaya
							.getString("nameAvailable"));
				else
					registrationDialog.showValidationMessage(HttpUtil.getJsonString(jo,
							"msg", ""));
			}
		});
	}

	public void setPapayaDelegate(final LoginDialog loginDialog,
			final RegisterDialog registrationDialog,
			final AwayDialog awayDialog) {
		loginDialog.setPapayaDelegate(new UrlRequestDelegate() {
			@Override
			public void requestFailed(UrlRequest request, int errorCode) {
				Analytics.trackEvent("Client_SDK_registration_dialog",
						"login_click", "Fail", 6544);
				loginDialog.hideProgress();
				loginDialog
						.showValidationMessage(Papaya.getString("failRetryLogin"));
			}

			@Override
			public void requestFinished(UrlRequest request) {
				String json = UrlRequest.getOriginalString(StringUtils
						.utf8String(request.getData(), null));
				String defaultValue = Papaya.getString("failRetryLogin");
				parseOriginalString(json, defaultValue, "ret");
				loginDialog.hideProgress();
				// Success closes both the login and the away dialogs and ends registration with
				// code 4; otherwise the login dialog stays open with the message.
				if (resultCode == 1) {
					loginDialog.dismiss();
					awayDialog.dismiss();
					Analytics.trackEvent("Client_SDK_registration_dialog",
							"login_click", "Ok", 6544);
					registrationDialog.endDialog(4);
				} else {
					loginDialog.hideProgress();
					loginDialog.showValidationMessage(resultMessage);
					Analytics.trackEvent("Client_SDK_registration_dialog",
							"login_click", "Fail", 6544);
				}
			}
		});
	}

	public void setRegisterDelegate(final RegisterDialog registrationDialog) {
		registrationDialog.setRegisterDelegate(new UrlRequestDelegate() {
			@Override
			public void requestFailed(UrlRequest request, int errorCode) {
				registrationDialog.hideProgress();
				String string = Papaya.getString("failRetry");
				registrationDialog.showValidationMessage(string);
			}

			@Override
			public void requestFinished(UrlRequest request) {
				String json = StringUtils.utf8String(request.getData(), null);
				// The raw body is logged only in debug mode, before getOriginalString unwraps it.
				if (Logger.debugEnabled) {
					Logger.d("json_b:" + json);
				}
				json = UrlRequest.getOriginalString(json);
				String defaultValue = Papaya.getString("failRetry");
				parseOriginalString(json, defaultValue, "ret");
				// Success records the pop count and scene number, then ends the dialog with code
				// 2; the spinner is hidden after either branch.
				if (resultCode == 1) {

					Analytics.trackEvent(
							"Client_SDK_registration_succeed",
							"registered_account",
							"Time: " + RegistrationManager.popCount
									+ "\nScene no: "
									+ registrationDialog.sceneNo, 6544);
					registrationDialog.endDialog(2);
				} else
					registrationDialog.showValidationMessage(resultMessage);
				registrationDialog.hideProgress();
			}
		});

	}

}
