package com.jalvedex.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.AmazonParams;
import com.jalvedex.support.AmazonPayConnection;
import com.jalvedex.support.CbuiUrlLoader;
import com.jalvedex.support.Logger;
import com.jalvedex.support.PayRequest;
import com.jalvedex.support.R;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.view.MaskLoadingView;
import com.jalvedex.view.charge.ChargeActivity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Amazon payment screen for the product a page asked for (AmazonParams.productIdentifier: the
 * papayas of one of the US dollar packages). It shows Amazon's payment pages in a web view: the
 * CbuiUrlLoader gets a caller reference from our server and signs the pages' URL, which
 * InitCheckThread loads once it is ready. When the pages send the buyer back to
 * AmazonParams.returnUrl with a token, AmazonPayConnection makes the payment.
 */
public class AmazonActivity extends Activity {
	/** Seconds InitCheckThread has waited for the pages' URL. */
	int initWaitCount = 0;
	/**
	 * Not read or written anywhere in this class.
	 */
	String paymentUrl;
	private WebView webView;
	private MaskLoadingView loadingView;
	/**
	 * Set by the first onReturn. A return seen by both shouldOverrideUrlLoading and onPageStarted
	 * is then handled once, and the loading mask stays up after the return.
	 */
	private boolean returned = false;

	/**
	 * Shows the URL in the web view; InitCheckThread calls it off the main thread.
	 */
	void loadUrl(final String url) {
		ViewUtils.runInHandlerThread(new Runnable() {
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.onCreated(this);
		// Android requires this before setContentView; calling it later throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout layout = new FrameLayout(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ReturnUrlClient());
		layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Added after the web view so it draws on top. onPageFinished hides it.
		loadingView = new MaskLoadingView(this, 1, R.stringID("web_loading"));
		layout.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		setContentView(layout);

		// The price and papayas are in AmazonParams before InitCheckThread starts.
		if (setProduct(AmazonParams.productIdentifier)) {
			new InitCheckThread(this, new CbuiUrlLoader()).start();
		} else {
			showFailure("Unknown product: " + AmazonParams.productIdentifier);
		}
	}

	/**
	 * Sets the price and papayas of the package whose papayas the product names; false when no
	 * package has them.
	 */
	private boolean setProduct(String productIdentifier) {
		// The identifier is a papaya count, e.g. "100" picks the package whose first column is
		// 100. If it fails to parse, 0 is used, and 0 matches only a package of 0 papayas.
		int papayas = StringUtils.parseInt(productIdentifier, 0);
		for (int i = 0; i < ChargeActivity.paypalPackages.length; i++) {
			// The first column is cast to int for the comparison. The first package that matches
			// wins.
			if ((int) ChargeActivity.paypalPackages[i][0] == papayas) {
				AmazonParams.price = String.valueOf(ChargeActivity.paypalPackages[i][1]);
				AmazonParams.papayas = String.valueOf(papayas);
				AmazonParams.papayaAmount = AmazonParams.papayas;
				return true;
			}
		}
		return false;
	}

	/**
	 * The buyer is back from Amazon's pages. A status starting with "S" (success) carries the
	 * token to pay with; "A" means the buyer left; anything else is an error.
	 */
	private void onReturn(Uri uri) {
		if (returned)
			return;
		returned = true;
		String status = uri.getQueryParameter("status");
		String tokenId = uri.getQueryParameter("tokenID");
		Logger.i("amazon pages returned status %s", status);
		// Any status beginning with "S" counts, but only together with a token.
		if (status != null && status.startsWith("S") && tokenId != null) {
			try {
				PayRequest request = new PayRequest();
				request.setUrl(new URL(AmazonParams.serviceEndpoint));
				request.setCallerReference(AmazonParams.callerReference);
				request.setSenderTokenId(tokenId);
				// The mask is shown again while AmazonPayConnection runs on its own thread.
				loadingView.setVisibility(View.VISIBLE);
				new Thread(new AmazonPayConnection(request, loadingView, this)).start();
			} catch (MalformedURLException e) {
				Logger.e(e, "bad amazon service endpoint");
				showFailure("Pay Failed!");
			}
		} else if ("A".equals(status)) {
			finish();
		} else {
			showFailure("Pay Failed!");
		}
	}

	private void showFailure(String message) {
		new CustomDialog.Builder(this).setTitle("Warning").setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	@Override
	public void finish() {
		ActivityManager.onFinished(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		ActivityManager.onDestroyed(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		ActivityManager.onPaused(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityManager.onResumed(this);
		super.onResume();
	}

	/**
	 * Catches the return to AmazonParams.returnUrl, whether the pages follow a link or redirect to
	 * it; hides the loading mask once a page is shown.
	 */
	private final class ReturnUrlClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith(AmazonParams.returnUrl)) {
				onReturn(Uri.parse(url));
				// True keeps the web view from loading the return URL itself.
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (url.startsWith(AmazonParams.returnUrl)) {
				// Stops the return page from loading. If the same URL already went through
				// shouldOverrideUrlLoading, the returned flag makes this call do nothing.
				view.stopLoading();
				onReturn(Uri.parse(url));
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Once the buyer is back, the mask stays up while the payment runs.
			if (!returned)
				loadingView.setVisibility(View.INVISIBLE);
		}
	}
}
