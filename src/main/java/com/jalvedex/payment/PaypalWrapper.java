/*
 * Connects web-view payment pages to the PayPal SDK: it lazily builds one static SDK object,
 * places a single checkout button over a web view, launches the PayPal activity for a payment, and
 * handles its result code. A successful result reports the transaction to the server; error id -1
 * shows a dialog. The button and SDK object are static, so all instances share them, and showing
 * the button in one view replaces it in any other.
 */
package com.jalvedex.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.jalvedex.Papaya;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.Logger;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.R;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UrlRequestDelegate;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.view.WebListDialogWrapper;
import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.MEP.a_2;
import com.paypal.android.MEP.d;
import com.paypal.android.MEP.f;

public class PaypalWrapper extends PaypalWrapperBase {
	/**
	 * The one button currently on screen, shared by all instances and cleared by hideButton.
	 */
	private static a_2 paymentButton;
	private static d paypalSdk;

	public PaypalWrapper() {
		initPaypal();
	}

	/**
	 * Builds the SDK object only on the first call; later calls, including the one in each
	 * constructor, reuse it.
	 */
	public static void initPaypal() {
		if (paypalSdk == null) {
			paypalSdk = d.a(Papaya.getApplicationContext(),
					"YOUR_PAYPAL_APP_ID");
			paypalSdk.b();
		}
	}

	public static void initialize(Context context) {
	}

	@Override
	public a_2 getPaymentButton(Activity activity, int mark, int mark1) {
		// Same lazy setup as initPaypal, so a button can be requested before any wrapper is
		// constructed.
		if (paypalSdk == null) {
			paypalSdk = d.a(Papaya.getApplicationContext(),
					"YOUR_PAYPAL_APP_ID");
			paypalSdk.b();
		}
		return paypalSdk.a(mark, activity, mark1);
	}

	@Override
	public void hideButton(View view) {
		try {
			// Removes the button only when it sits directly in the given view; a call for another
			// view leaves it in place.
			if (paymentButton != null && paymentButton.getParent() == view) {
				ViewUtils.removeFromSuperView(paymentButton);
				paymentButton = null;
			}
		} catch (Exception e) {
			Logger.e(e, "Failed in hideButton");
		}
	}

	@Override
	public void onActivityFinished(int resultCode, Intent data,
			final Activity activity) {
		Logger.w("onActivityFinished code = %s", resultCode);
		try {
			// RESULT_CANCELED is 0 and RESULT_OK is -1. Code 2 is the third case handled, and any
			// other code is only logged above.
			switch (resultCode) {
			default:
				break;
			case Activity.RESULT_CANCELED:
				if (Logger.debugEnabled) {
					Logger.d("paypal canceled:");
				}
				break;
			case Activity.RESULT_OK:
				// Reads extras from data, so a null intent throws here and ends in the catch
				// below.
				String transactionId = data
						.getStringExtra("com.paypal.android.TRANSACTION_ID");
				if (Logger.debugEnabled) {
					Logger.d("paypal success:%s", transactionId);
				}
				// Sends the transaction id to the server; success is only logged, while failure
				// shows a long toast.
				UrlRequest request = new UrlRequest(
						HttpUtil.createURL("json_paypal_handle_request?transactionid="
								+ transactionId), false);
				request.setDelegate(new UrlRequestDelegate() {
					@Override
					public final void requestFailed(UrlRequest urlrequest,
							int i) {
						ViewUtils.showToast("Connection Failed",
								Toast.LENGTH_LONG);
					}

					@Override
					public final void requestFinished(UrlRequest urlrequest) {
						Logger.w("paypal request finished ");
					}

				});
				request.start(true);
				break;
			case 2: // payment failed
				String errorId = data
						.getStringExtra("com.paypal.android.ERROR_ID");
				String errorMessage = data
						.getStringExtra("com.paypal.android.ERROR_MESSAGE");

				Logger.w("paypal failed:%s,%s", errorId, errorMessage);
				// Only error id -1 gets a dialog; other failures are just logged.
				if ("-1".equals(errorId)) {
					new CustomDialog.Builder(activity)
							.setMessage(R.stringID("paypal_start_failed"))
							.setPositiveButton(
									R.stringID("alert_button_ok"),
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				}
				break;
			}
		} catch (Exception e) {
			Logger.e(e, "Failed in onActivityFinished");
		}
	}

	@Override
	public void showCheckoutButton(final PapayaWebView webView, int mark,
			int left, int top, final String description) {
		if (webView != null) {
			try {
				final Activity ownerActivity = webView.getOwnerActivity();
				if (ownerActivity != null) {
					// Detaches the old button before the static reference is replaced, otherwise
					// it would stay on screen with nothing left to hide it.
					if (paymentButton != null)
						ViewUtils.removeFromSuperView(paymentButton);
					paymentButton = getPaymentButton(ownerActivity, mark, 1);
					// -2 is WRAP_CONTENT for width and height, placed at the given left and top
					// offsets within the web view.
					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, left, top);
					paymentButton.setLayoutParams(layoutParams);
					ViewUtils.addView(webView, paymentButton, true);
					paymentButton.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public final void onClick(View view) {
							// The description JSON is parsed again on every click, and the list
							// dialog is built over the same web view.
							CustomDialog dialog = new CustomDialog.Builder(
									ownerActivity).create();
							WebListDialogWrapper webListDialog = new WebListDialogWrapper(
									dialog, webView,
									HttpUtil.parseJsonObject(description));
							webListDialog.getDialog().show();
						}
					});

				}
			} catch (Exception e) {
				Logger.e(e, "Failed in showCheckoutButton");
			}
		}
	}

	@Override
	public void showPayment(Activity context, float amount, String currency) {
		Logger.w("paypal show payment a %s,mount = %f currency = %s", context,
				amount, currency);
		if (context != null) {
			try {
				f payment = new f();
				payment.a(amount);
				payment.a(currency);
				payment.c("payment@merchant.example");
				payment.d("buy papayas");
				payment.e("ExampleMerchant");
				Logger.w("paypal wrappler show !!");
				Intent intent = new Intent(context, PayPalActivity.class);
				intent.putExtra("com.paypal.android.PAYPAL_PAYMENT", payment);
				// Amount and currency come from the caller, the other payment fields are fixed,
				// and the activity starts with request code 8.
				ActivityManager.startActivityForResult(context, intent, 8);
			} catch (Exception e) {
				Logger.e(e, "Failed in showPayment");
			}
		}
	}
}
