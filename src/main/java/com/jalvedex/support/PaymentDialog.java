package com.jalvedex.support;

import android.content.Context;
import android.content.DialogInterface;

import com.jalvedex.Papaya;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.purchase.PPYPaymentDelegate;
import com.jalvedex.view.CustomDialog;

/**
 * The quick purchase of an item with papayas the user has: "Buy" pays it (PaymentRequest), and
 * "Cancel" or back tells the payment's delegate onPaymentClosed.
 */
public final class PaymentDialog extends CustomDialog {

	public PaymentDialog(Context context, final PPYPayment payment, int papayas) {
		super(context);
		setTitle(payment.getName());
		// Format arguments: item name, its price in papayas, the user's balance.
		setMessage(StringUtils.format(Papaya.getString("payment_quick"), payment.getName(),
				payment.getPapayas(), papayas));
		setBuyButton(this, payment);
		setCancelButton(this, payment);
	}

	/**
	 * "Buy" pays the payment (PaymentRequest).
	 */
	static void setBuyButton(CustomDialog dialog, final PPYPayment payment) {
		dialog.setPositiveButton(Papaya.getString("payment_buy"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Buying doesn't call onPaymentClosed; only cancel and back do.
				new PaymentRequest(payment, null).start(true);
			}
		});
	}

	/**
	 * "Cancel" or back tells the payment's delegate onPaymentClosed.
	 */
	static void setCancelButton(CustomDialog dialog, final PPYPayment payment) {
		dialog.setNegativeButton(Papaya.getString("payment_cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				closed(payment);
			}
		});
		// Back fires onCancel rather than the negative button, so both routes are wired to
		// closed().
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				closed(payment);
			}
		});
	}

	/**
	 * Tells the payment's delegate that the user closed the payment without buying.
	 */
	static void closed(PPYPayment payment) {
		PPYPaymentDelegate delegate = payment.getDelegate();
		// A payment without a delegate closes silently.
		if (delegate != null)
			delegate.onPaymentClosed(payment);
	}
}
