package com.jalvedex.support;

import com.jalvedex.Papaya;
import com.jalvedex.view.Action;

import java.util.ArrayList;

/**
 * Chat group cards are looked up by group id; the header stays reserved even with no cards.
 */
public final class FriendChatGroup extends CardGroup {

    public FriendChatGroup() {
        setName(Papaya.getString("friend_chatgroup"));
        setReserveGroupHeader(true);
        actions = new ArrayList<Action>();
        // Action ids 0 and 1 are the create and search entries, in that order.
        actions.add(new Action(0, null, Papaya.getString("create")));
        actions.add(new Action(1, null, Papaya.getString("search")));
    }

    /**
     * Linear scan returning the first match, or null when no card has this id.
     */
    public final ChatGroup findByGroupID(int groupId) {
        ChatGroup group;
        for (int i = 0; i < cards.size(); i++) {
            group = (ChatGroup) cards.get(i);
            if (group.groupId == groupId) {
                return group;
            }
        }
        return null;
    }

}
