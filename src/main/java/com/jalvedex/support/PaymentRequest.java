/*
 * Sends an in-app purchase request for a PPYPayment and reports the outcome to a delegate, falling
 * back to the payment's own delegate when none is passed. The payment fields are packed into a
 * JSON object that is encrypted and URL-encoded into the x query value of json_iap. The reply is
 * decrypted, and a positive status stores the transaction id and receipt on the payment before
 * onPaymentFinished. The request expires 15 seconds after construction.
 */
package com.jalvedex.support;

import android.net.Uri;

import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.purchase.PPYPaymentDelegate;

import org.json.JSONObject;

public final class PaymentRequest extends UrlRequest implements DataStateDelegate,
		UrlRequestDelegate {
	private PPYPayment payment;
	private PPYPaymentDelegate paymentDelegate;

	private long startTime = System.currentTimeMillis();

	public PaymentRequest(PPYPayment payment, PPYPaymentDelegate delegate) {
		this.payment = payment;
		this.paymentDelegate = delegate;

		// If both delegates are null, every result is dropped without a callback.
		if (paymentDelegate == null) {
			paymentDelegate = payment.getDelegate();
		}
		setCacheable(false);
		setDispatchable(true);
		setRequireSid(true);
		setDelegate(this);

		StringBuilder builder = new StringBuilder("json_iap?x=");
		JSONObject object = new JSONObject();
		try {
			object.put("name", payment.getName());
			object.put("desc", payment.getDescription());
			object.put("ppys", payment.getPapayas());
			if (payment.getPayload() != null) {
				// The payload is sent as its toString() text and left out when null.
				object.put("payload", (Object) payment.getPayload().toString());
			}
			// Current time in whole seconds, truncated to int.
			object.put("secret", (int) (System.currentTimeMillis() / 1000.0));
		} catch (Exception e) {
			// If adding a field throws, the request is still built from the fields added so far.
			Logger.e("Failed to construct payment request: " + e);
		}
		String payload = HttpUtil.encrypt(object.toString());
		builder.append(Uri.encode(payload));

		String url = builder.toString();

		this.url = HttpUtil.createURL(url);
		// Reset after the URL is built, so the 15000 ms window in isExpired starts after
		// encryption.
		startTime = System.currentTimeMillis();
	}

	public final boolean isExpired() {
		return System.currentTimeMillis() - startTime > 15000L;
	}

	@Override
	public final void requestFailed(UrlRequest request, int statusCode) {
		if (paymentDelegate != null) {
			paymentDelegate.onPaymentFailed(payment, 0, "Failed to finish payment");
		}
	}

	@Override
	public final void requestFinished(UrlRequest request) {
		if (paymentDelegate != null) {
			try {
				String responseStr = StringUtils.utf8String(request.getData(), null);
				JSONObject jsonObject = HttpUtil.parseJsonObject(HttpUtil.decrypt(responseStr));
				int status = jsonObject.optInt("status", 0);
				// Only a status above 0 counts as success. A status of 0, a negative status or a
				// missing one goes to onPaymentFailed with the server's error or a default text.
				if (status > 0) {
					payment.setTransactionID(jsonObject.optString("tid", null));
					payment.setReceipt(jsonObject.optString("receipt", null));
					paymentDelegate.onPaymentFinished(payment);
				} else {
					paymentDelegate.onPaymentFailed(payment, status,
							jsonObject.optString("error", "Invalid server response"));
				}
			} catch (Exception e) {
				// Decrypt or parse errors are reported as failure code 0 with the exception text
				// appended.
				Logger.w(e, "Failed to process");
				paymentDelegate.onPaymentFailed(payment, 0, "Internal error: " + e);
			}
		}
	}
}
