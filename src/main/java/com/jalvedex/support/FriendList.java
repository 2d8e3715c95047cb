/*
 * Keeps friend cards as a named card list with a reserved group header, filled from flat JSON
 * arrays of id/name pairs. Lookups scan the cards in order by user id, so isFriend and
 * updateMiniblog each walk the list.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;

import org.json.JSONArray;

import java.util.ArrayList;

public final class FriendList extends UserCardList {
    public FriendList() {
        setName(Papaya.getString("Papayafriends"));
        setReserveGroupHeader(true);
    }

    // entries come as (user id, name) pairs starting at the given index
    public final void addUserFromJSON(JSONArray users, int start) {
        if (users == null)
            return;
        // Steps by two: with start 1 and [x, 7, "a", 9, "b"] it adds (7, a) and (9, b). A trailing
        // id with no name gets optString's empty string.
        for (int i = start; i < users.length(); i += 2)
            add(new UserCard(users.optInt(i), users
                    .optString(i + 1)));
    }

    public final UserCard findByUserID(int userId) {
        for (int i = 0; i < this.cards.size(); i++) {
            UserCard userCard = (UserCard) this.cards.get(i);
            if (userCard.getUserID() == userId)
                return userCard;
        }

        // null when no card has this id.
        return null;
    }

    public final boolean isFriend(int userId) {
        return findByUserID(userId) != null;
    }

    public final ArrayList listUsers() {
        // Returns a copy, so callers can iterate while the card list changes.
        return new ArrayList(this.cards);
    }

    public final void updateMiniblog(int userId, String miniblog,
                                     int secondsAgo) {
        UserCard userCard = findByUserID(userId);
        if (userCard != null) {
            userCard.miniblog = miniblog;
            // Stored in epoch seconds: a post 30 seconds old, read at 1000000, gives 999970.
            userCard.miniblogTime = (System.currentTimeMillis() / 1000L - secondsAgo);
        }
    }
}
