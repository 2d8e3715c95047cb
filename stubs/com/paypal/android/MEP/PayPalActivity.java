// Stand-in for PayPal's payment screen: no PayPal here, so it finishes at once with
// RESULT_CANCELED, unless a test has called answerPaid, which makes the next payment answer paid.
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayPalActivity extends Activity {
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
			Intent result = new Intent();
			result.putExtra("com.paypal.android.TRANSACTION_ID", paidTransactionId);
			paidTransactionId = null;
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
