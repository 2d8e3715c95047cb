package com.jalvedex.web;

import android.view.View;
import android.widget.AbsoluteLayout;

import com.jalvedex.support.StringUtils;

import java.util.concurrent.Callable;

/**
 * viewFrame_type_: reports a registered view's frame as "[x, y, width, height]".
 */
final class ViewFrameQuery implements Callable {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    ViewFrameQuery(WebScriptBase owner, int viewType, String viewKey) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
    }

    /**
     * An unknown view, or one not placed with absolute layout parameters, reports an all-zero frame.
     */
    public final Object call() {
        Object localObject = this.owner.findView(this.viewType, this.viewKey);
        // Both checks guard the casts below. A view laid out with other parameters has no x and y
        // to report, so it reads the all-zero frame, as a missing view does.
        if ((localObject instanceof View) && (((View) localObject).getLayoutParams() instanceof AbsoluteLayout.LayoutParams)) {
            AbsoluteLayout.LayoutParams localLayoutParams = (AbsoluteLayout.LayoutParams) ((View) localObject).getLayoutParams();
            // For example, a view at x 10 and y 20 that is 100 wide and 50 high reads "[10, 20,
            // 100, 50]".
            return StringUtils.format("[%d, %d, %d, %d]", new Object[] { Integer.valueOf(localLayoutParams.x),
                    Integer.valueOf(localLayoutParams.y), Integer.valueOf(localLayoutParams.width), Integer.valueOf(localLayoutParams.height) });
        }
        return "[0, 0, 0, 0]";
    }
}
