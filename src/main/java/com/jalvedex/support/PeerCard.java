package com.jalvedex.support;

/**
 * The sender of a chat group message, as ChatGroup.getUserCard caches it: user id and name.
 */
public final class PeerCard extends PersonCard {

    public int userId;
    public String name;

    @Override
    public final String getTitle() {
        // The cached name; null until set.
        return name;
    }
}
