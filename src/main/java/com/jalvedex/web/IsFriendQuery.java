package com.jalvedex.web;

import com.jalvedex.support.UserSession;

import java.util.concurrent.Callable;

/**
 * isFriend_: 1 when the user is in the session's friend list, else 0.
 */
final class IsFriendQuery implements Callable {

    private int userId;

    IsFriendQuery(int userId) {
        this.userId = userId;
    }

    public final Object call() {
        // Reports 1 or 0, as the other queries here report flags.
        return Integer.valueOf(UserSession.getInstance().isFriend(this.userId) ? 1 : 0);
    }
}
