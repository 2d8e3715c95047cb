package com.jalvedex.support;

import android.content.Context;

import com.jalvedex.Papaya;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.view.CustomDialog;

/**
 * The purchase of an item with papayas the user has, in full: the item, its count and price, its
 * description, the balance and what is left after it. "Buy" pays it (PaymentRequest), and
 * "Cancel" or back tells the payment's delegate onPaymentClosed.
 */
public final class PaymentDialogOther extends CustomDialog {

	public PaymentDialogOther(Context context, final PPYPayment payment, int papayas) {
		super(context);
		setTitle(Papaya.getString("payment_title"));
		// multi is set when the payment has an amount, which adds count and unit price. A null
		// description leaves an empty line.
		setMessage(MoneyFormatter.getItemToBuyString(payment.getName(), payment.getPapayas(),
				payment.getUnitPrice(), payment.getAmount() != 0)
				+ "\n" + StringUtils.nullAsEmpty(payment.getDescription()) + "\n\n"
				+ StringUtils.format(Papaya.getString("payment_balance"), papayas,
						papayas - payment.getPapayas()));
		PaymentDialog.setBuyButton(this, payment);
		PaymentDialog.setCancelButton(this, payment);
	}
}
