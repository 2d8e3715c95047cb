package com.jalvedex.support;

import android.graphics.drawable.Drawable;

import com.jalvedex.Papaya;

/**
 * A member of a chat room, as the channel lists it: user id, channel session id and display name.
 * Members are in the room, so they count as online.
 */
public final class ChatUser extends ChatCard {

    public int userId;
    public int sid;
    public String displayName;

    public ChatUser() {
        state = 1;
    }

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
        return displayName;
    }

    @Override
    public final boolean isGrayScaled() {
        return false;
    }
}
