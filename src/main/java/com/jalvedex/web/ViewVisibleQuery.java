package com.jalvedex.web;

import android.view.View;

import java.util.concurrent.Callable;

/**
 * viewVisible_type_: 1 when the registered view is on screen (attached and visible), otherwise 0.
 */
final class ViewVisibleQuery implements Callable {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    ViewVisibleQuery(WebScriptBase owner, int viewType, String viewKey) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
    }

    public final Object call() {
        Object localObject = this.owner.findView(this.viewType, this.viewKey);
        // A view detached from its parent reads 0 even while its own visibility is VISIBLE.
        // INVISIBLE, GONE and a missing view also read 0.
        if ((localObject instanceof View) && (((View) localObject).getParent() != null) && (((View) localObject).getVisibility() == View.VISIBLE))
            return Integer.valueOf(1);
        return Integer.valueOf(0);
    }
}
