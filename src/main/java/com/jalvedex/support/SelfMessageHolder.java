package com.jalvedex.support;

import android.view.View;
import android.widget.TextView;

import com.jalvedex.view.CardImageView;

/**
 * The views of a row of the user's own message (layout ppy_message_self): the date line above it,
 * the user's picture and the message bubble, whose colour is the one the user's chat theme picks.
 */
public final class SelfMessageHolder {
    /**
     * Bubble colours by theme number (ChatCard.getColor): 0, and -1 (none chosen), give the
     * default; higher numbers wrap around.
     */
    private static final int[] BUBBLE_COLORS = { 0xff3b7dd8, 0xff2e9e5b, 0xffd8873b, 0xffa04bd8, 0xffd83b5a, 0xff3bb8c8 };

    public final CardImageView imageView;
    public final TextView textView;
    private final TextView monthView;

    public SelfMessageHolder(View view) {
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
