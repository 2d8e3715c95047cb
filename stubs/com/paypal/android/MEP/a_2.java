// Stand-in for the PayPal library's checkout button: a plain button that says "PayPal".
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public class a_2 extends Button {
	a_2(Context context) {
		super(context);
		setText("PayPal");
	}
}
