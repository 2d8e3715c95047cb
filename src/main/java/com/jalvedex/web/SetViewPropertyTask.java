package com.jalvedex.web;

import android.view.View;
import android.widget.TextView;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.Logger;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.view.LazyImageView;

import java.net.URL;

/**
 * viewSet_type_property_value_: sets one named property of a registered view. Properties: "text"
 * (labels and text fields), "enabled" ("1" or "true" enables), "image" (an image's URL, relative
 * to the page).
 */
final class SetViewPropertyTask implements Runnable {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    private String property;

    private String value;

    SetViewPropertyTask(WebScriptBase owner, int viewType, String viewKey, String property, String value) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
        this.property = property;
        this.value = value;
    }

    public final void run() {
        setProperty(this.owner, this.owner.findView(this.viewType, this.viewKey), this.property, this.value);
    }

    /**
     * Also used by viewConfig_type_json_ for each key of its JSON.
     */
    static void setProperty(WebScriptBase owner, Object view, String property, String value) {
        // Each property needs its own view type; a mismatch, an unknown name or a null view falls
        // through to the warning instead of throwing. "enabled" is strict: "TRUE" or "yes"
        // disable.
        if ("text".equals(property) && (view instanceof TextView)) {
            ((TextView) view).setText(value);
        } else if ("enabled".equals(property) && (view instanceof View)) {
            ((View) view).setEnabled(("1".equals(value)) || ("true".equals(value)));
        } else if ("image".equals(property) && (view instanceof LazyImageView)) {
            PapayaWebView localPapayaWebView = owner.webView;
            // Without a web view, the base passed to createURL is null.
            URL localURL = HttpUtil.createURL(value, localPapayaWebView != null ? localPapayaWebView.getPapayaURL() : null);
            // A null URL from createURL leaves the image as it was, and no warning is logged.
            if (localURL != null)
                ((LazyImageView) view).setImageUrl(localURL.toString());
        } else {
            Logger.w("can't set %s of %s", property, view);
        }
    }
}
