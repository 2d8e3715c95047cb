// Base64 text for binary data (signatures, challenge payloads), on Android's android.util.Base64.
package com.jalvedex.support;

import android.util.Base64;

public final class Base64Util {
	private Base64Util() {
	}

	/** Standard Base64 on one line. */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
