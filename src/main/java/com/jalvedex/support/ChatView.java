package com.jalvedex.support;

import com.jalvedex.chat.ChatActivity;

/**
 * Passes unread-message news on to the chat screens: the web pages poll
 * ChatActivity.refreshNeeded (WebScriptBase.isRefreshChat) and then read the unread counts, and the
 * open chat screen follows its card through the card's monitors.
 */
public final class ChatView {

    private ChatView() {
    }

    /**
     * A message came in for a chat that is not the active one.
     */
    public static void indicateUnread(ChatCard from, CharSequence message) {
        if (Logger.verbose)
            Logger.d("unread message from %s: %s", from != null ? from.getTitle() : null, message);
        refreshUnread();
    }

    /**
     * An unread count changed.
     */
    public static void refreshUnread() {
        ChatActivity.refreshNeeded = true;
    }
}
