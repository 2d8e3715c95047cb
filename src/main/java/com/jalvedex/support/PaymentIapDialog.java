package com.jalvedex.support;

import android.content.Context;
import android.content.DialogInterface;

import com.jalvedex.Papaya;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.social.internal.SocialInternalBase;
import com.jalvedex.view.CustomDialog;

/**
 * The purchase of an item that costs more papayas than the user has. With a store item (iab),
 * "Buy" buys that many papayas in the store, and the server then pays the item with them;
 * without one, "Get papayas" opens the get-papayas page. "Cancel" or back tells the payment's
 * delegate onPaymentClosed.
 */
public final class PaymentIapDialog extends CustomDialog {

	/**
	 * Without a store item.
	 */
	public PaymentIapDialog(final Context context, final PPYPayment payment, int papayas) {
		super(context);
		// The shortfall: a price of 500 with a balance of 200 asks the billing channel for 300.
		final int needed = payment.getPapayas() - papayas;
		setUp(payment, papayas, Papaya.getString("payment_short"));
		setPositiveButton(Papaya.getString("payment_get_papayas"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Closed before leaving for the billing page, so the delegate learns the
						// item wasn't bought here.
						PaymentDialog.closed(payment);
						SocialInternalBase.getInstance().showBillingChannel(context, needed, false);
					}
				});
	}

	/**
	 * With the store item that sells iabPapayas papayas.
	 */
	public PaymentIapDialog(final Context context, final PPYPayment payment, int iabPapayas,
			final String item, int papayas) {
		super(context);
		setUp(payment, papayas, StringUtils.format(Papaya.getString("payment_short_iab"), iabPapayas));
		setPositiveButton(StringUtils.format(Papaya.getString("payment_buy_papayas"), iabPapayas),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BasePurchaseManager billing = BillingHelper.getBilling();
						// Set before purchase starts, so the detail is in place when the store
						// flow reports back.
						billing.setPurchaseDetail(item, payment);
						billing.purchase(context, context, item);
					}
				});
	}

	private void setUp(final PPYPayment payment, int papayas, String hint) {
		setTitle(Papaya.getString("payment_title_short"));
		setMessage(MoneyFormatter.getItemToBuyString(payment.getName(), payment.getPapayas(),
				payment.getUnitPrice(), payment.getAmount() != 0)
				+ "\n\n" + StringUtils.format(Papaya.getString("payment_need"), papayas,
						payment.getPapayas() - papayas)
				+ "\n" + hint);
		// Both constructors share the cancel and back handling.
		PaymentDialog.setCancelButton(this, payment);
	}
}
