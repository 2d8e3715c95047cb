package com.jalvedex.support;

/**
 * A private chat with someone who is not a friend (despite the name, a peer, not a server). Kept
 * in AppServices.getPrivateChats(); sid is the peer's channel session id, 0 until the channel
 * names it. It has a room member's fields and title (ChatUser).
 */
public final class ImServer extends ChatUser {
}
