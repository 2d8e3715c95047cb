package com.jalvedex.support;

import android.view.View;
import android.widget.TextView;

import com.jalvedex.view.CardImageView;

/**
 * The views of a row of a message from someone else (layout ppy_message_friend): the date line
 * above it, the sender's picture and the message bubble, in the colour of the sender's card.
 */
public final class FriendMessageHolder {
    /**
     * Bubble colours by theme number (ChatCard.getColor): 0, and -1 (none chosen), give the
     * default; higher numbers wrap around.
     */
    private static final int[] BUBBLE_COLORS = { 0xffe2e2e2, 0xffbcd6f4, 0xffc4ecd2, 0xfff6dcc0, 0xffe4ccf4, 0xfff4c8d0 };

    public final CardImageView imageView;
    public final TextView textView;
    private final TextView monthView;

    public FriendMessageHolder(View view) {
        imageView = (CardImageView) view.findViewById(R.id("message_avatar"));
        textView = (TextView) view.findViewById(R.id("message_text"));
        monthView = (TextView) view.findViewById(R.id("message_month"));
    }

    public void removeMonth() {
        monthView.setVisibility(View.GONE);
    }

    public void setBubbleBackground(int color) {
        textView.setBackgroundColor(BUBBLE_COLORS[color < 0 ? 0 : color % BUBBLE_COLORS.length]);
    }

    /**
     * Shows the date line (e.g. "Mar 4", "Today") above the message.
     */
    public void setMonth(String month) {
        monthView.setText(month);
        monthView.setVisibility(View.VISIBLE);
    }
}
