package com.jalvedex.web;

import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.RegisterFinishListener;
import com.jalvedex.support.StringUtils;

/**
 * showRegisterDialog: hands the registration dialog's result code to the page's callback, as
 * callback(result).
 */
final class RegisterFinishCallback implements RegisterFinishListener {

    private WebScriptBase owner;

    private String callback;

    RegisterFinishCallback(WebScriptBase owner, String callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * A page that gave no callback is not called.
     */
    public final void onRegisterFinish(int result) {
        PapayaWebView localPapayaWebView = this.owner.webView;
        if (localPapayaWebView != null && !StringUtils.isEmpty(this.callback))
            localPapayaWebView.callJSFunc("%s(%d)", this.callback, Integer.valueOf(result));
    }
}
