package com.jalvedex.web;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalvedex.support.ViewUtils;

/**
 * viewHide_type_animated_: takes a registered view off the screen, keeping it registered. When
 * animated is positive it fades out first and is removed when the fade ends.
 */
final class HideViewTask implements Runnable, Animation.AnimationListener {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    private int animated;

    private View fadingView;

    HideViewTask(WebScriptBase owner, int viewType, String viewKey, int animated) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
        this.animated = animated;
    }

    public final void run() {
        // findView may return something other than a View; only Views can fade, the rest go
        // straight to removal.
        Object localObject = this.owner.findView(this.viewType, this.viewKey);
        // A detached view is not animated, since a view with no parent shows no fade.
        if ((this.animated > 0) && (localObject instanceof View) && (((View) localObject).getParent() != null)) {
            // Kept in a field because onAnimationEnd receives only the animation, not the view.
            this.fadingView = (View) localObject;
            Animation localAnimation = AnimationUtils.loadAnimation(this.fadingView.getContext(), android.R.anim.fade_out);
            localAnimation.setAnimationListener(this);
            this.fadingView.startAnimation(localAnimation);
        } else {
            ViewUtils.removeFromSuperView(localObject);
        }
    }

    public final void onAnimationEnd(Animation animation) {
        // Removal waits for the fade to end; removing earlier would cut the animation off.
        ViewUtils.removeFromSuperView(this.fadingView);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
