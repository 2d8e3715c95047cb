package com.jalvedex.web;

import android.content.DialogInterface;

import com.jalvedex.support.Clearable;
import com.jalvedex.support.ViewUtils;

/**
 * viewDestroy_type_: takes a registered view off the screen, releases it as the registry's clear
 * does, and forgets it.
 */
final class DestroyViewTask implements Runnable {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    DestroyViewTask(WebScriptBase owner, int viewType, String viewKey) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
    }

    public final void run() {
        Object localObject = this.owner.findView(this.viewType, this.viewKey);
        if (localObject == null)
            return;
        // Taken off screen and released before removeView, so the registry forgets it only after
        // it is detached.
        ViewUtils.removeFromSuperView(localObject);
        if (localObject instanceof Clearable)
            ((Clearable) localObject).clear();
        // A registered dialog is also dismissed.
        if (localObject instanceof DialogInterface)
            ((DialogInterface) localObject).dismiss();
        this.owner.removeView(this.viewType, this.viewKey);
    }
}
