package com.jalvedex.support;

import com.jalvedex.Papaya;

public final class ChatRoomGroup extends CardGroup {

    public ChatRoomGroup() {
        setName(Papaya.getString("chatroom"));
        setReserveGroupHeader(true);
    }

    /**
     * Returns the first room with this id, or null.
     */
    public final ChatRoom findByRoomID(int roomId) {
        ChatRoom chatRoom;
        for (int i = 0; i < cards.size(); i++) {
            chatRoom = (ChatRoom) cards.get(i);
            if (chatRoom.roomId == roomId) {
                return chatRoom;
            }
        }
        return null;
    }

}
