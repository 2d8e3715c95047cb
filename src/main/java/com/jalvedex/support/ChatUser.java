package com.jalvedex.support;

/**
 * A member of a chat room, as the channel lists it: user id, channel session id and display name.
 * Members are in the room, so they count as online.
 */
public class ChatUser extends PersonCard {

    public int userId;
    public int sid;
    public String displayName;

    public ChatUser() {
        state = 1;
    }

    @Override
    public final String getTitle() {
        return displayName;
    }
}
