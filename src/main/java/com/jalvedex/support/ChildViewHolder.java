package com.jalvedex.support;

import android.view.View;
import android.widget.TextView;

import com.jalvedex.view.BadgeView;
import com.jalvedex.view.CardImageView;

/**
 * The views of a card row of the friends list (layout ppy_friends_child): picture, title, subtitle
 * (status text or presence), time label and unread badge.
 */
public final class ChildViewHolder {
    public final CardImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView timeLabelView;
    public final BadgeView badgeView;

    public ChildViewHolder(View view) {
        imageView = (CardImageView) view.findViewById(R.id("friend_avatar"));
        titleView = (TextView) view.findViewById(R.id("friend_title"));
        subtitleView = (TextView) view.findViewById(R.id("friend_subtitle"));
        timeLabelView = (TextView) view.findViewById(R.id("friend_time"));
        badgeView = (BadgeView) view.findViewById(R.id("friend_badge"));
    }
}
