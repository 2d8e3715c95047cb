package com.jalvedex.web;

import android.view.View;
import android.widget.TextView;

import com.jalvedex.view.LazyImageView;

import java.util.concurrent.Callable;

/**
 * view_type_property_: reads one named property of a registered view as a string: "text",
 * "enabled" ("1" or "0"), "image". Anything else reads "undefined".
 */
final class ViewPropertyQuery implements Callable {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    private String property;

    ViewPropertyQuery(WebScriptBase owner, int viewType, String viewKey, String property) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
        this.property = property;
    }

    public final Object call() {
        Object localObject = this.owner.findView(this.viewType, this.viewKey);
        // Each property is read only from the view kind that has it. "text" on a view that is not
        // a TextView, or "image" on one that is not a LazyImageView, reads "undefined", as a
        // missing view does.
        if (("text".equals(this.property)) && (localObject instanceof TextView))
            return ((TextView) localObject).getText().toString();
        if (("enabled".equals(this.property)) && (localObject instanceof View))
            return ((View) localObject).isEnabled() ? "1" : "0";
        if (("image".equals(this.property)) && (localObject instanceof LazyImageView))
            return ((LazyImageView) localObject).getImageUrl();
        return "undefined";
    }
}
