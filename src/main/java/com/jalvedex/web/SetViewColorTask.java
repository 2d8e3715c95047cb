package com.jalvedex.web;

import android.view.View;
import android.widget.TextView;

import com.jalvedex.support.Logger;

/**
 * viewSetColor_type_property_color_alpha_: sets a colour property of a registered view,
 * "textColor" (labels and text fields) or "backgroundColor". The colour is 0xRRGGBB and the alpha
 * 0-255. The call site hands the page's (color, alpha) over as (alpha, color), so the constructor
 * takes them in that order.
 */
final class SetViewColorTask implements Runnable {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    private String property;

    private int alpha;

    private int color;

    SetViewColorTask(WebScriptBase owner, int viewType, String viewKey, String property, int alpha, int color) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
        this.property = property;
        this.alpha = alpha;
        this.color = color;
    }

    public final void run() {
        Object localObject = this.owner.findView(this.viewType, this.viewKey);
        // Example: color 0xFF8800 and alpha 128 give 0x80FF8800. Only the low 24 bits of color are
        // kept, and alpha's bits above 8 shift out, so 256 gives full transparency.
        int argb = (this.alpha << 24) | (this.color & 0xffffff);
        // A missing view (null fails instanceof), a view of the wrong type or an unknown property
        // only logs a warning.
        if (("textColor".equals(this.property)) && (localObject instanceof TextView))
            ((TextView) localObject).setTextColor(argb);
        else if (("backgroundColor".equals(this.property)) && (localObject instanceof View))
            ((View) localObject).setBackgroundColor(argb);
        else
            Logger.w("can't set color %s of %s", this.property, localObject);
    }
}
