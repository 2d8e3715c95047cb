package com.jalvedex.support;

import android.graphics.drawable.Drawable;

import com.jalvedex.Papaya;

/**
 * A private chat with someone who is not a friend (despite the name, a peer, not a server). Kept
 * in AppServices.getPrivateChats(); sid is the peer's channel session id, 0 until the channel
 * names it.
 */
public final class ImServer extends ChatCard {

    public int sid;
    public int userId;
    public String displayName;

    public ImServer() {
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
