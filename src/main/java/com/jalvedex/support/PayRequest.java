package com.jalvedex.support;

/**
 * A call to Amazon's payment service for this payment: the buyer's token from the payment pages,
 * the amount (AmazonParams.price, in US dollars) and our caller reference. AmazonPayConnection
 * signs and sends it.
 */
public final class PayRequest extends UrlRequest {
	private String senderTokenId;
	private String callerReference;

	public final String getSenderTokenId() {
		return senderTokenId;
	}

	public final void setSenderTokenId(String senderTokenId) {
		this.senderTokenId = senderTokenId;
	}

	/**
	 * Always "USD", since AmazonParams.price is in US dollars.
	 */
	public final String getCurrencyCode() {
		return "USD";
	}

	/**
	 * Read from AmazonParams.price at each call, not fixed when the request is made.
	 */
	public final String getTransactionAmount() {
		return AmazonParams.price;
	}

	public final String getCallerReference() {
		return callerReference;
	}

	public final void setCallerReference(String callerReference) {
		this.callerReference = callerReference;
	}
}
