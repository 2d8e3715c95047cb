/*
 * Reports the frame of the progress bar under viewKey as the text "[x, y, width, height]", built
 * from its absolute layout params. When no bar is registered under the key, it returns "[0, 0, 0,
 * 0]".
 */
package com.jalvedex.web;

import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.jalvedex.support.StringUtils;

import java.util.concurrent.Callable;

final class IndicatorFrameQuery implements Callable {

    private WebScriptBase owner;

    private String viewKey;

    IndicatorFrameQuery(WebScriptBase owner, String viewKey) {
        this.owner = owner;
        this.viewKey = viewKey;
    }

    public final Object call() {
        String str;
        ProgressBar localProgressBar = (ProgressBar) this.owner.progressBars.get(this.viewKey);
        if (localProgressBar != null) {
            // Reads back the position and size that CreateIndicatorTask or MoveIndicatorTask last
            // applied, cast to AbsoluteLayout params.
            AbsoluteLayout.LayoutParams localLayoutParams = (AbsoluteLayout.LayoutParams) localProgressBar.getLayoutParams();
            Object[] arrayOfObject = new Object[4];
            arrayOfObject[0] = Integer.valueOf(localLayoutParams.x);
            arrayOfObject[1] = Integer.valueOf(localLayoutParams.y);
            arrayOfObject[2] = Integer.valueOf(localLayoutParams.width);
            arrayOfObject[3] = Integer.valueOf(localLayoutParams.height);
            // For example, params with x 10, y 20, width 30 and height 40 give "[10, 20, 30, 40]".
            str = StringUtils.format("[%d, %d, %d, %d]", arrayOfObject);
        } else {
            str = "[0, 0, 0, 0]";
        }
        return str;
    }
}
