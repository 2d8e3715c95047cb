package com.jalvedex.support;

import android.graphics.drawable.Drawable;

import com.jalvedex.Papaya;

/**
 * The sender of a chat group message, as ChatGroup.getUserCard caches it: user id and name.
 */
public final class PeerCard extends ChatCard {

    public int userId;
    public String name;

    @Override
    public final Drawable getDefaultDrawable() {
        return Papaya.getBitmapDrawable("avatar_unknown");
    }

    @Override
    public final String getTimeLabel() {
        return null;
    }

    @Override
    public final String getTitle() {
        return name;
    }

    @Override
    public final boolean isGrayScaled() {
        return false;
    }
}
