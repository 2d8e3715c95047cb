package com.jalvedex.support;

import android.net.Uri;

import com.jalvedex.purchase.PPYPayment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One purchase notice from the store (its signed data and signature), with the papaya payments
 * that wait on its orders, as the server request that checks it (json_iab_verify, encrypted like
 * json_iap). Kept in the PurchaseDatabase, under its secret, until the server has answered.
 */
public final class PurchaseVerifier {
	private final long secret;
	private final String url;

	/**
	 * @param payments order id to the PPYPayment that the order pays for
	 */
	public PurchaseVerifier(String signedData, String signature, HashMap payments) {
		// The creation time in milliseconds is both the database key and the "secret" field sent
		// in the request.
		secret = System.currentTimeMillis();
		JSONObject object = new JSONObject();
		try {
			object.put("signed_data", signedData);
			object.put("signature", signature);
			JSONArray items = new JSONArray();
			for (Iterator iterator = payments.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				PPYPayment payment = (PPYPayment) entry.getValue();
				JSONObject item = new JSONObject();
				item.put("orderId", entry.getKey());
				item.put("name", payment.getName());
				item.put("desc", payment.getDescription());
				item.put("ppys", payment.getPapayas());
				// The payload is sent only when the payment has one.
				if (payment.getPayload() != null)
					item.put("payload", payment.getPayload().toString());
				items.put(item);
			}
			object.put("payments", items);
			object.put("secret", secret);
		} catch (Exception e) {
			// A JSON failure is only logged. The request is still built from whatever the object
			// holds at that point.
			Logger.e("Failed to construct purchase verification: " + e);
		}
		// The JSON text is encrypted, then URI-encoded to travel as the value of x.
		url = "json_iab_verify?x=" + Uri.encode(HttpUtil.encrypt(object.toString()));
	}

	/**
	 * A verification read back from the PurchaseDatabase.
	 */
	PurchaseVerifier(long secret, String url) {
		this.secret = secret;
		this.url = url;
	}

	public final long getSecret() {
		return secret;
	}

	/**
	 * The request path, relative to the social server.
	 */
	public final String getURL() {
		return url;
	}
}
