package com.jalvedex.support;

import android.view.View;
import android.widget.TextView;

import com.jalvedex.view.CardImageView;

/**
 * The views of a row of a chat message with a picture (FriendMessageHolder, SelfMessageHolder):
 * the date line above it, the picture and the message bubble, coloured from the kind's colours.
 */
public abstract class MessageHolder {
    public final CardImageView imageView;
    public final TextView textView;
    private final TextView monthView;
    private final int[] bubbleColors;

    /**
     * bubbleColors: bubble colours by theme number (ChatCard.getColor): 0, and -1 (none chosen),
     * give the first; higher numbers wrap around.
     */
    protected MessageHolder(View view, int[] bubbleColors) {
        imageView = (CardImageView) view.findViewById(R.id("message_avatar"));
        textView = (TextView) view.findViewById(R.id("message_text"));
        monthView = (TextView) view.findViewById(R.id("message_month"));
        this.bubbleColors = bubbleColors;
    }

    /**
     * setMonth must run again to show the date line on a row that is reused.
     */
    public void removeMonth() {
        monthView.setVisibility(View.GONE);
    }

    public void setBubbleBackground(int color) {
        // With 3 colours, 4 gives index 1, and -1 or any other negative gives index 0. An empty
        // array throws.
        textView.setBackgroundColor(bubbleColors[color < 0 ? 0 : color % bubbleColors.length]);
    }

    /**
     * Shows the date line (e.g. "Mar 4", "Today") above the message.
     */
    public void setMonth(String month) {
        monthView.setText(month);
        monthView.setVisibility(View.VISIBLE);
    }
}
