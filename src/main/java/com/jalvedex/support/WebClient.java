/*
 * Forwards WebView page events to the PapayaWebView's delegate, looking it up through the weak
 * reference each time and dropping events when none is set. Finish notices are posted 200 ms later
 * as a PageFinishedTask.
 */
package com.jalvedex.support;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebClient extends WebViewClient {

	WebClient() {
	}

	@Override
	public final void onPageFinished(WebView v, String url) {
		PapayaWebView web = (PapayaWebView) v;
		PapayaWebViewDelegate delegate = web.getDelegate();
		if (Logger.debugEnabled)
			Logger.d("onPageFinished, time %dms, url %s", System
					.currentTimeMillis() - web.getStartTime(), url);
		if (delegate != null)
			ViewUtils.postDelayed(new PageFinishedTask(delegate, web, url), 200L);
	}

	@Override
	public final void onPageStarted(WebView v, String url, Bitmap favicon) {
		PapayaWebView web = (PapayaWebView) v;
		PapayaWebViewDelegate delegate = web.getDelegate();
		if (delegate != null)
			delegate.onPageStarted(web, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView v, int errorCode,
			String description, String failingUrl) {
		PapayaWebView web = (PapayaWebView) v;
		PapayaWebViewDelegate delegate = web.getDelegate();
		if (delegate != null)
			delegate.onReceivedError(web, errorCode, description, failingUrl);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView v, String url) {
		// tel:, geo:0,0?q= and mailto: links are reported as handled, so the WebView never loads
		// them and the delegate is not asked.
		if (url != null
				&& (url.startsWith("tel:")
						|| url.startsWith("geo:0,0?q=") || url
							.startsWith("mailto:")))
			return true;
		PapayaWebView web = (PapayaWebView) v;
		PapayaWebViewDelegate delegate = web.getDelegate();
		if (delegate != null) {
			return delegate.shouldOverrideUrlLoading(web, url);
		} else {
			Logger.w("webview shouldOverrideUrlLoading: delegate is null?");
			// With no delegate, every other link is also blocked rather than loaded in the view.
			return true;
		}
	}
}
