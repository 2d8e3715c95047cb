package com.jalvedex.support;

import java.util.ArrayList;

/**
 * Keeps at most 200 messages by dropping the entry at index 0 on overflow.
 */
public final class MessageList extends ArrayList {

    private int unread;

    public final boolean add(ChatMessage object) {
        boolean result = super.add(object);
        // With append, the oldest message at the front is the one dropped.
        if (size() > 200) {
            remove(0);
        }
        return result;
    }

    @Override
    public final boolean add(Object object) {
        return add((ChatMessage) object);
    }

    public final int getUnread() {
        return unread;
    }

    public final void increaseUnread() {
        setUnread(unread + 1);
    }

    /**
     * Insert puts the message at the front, so on overflow the message just inserted is removed
     * again.
     */
    public final boolean insert(ChatMessage object) {
        super.add(0, object);
        if (size() > 200) {
            remove(0);
        }
        return true;
    }

    public final void removeAllMessages() {
        clear();
        unread = 0;
    }

    /**
     * Every change to the unread count refreshes the chat view's unread display.
     */
    public final void setUnread(int count) {
        unread = count;
        ChatView.refreshUnread();
    }

}
