/*
 * Handles the accept button of the chat-room rules dialog. It finds the room's group and child
 * positions in the adapter's visible lists, records the room id as accepted so later taps skip the
 * dialog, and opens the chat.
 */
package com.jalvedex.support;

import android.content.DialogInterface;

final class RoomRuleAcceptListener implements DialogInterface.OnClickListener {
    private FriendsListAdapter adapter;
    private AppServices session;
    private ChatRoom chatRoom;

    RoomRuleAcceptListener(FriendsListAdapter friendslistadapter,
                           AppServices appservices, ChatRoom chatroom) {
        this.adapter = friendslistadapter;
        this.session = appservices;
        this.chatRoom = chatroom;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Positions are computed at click time because the lists may have been refreshed while the
        // dialog was open.
        int groupPosition = adapter.cardLists.indexOf(session.getChatRooms());
        int childPosition = session.getChatRooms().indexOf(chatRoom);
        session.getAcceptedChatRoomRules().add(chatRoom.roomId);
        adapter.startChat(groupPosition, childPosition);
    }
}
