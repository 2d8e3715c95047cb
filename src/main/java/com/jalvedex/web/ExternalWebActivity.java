package com.jalvedex.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvedex.support.ActivityManager;

/**
 * Shows an outside web page (extra "url") in a plain WebView, started for result with request code
 * 10 by open_url_in_external_activity. Links stay in this view; a papaya:// link closes it and goes
 * back, as the result's "url", to the web screen that opened it.
 */
public class ExternalWebActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported on create, and dropped on finish and destroy, so finishAllActivities also
        // closes this screen.
        ActivityManager.onCreated(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the papaya scheme leaves this view. Returning false lets the WebView itself
                // load every other link.
                if (url.startsWith("papaya://")) {
                    setResult(RESULT_OK, new Intent().putExtra("url", url));
                    finish();
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.onResumed(this);
    }

    @Override
    protected void onPause() {
        ActivityManager.onPaused(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.onDestroyed(this);
        // The WebView is destroyed before the superclass teardown, once the screen no longer shows
        // it.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Reported here because a papaya link closes the screen through finish rather than through
        // Back.
        ActivityManager.onFinished(this);
        super.finish();
    }

    /**
     * Back steps through the pages visited here before it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
