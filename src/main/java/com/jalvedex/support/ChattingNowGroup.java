package com.jalvedex.support;

import com.jalvedex.Papaya;

import java.util.Iterator;

public final class ChattingNowGroup extends CardGroup {

    public ChattingNowGroup() {
        setName(Papaya.getString("chattingnow"));
        setReserveGroupHeader(true);
    }

    /**
     * Resets a card's chat state when it leaves this group. A room is sent message 23 with its id
     * and then logged out; a private chat is dropped from the session.
     */
    private void afterRemove(ChatCard chatCard) {
        if (chatCard != null) {
            chatCard.setEndLog(false);
            chatCard.setLogTime(-1L);
            chatCard.setPb(null);
            chatCard.setChatActive(false);
            chatCard.messages = null;
            if (chatCard instanceof ChatRoom) {
                ChatRoom chatRoom = (ChatRoom) chatCard;
                Papaya.send(23, Integer.valueOf(chatRoom.roomId));
                chatRoom.logout();
            } else if (chatCard instanceof ImServer) {
                Papaya.getSession().getPrivateChats().remove((ImServer) chatCard);
            }
        }
    }

    @Override
    public final synchronized boolean add(ChatCard card) {
        return super.add(card);
    }

    @Override
    public final void clear() {
        // Every card is torn down before the list is emptied. super.clear() runs last so the cards
        // can still be iterated.
        Iterator iterator = cards.iterator();
        while (iterator.hasNext()) {
            ChatCard chatCard = (ChatCard) iterator.next();
            afterRemove(chatCard);
        }
        super.clear();
    }

    @Override
    public final synchronized boolean insert(ChatCard card) {
        return super.insert(card);
    }

    @Override
    public final ChatCard remove(int index) {
        ChatCard chatCard = super.remove(index);
        if (chatCard != null) {
            afterRemove(chatCard);
        }
        return chatCard;
    }

    @Override
    public final boolean remove(ChatCard card) {
        boolean result = super.remove(card);
        // Teardown runs only when the card was actually removed.
        if (result && card != null) {
            afterRemove(card);
        }
        return result;
    }

}
