// Stand-in for the PayPal library's payment (shrunk names): amount, currency, recipient,
// description and merchant, handed to PayPalActivity in the intent.
package com.paypal.android.MEP;

import java.io.Serializable;

public class f implements Serializable {
	private static final long serialVersionUID = 1L;

	float amount;
	String currency;
	String recipient;
	String description;
	String merchantName;

	public void a(float amount) {
		this.amount = amount;
	}

	public void a(String currency) {
		this.currency = currency;
	}

	public void c(String recipient) {
		this.recipient = recipient;
	}

	public void d(String description) {
		this.description = description;
	}

	public void e(String merchantName) {
		this.merchantName = merchantName;
	}
}
