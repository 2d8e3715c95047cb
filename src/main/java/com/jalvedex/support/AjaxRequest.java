package com.jalvedex.support;

/**
 * A page's ajax request, tracked by AjaxRequestManager under the page's request id.
 */
public final class AjaxRequest extends UrlRequest {
	/**
	 * Comes from the page and is not made here; AjaxRequestManager looks the request up by it.
	 */
	String requestId;
	/**
	 * Whether the page is told through ppy_onAjaxFinished when the request ends.
	 */
	boolean reportToJs;
	/**
	 * The URL as the page gave it, without the added cache parameter.
	 */
	String requestUrl;
}
