package com.jalvedex.support;

import android.view.View;
import android.widget.TextView;

/**
 * The views of a system message row (layout ppy_message_system): its text.
 */
public final class SystemMessageHolder {
    public final TextView textView;

    public SystemMessageHolder(View view) {
        // The holder keeps the view, so the lookup is done once per row view.
        textView = (TextView) view.findViewById(R.id("message_text"));
    }
}
