package com.jalvedex.web;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.jalvedex.support.ViewUtils;

/**
 * viewShow_type_parent_animated_: puts a registered view into the parent frame (0 the web view,
 * other frames the web view's parent), fading it in when animated is positive.
 */
final class ShowViewTask implements Runnable {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    private int parentType;

    private int animated;

    ShowViewTask(WebScriptBase owner, int viewType, String viewKey, int parentType, int animated) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
        this.parentType = parentType;
        this.animated = animated;
    }

    public final void run() {
        Object localObject = this.owner.findView(this.viewType, this.viewKey);
        ViewGroup localViewGroup = this.owner.findParent(this.parentType);
        // A missing view, a non-View object or an unknown parent type drops the call, and nothing
        // is logged.
        if ((!(localObject instanceof View)) || (localViewGroup == null))
            return;
        View localView = (View) localObject;
        // The fade starts only after the add, so it runs on an attached view; zero or negative
        // animated shows the view at once.
        ViewUtils.addView(localViewGroup, localView);
        if (this.animated > 0)
            localView.startAnimation(AnimationUtils.loadAnimation(localView.getContext(), android.R.anim.fade_in));
    }
}
