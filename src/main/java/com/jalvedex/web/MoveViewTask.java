package com.jalvedex.web;

import android.view.View;

import com.jalvedex.support.ViewUtils;

/**
 * viewSet_type_x_y_w_h_: places a registered view. Unlike the other frame tasks, its call site
 * passes x, y, w, h; they are handed on in the w, h, x, y order of rawAbsoluteLayoutParams.
 */
final class MoveViewTask implements Runnable {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    private int x;

    private int y;

    private int width;

    private int height;

    /**
     * viewType is only handed on to findView, together with the key.
     */
    MoveViewTask(WebScriptBase owner, int viewType, String viewKey, int x, int y, int width, int height) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void run() {
        // Results that are not Views, null included, are skipped without a warning.
        Object localObject = this.owner.findView(this.viewType, this.viewKey);
        if (localObject instanceof View)
            ((View) localObject).setLayoutParams(ViewUtils.rawAbsoluteLayoutParams(this.owner.getOwnerActivity(), this.width, this.height, this.x, this.y));
    }
}
