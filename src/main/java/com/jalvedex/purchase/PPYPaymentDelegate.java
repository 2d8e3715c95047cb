package com.jalvedex.purchase;

/**
 * Callbacks for the result of a payment.
 */
public interface PPYPaymentDelegate {
	/**
	 * The payment went through; the payment now holds the transaction id and receipt.
	 */
	public void onPaymentFinished(PPYPayment payment);

	/**
	 * The payment did not go through; code and message give the reason.
	 */
	public void onPaymentFailed(PPYPayment payment, int code, String message);

	/**
	 * The player closed the payment without paying.
	 */
	public void onPaymentClosed(PPYPayment payment);
}
