// Stand-in for PayPal's payment screen: no PayPal here, so it finishes at once with
// RESULT_CANCELED, unless a test has called answerPaid, which makes the next payment answer paid:
// then PayPal's notice of the completed payment (IPN) also goes to the merchant's server, as PayPal
// sends it.
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class PayPalActivity extends Activity {
	/** The merchant's IPN address, as its PayPal account names it. */
	private static final String IPN_URL = "http://www.gameservice.example/social/paypal_ipn";
	private static String paidTransactionId;

	/** For tests only: the next payment screen answers RESULT_OK with this transaction id. */
	public static void answerPaid(String transactionId) {
		paidTransactionId = transactionId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		f payment = (f) getIntent().getSerializableExtra("com.paypal.android.PAYPAL_PAYMENT");
		if (payment != null)
			Log.i("PayPalActivity", payment.amount + " " + payment.currency + " to " + payment.recipient);
		if (paidTransactionId != null) {
			if (payment != null)
				notifyMerchant(paidTransactionId, payment);
			Intent result = new Intent();
			result.putExtra("com.paypal.android.TRANSACTION_ID", paidTransactionId);
			paidTransactionId = null;
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** Posts PayPal's notice of the completed payment to the merchant's server, before the screen answers. */
	private static void notifyMerchant(final String transactionId, final f payment) {
		Thread notice = new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(IPN_URL).openConnection();
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					String body = "txn_id=" + Uri.encode(transactionId) + "&payment_status=Completed&mc_gross="
							+ String.format(Locale.US, "%.2f", payment.amount) + "&mc_currency=" + Uri.encode(payment.currency)
							+ "&receiver_email=" + Uri.encode(payment.recipient);
					OutputStream out = con.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					Log.i("PayPalActivity", "IPN " + transactionId + ": " + con.getResponseCode());
					con.disconnect();
				} catch (IOException e) {
					Log.w("PayPalActivity", "IPN " + transactionId + " not sent: " + e);
				}
			}
		});
		notice.start();
		try {
			// The screen waits for this POST before it answers; PayPal sends its IPN separately,
			// with no such order.
			notice.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
