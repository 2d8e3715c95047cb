package com.jalvedex.support;

import android.graphics.drawable.Drawable;

import com.jalvedex.Papaya;

/**
 * A chat card of one person without a user card (UserCard): a chat room member, a private chat's
 * peer, a chat group message's sender or an IM contact. It shows the unknown avatar, has no time
 * label and is not grayed.
 */
public abstract class PersonCard extends ChatCard {

    @Override
    public final Drawable getDefaultDrawable() {
        return Papaya.getBitmapDrawable("avatar_unknown");
    }

    @Override
    public final String getTimeLabel() {
        return null;
    }

    /**
     * Not final, unlike the others: ImUser grays offline contacts.
     */
    @Override
    public boolean isGrayScaled() {
        return false;
    }
}
