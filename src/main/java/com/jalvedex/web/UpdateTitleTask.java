package com.jalvedex.web;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.WebPage;

/**
 * updateTitle_: takes the page's document title (sent by PapayaWebView.updateTitleFromHTML) as the
 * history page's title, then refreshes the activity title.
 */
final class UpdateTitleTask implements Runnable {

    private WebScriptBase owner;

    private String title;

    UpdateTitleTask(WebScriptBase owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    /**
     * A title given by the page's title context (setTitleJson_) wins over the document title; an
     * empty document title falls back to the web view's default title.
     */
    public final void run() {
        PapayaWebView localPapayaWebView = this.owner.webView;
        if (localPapayaWebView == null)
            return;
        WebPage localWebPage = localPapayaWebView.getHistory();
        // Example: a context title "Shop" leaves the history title as it is, while a document
        // title "" with no context title stores getDefaultTitle().
        if (localWebPage != null && StringUtils.isEmpty(HttpUtil.getJsonString(localWebPage.getTitleCtx(), "title")))
            localWebPage.setTitle(StringUtils.isEmpty(this.title) ? localPapayaWebView.getDefaultTitle() : this.title);
        // The activity title is refreshed even when no page title was set, for example when the
        // history page is missing.
        WebViewController localWebViewController = this.owner.getController();
        if (localWebViewController != null)
            localWebViewController.updateActivityTitle(localPapayaWebView);
    }
}
