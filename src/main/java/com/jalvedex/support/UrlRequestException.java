/*
 * Checked exception for errors reading a UrlRequest, carrying message and cause.
 */
package com.jalvedex.support;

public final class UrlRequestException extends Exception {
	public UrlRequestException(UrlRequest request, String detailMessage,
			Throwable t) {
		super(detailMessage, t);
	}
}
