package com.jalvedex.support;

import android.view.View;

/**
 * The views of a row of the user's own message (layout ppy_message_self): the date line above it,
 * the user's picture and the message bubble, whose colour is the one the user's chat theme picks.
 */
public final class SelfMessageHolder extends MessageHolder {
    /**
     * These are opaque ARGB colours (alpha 0xff), handed to MessageHolder to pick from by chat
     * theme.
     */
    private static final int[] BUBBLE_COLORS = { 0xff3b7dd8, 0xff2e9e5b, 0xffd8873b, 0xffa04bd8, 0xffd83b5a, 0xff3bb8c8 };

    public SelfMessageHolder(View view) {
        super(view, BUBBLE_COLORS);
    }
}
