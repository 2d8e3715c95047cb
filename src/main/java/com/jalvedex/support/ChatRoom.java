package com.jalvedex.support;

import android.graphics.drawable.Drawable;

import com.jalvedex.Papaya;

public final class ChatRoom extends ChatCard {

    public String name;
    public String subject;
    public CardGroup users;
    public int maxUsers;
    public int userCount;
    public int roomId;

    public ChatRoom() {
        users = new CardGroup();
    }

    /**
     * Any existing entry with the same id is removed first, so no user is listed twice.
     */
    public final void addUser(ChatUser user) {
        removeUser(user.userId);
        users.add(user);
        userCount = users.size();
    }

    public final ChatUser findUser(int uid) {
        ChatUser cu;
        for (int i = 0; i < users.size(); i++) {
            cu = (ChatUser) users.get(i);
            if (cu.userId == uid) {
                return cu;
            }
        }
        return null;
    }

    @Override
    public final Drawable getDefaultDrawable() {
        return Papaya.getBitmapDrawable("chatroom_default");
    }

    @Override
    public final String getTimeLabel() {
        return null;
    }

    @Override
    public final String getTitle() {
        // The title reads as "name (count/max)".
        return StringUtils.format("%s (%d/%d)", name, userCount, maxUsers);
    }

    @Override
    public final boolean isGrayScaled() {
        // A room shows grayed out when its state is 0, which logout sets.
        return state == 0;
    }

    /**
     * The user list is cleared, but userCount only drops by one and never goes below 1. The count
     * shown in the title therefore stays close to the last known value.
     */
    public final void logout() {
        state = 0;
        users.clear();
        if (userCount > 1) {
            userCount -= 1;
        }
    }

    /**
     * Only the first match is removed. userCount is set again from the list size even when nothing
     * matched.
     */
    public final ChatUser removeUser(int uid) {
        ChatUser removed = null;

        for (int i = 0; i < users.size(); i++) {
            if (((ChatUser) users.get(i)).userId == uid) {
                removed = (ChatUser) users.remove(i);
                break;
            }
        }
        userCount = users.size();
        return removed;
    }

}
