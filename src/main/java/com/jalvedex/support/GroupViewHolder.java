package com.jalvedex.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a group header of the friends list (layout ppy_friends_group): icon, label, the
 * expanded/collapsed mark and the row the group's action buttons go in.
 */
public final class GroupViewHolder {
    public final ImageView iconView;
    public final TextView labelView;
    public final ImageView expandIcon;
    public final LinearLayout actionContainer;

    /**
     * Looks each view up once per header. Each cast assumes the layout's view with that id has
     * that type, otherwise it throws ClassCastException.
     */
    public GroupViewHolder(View view) {
        iconView = (ImageView) view.findViewById(R.id("group_icon"));
        labelView = (TextView) view.findViewById(R.id("group_label"));
        expandIcon = (ImageView) view.findViewById(R.id("group_expand"));
        actionContainer = (LinearLayout) view.findViewById(R.id("group_actions"));
    }
}
