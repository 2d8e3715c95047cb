// Stand-in for the Facebook SDK's DialogError: Facebook's login page could not be shown.
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
