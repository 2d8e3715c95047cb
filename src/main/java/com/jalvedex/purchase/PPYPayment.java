package com.jalvedex.purchase;

/**
 * PPYPayment is an item bought with papayas (see PPYSocial.addPayment): its name, description,
 * price, how many, a payload of the game's own and the delegate told of the result.<br/>
 * An amount of 0 means one item at the unit price.
 */
public final class PPYPayment {
	private String name;
	private String description;
	private int unitPrice;
	private int amount;
	/**
	 * Kept and returned as given; nothing here reads it.
	 */
	private Object payload;
	private PPYPaymentDelegate delegate;
	/**
	 * transactionID and receipt stay null until the setters are called.
	 */
	private String transactionID;
	private String receipt;

	public PPYPayment(String name, String description, int unitPrice, int amount, Object payload,
			PPYPaymentDelegate delegate) {
		this.name = name;
		this.description = description;
		this.unitPrice = unitPrice;
		this.amount = amount;
		this.payload = payload;
		this.delegate = delegate;
	}

	public final int getAmount() {
		return amount;
	}

	public final PPYPaymentDelegate getDelegate() {
		return delegate;
	}

	public final String getDescription() {
		return description;
	}

	public final String getName() {
		return name;
	}

	/**
	 * the total price: the unit price times the amount, or the unit price when the amount is 0
	 */
	public final int getPapayas() {
		// E.g. unit price 30 and amount 4 give 120; amount 0 gives 30.
		return amount == 0 ? unitPrice : unitPrice * amount;
	}

	public final Object getPayload() {
		return payload;
	}

	/**
	 * set by the server once the payment is done
	 */
	public final String getReceipt() {
		return receipt;
	}

	/**
	 * set by the server once the payment is done
	 */
	public final String getTransactionID() {
		return transactionID;
	}

	public final int getUnitPrice() {
		return unitPrice;
	}

	public final void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public final void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
}
