// Stand-in for the PayPal library's payment: amount, currency, recipient,
// description and merchant, handed to PayPalActivity in the intent.
package com.paypal.android.MEP;

import java.io.Serializable;

public class PayPalPayment implements Serializable {
	private static final long serialVersionUID = 1L;

	float amount;
	String currency;
	String recipient;
	String description;
	String merchantName;

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
}
