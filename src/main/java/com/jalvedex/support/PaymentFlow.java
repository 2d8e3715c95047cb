/*
 * Starts a purchase for a PPYPayment. The constructor shows a progress dialog and requests the
 * user's papaya balance and the in-app billing item list, and requestFinished picks the dialog to
 * show. With enough balance the user passes a register dialog and then sees a buy-item or other
 * payment dialog. Otherwise the SNS region, a ban list in the papaya.cfg asset, the install source
 * and billing support decide between a charge screen, a dialog without a billing item, or one
 * offering a billing item. The payment sits in a static field, and the balance from the reply is
 * kept for the dialogs.
 */
package com.jalvedex.support;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.internal.SocialConfigBase;
import com.jalvedex.social.internal.SocialInternalBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class PaymentFlow implements UrlRequestDelegate, DataStateDelegate {

    /**
     * Static, so constructing a new PaymentFlow replaces the payment seen by every earlier
     * instance and by any callback still pending.
     */
    public static PPYPayment payment;
    /**
     * Set from the shop argument. When the balance suffices, true opens PaymentDialog and false
     * opens PaymentDialogOther.
     */
    boolean buyItem;
    private ProgressDialog dialog;
    Context context;
    /**
     * Set from the reply before any dialog is built, and passed to each dialog as the current
     * balance.
     */
    int papayas;

    public PaymentFlow(Context context, PPYPayment p, boolean shop) {
        this.context = context;
        payment = p;
        buyItem = shop;

        // A negative amount only logs an error; no dialog is shown, no request is sent, and dialog
        // stays null.
        if (payment.getAmount() < 0) {
            Logger.e("the number you want to buy is negative!");
        } else {
            dialog = ProgressDialog.show(context, "", Papaya.getString("web_loading"), true, true);
            URL webUrl = HttpUtil.createURL("json_get_credit_and_iab_list?identifier=" + Papaya.getApplicationContext().getPackageName() + "&version="+SocialConfigBase.apiVersion);

            Logger.d("send request: %s", webUrl.toString());
            UrlRequest request = new UrlRequest(webUrl, false);
            // This object is the delegate, so the reply arrives in requestFinished or
            // requestFailed.
            request.setDelegate(this);
            request.start(true);
        }
    }


    /**
     * True when the ban value in the papaya.cfg asset contains sourceStr as a substring. For
     * example, ban "a,market" with source "market" gives true. A missing file or key leaves the
     * map without ban and gives false.
     */
    private boolean isBlockSource(String sourceStr) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            InputStream stream = Papaya.getApplicationContext().getAssets()
                    .open("papaya.cfg");
            StreamUtils.mapFromStream(stream, map);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (map.containsKey("ban")
                && ((String) map.get("ban")).indexOf(sourceStr) != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check whether IAB list from server is missing or empty.
     */
    private boolean isSpreadWrong(JSONArray iabJsonArray) {
        if (iabJsonArray == null || iabJsonArray.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void requestFailed(UrlRequest request, int statusCode) {
        dialog.dismiss();
        ViewUtils.showToast(Papaya.getString("toast_failpay"), 1);
        Logger.w("connectionFailed: %d", statusCode);
    }

	@Override
    public final void requestFinished(UrlRequest request) {
        try {
            dialog.dismiss();
            ActivityManager.hideAllOverlayDialogs();
            // The body is decoded with the platform default charset, not the UTF-8 helper the
            // request classes use.
            String response = new String(request.getData());

            JSONObject jsonObject = new JSONObject(response);
            // A negative balance is clamped to 0; for example, -5 becomes 0.
            int balance = jsonObject.getInt("papayas") >= 0 ? jsonObject.getInt("papayas") : 0;
            papayas = balance;
            // iab_list is read even when the balance suffices, so a missing list takes the
            // JSONException path and shows the failure toast.
            final JSONArray iabJsonArray = jsonObject.getJSONArray("iab_list");
            // Enough balance takes this branch; for example, a balance of 100 and a price of 80.
            if (balance >= payment.getPapayas()) {
                ViewUtils.showRegister(
                        context,
                        2,
                        false,
                        new RegisterFinishListener() {
                            public void onRegisterFinish(int result_code) {
                                // Result code 5 shows no payment dialog; any other code goes on to
                                // one.
                                if (result_code != 5) {
									if (buyItem) {
										Analytics.trackEvent("Client_SDK_payment",
												"dialog_buyitem_display", Papaya
														.getApplicationContext()
														.getPackageName(), 1);
										ViewUtils.runInHandlerThread(new Runnable() {
											public void run() {
												PaymentDialog paymentDialog = new PaymentDialog(
														context, payment, papayas);
												paymentDialog.show();
											}
										});
									} else {
										ViewUtils.runInHandlerThread(new Runnable() {
											public void run() {
												PaymentDialogOther pDialog = new PaymentDialogOther(
														context, payment, papayas);
												pDialog.show();
											}
										});
									}

                                }

                            }
                        });
            } else {
                Logger.w("Region = %s  ", SocialInternalBase.getInstance().getSocialConfig().getSNSRegion());
				// Region == china and the source is not banned
                if (SocialInternalBase.getInstance().getSocialConfig()
                        .getSNSRegion() == PPYSNSRegion.CHINA
                        && !isBlockSource(PapayaConfigBase.source)) {
                    ViewUtils.showCharge((Activity) context, (String) payment.getName(),
                            payment.getUnitPrice(), payment.getAmount(), papayas);
                } else if (isSpreadWrong(iabJsonArray) ||
                        !PapayaConfigBase.source.equals("market") || !BillingHelper.getBilling().billingSupported()) {

					// No usable IAB.
					Analytics.trackEvent("Client_SDK_payment",
							"dialog_buypapayas_No_IAB_display", Papaya
									.getApplicationContext()
									.getPackageName(), 1);
					ViewUtils.runInHandlerThread(new Runnable() {
                            public void run() {
                                PaymentIapDialog iapDialog = new PaymentIapDialog(
                                        context, payment, papayas);
                                iapDialog.show();
                            }
                        });

                } else {
					// Has IAB: offer the first item that covers the price, or the last one
                    for (int i = 0; i < iabJsonArray.length(); i++) {
                        final JSONObject iab = iabJsonArray.getJSONObject(i);
                        final int iabPapayas = iab.getInt("papayas");
                        final String item = iab.getString("item");
                        // For example, with a balance of 30, a price of 100 and items of 50 and
                        // 100 papayas, 50+30=80 falls short and 100+30=130 covers it, so the 100
                        // item is offered. If no item covers the price, the last item is offered
                        // because i+1 equals the length.
                        if (iab.getInt("papayas") + balance >= payment.getPapayas() || i + 1 == iabJsonArray.length()) {


							Analytics.trackEvent("Client_SDK_payment",
									"dialog_buypapayas_IAB_display", Papaya
											.getApplicationContext()
											.getPackageName(), 1);
							ViewUtils.runInHandlerThread(new Runnable() {
                                public void run() {
                                    PaymentIapDialog iapDialog = new PaymentIapDialog(
                                            context, payment, iabPapayas, item, papayas);
                                    iapDialog.show();
                                }
                            });
                            // The loop stops at the first match, so only one billing dialog is
                            // shown.
                            break;
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // Any JSON error, such as a missing papayas or iab_list key, ends with the failure
            // toast and no payment dialog.
            ViewUtils.showToast(Papaya.getString("toast_failpay"), 1);
            Logger.e(e, "create payment error");
        }
    }

}
