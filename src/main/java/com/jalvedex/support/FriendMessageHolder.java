package com.jalvedex.support;

import android.view.View;

/**
 * The views of a row of a message from someone else (layout ppy_message_friend): the date line
 * above it, the sender's picture and the message bubble, in the colour of the sender's card.
 */
public final class FriendMessageHolder extends MessageHolder {
    /**
     * Six opaque ARGB colours (alpha 0xff) handed to MessageHolder for the message bubbles.
     */
    private static final int[] BUBBLE_COLORS = { 0xffe2e2e2, 0xffbcd6f4, 0xffc4ecd2, 0xfff6dcc0, 0xffe4ccf4, 0xfff4c8d0 };

    public FriendMessageHolder(View view) {
        super(view, BUBBLE_COLORS);
    }
}
