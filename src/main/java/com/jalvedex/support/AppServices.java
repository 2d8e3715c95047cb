package com.jalvedex.support;

import android.content.Intent;

import com.jalvedex.Papaya;
import com.jalvedex.chat.ChatActivity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The session service (Papaya.getSession()): the signed-in user's friends, chats, chat rooms,
 * chat groups and IM accounts, kept up to date from the message channel, plus the chat actions
 * the screens and web pages start.
 *
 * Channel commands it handles (s->c) and sends (c->s); numbers, strings, Integer values, lists as
 * Vector; times are server seconds, 0 meaning now:
 * <ul>
 * <li>4 s->c [4, accountId, serverId, name, token, state] an IM account, added or changed (state 1
 * signed out, 2 signing in, 3 signed in, 4 failed); c->s [4, serverId, name, token] signs in.</li>
 * <li>5 s->c [5, accountId] the IM account was signed out; c->s [5, accountId] signs out.</li>
 * <li>6 s->c [6, accountId, userName, state] presence (0-3) of an IM contact.</li>
 * <li>7 s->c [7, accountId, userName, text, time] an IM message; c->s [7, accountId, userName, text].</li>
 * <li>88 s->c [88, serverId] the IM account was deleted; c->s [88, serverId] deletes it.</li>
 * <li>10 s->c [10, uid, state] a friend's presence: 0 offline, 1 online, 2 idle, 3 busy.</li>
 * <li>11 s->c [11, uid, text, secondsAgo] a friend's status text.</li>
 * <li>20 s->c [20, fromUid, fromSid, fromName, text, time] a message from a friend, or a private
 * message; c->s [20, toUid, text].</li>
 * <li>21 c->s [21, uid] opens a private chat; s->c [21, uid, sid, name] names its peer.</li>
 * <li>30 s->c [30, roomId, name, subject (room rules) or null, maxUsers, userCount] a chat room.</li>
 * <li>31 c->s [31, roomId] joins; s->c [31, roomId, [uid, sid, name, ...]] joined, with the members.</li>
 * <li>32 s->c [32, roomId, uid, sid, name] a member came in; 33 s->c [33, roomId, uid] one left.</li>
 * <li>34 s->c [34, roomId, fromUid, fromSid, fromName, text, time] a room message (to the other
 * members); c->s [34, roomId, text]. c->s [23, roomId] leaves, [48, roomId, uid] invites.</li>
 * <li>40 s->c [40, groupId, name, description, flags, administrator 0/1] a chat group of the user.</li>
 * <li>41 s->c [41, groupId, fromUid, fromName, text, time] a group message (to the other members);
 * c->s [41, groupId, text]. c->s [315, groupId, 1/0] mutes or unmutes it.</li>
 * <li>50 c->s [50, kind, id, logTime] asks for older chat records of a user (kind 1, id uid) or a
 * group (kind 2, id groupId), logTime -1 for the newest; s->c [50, kind, id, endLog 0/1, logTime,
 * [fromUid, fromName, text, time, ...]] oldest first, logTime being the one to ask with next.</li>
 * <li>109 s->c [109, [feature, visible, ...]] feature visibility (DatabaseManager asks with
 * c->s [109, feature]); 110 s->c [110, dbId, scope, sql, 0, [args]] a database update.</li>
 * </ul>
 */
public final class AppServices implements ServerResponseHandler, DataStateDelegate {
    public static final int CMD_IM_ACCOUNT = 4;
    public static final int CMD_IM_SIGN_OUT = 5;
    public static final int CMD_IM_PRESENCE = 6;
    public static final int CMD_IM_MESSAGE = 7;
    public static final int CMD_IM_DELETE = 88;
    public static final int CMD_PRESENCE = 10;
    public static final int CMD_MINIBLOG = 11;
    public static final int CMD_PRIVATE_MESSAGE = 20;
    public static final int CMD_PEER = 21;
    public static final int CMD_ROOM = 30;
    public static final int CMD_ROOM_JOIN = 31;
    public static final int CMD_ROOM_USER_IN = 32;
    public static final int CMD_ROOM_USER_OUT = 33;
    public static final int CMD_ROOM_MESSAGE = 34;
    public static final int CMD_GROUP = 40;
    public static final int CMD_GROUP_MESSAGE = 41;
    public static final int CMD_CHAT_RECORD = 50;
    public static final int CMD_FEATURE_VISIBLE = 109;
    public static final int CMD_DB_PUSH = 110;

    /**
     * Told about the user's own account actions.
     */
    public interface UserActionDelegate {
        void userDidLogout();
    }

    /**
     * The signed-in user's own card, under all four names: the sender of self messages
     * (selfCard), the current user (currentUser), the card UserSession.setUID passes each uid to
     * (tracker), and the holder of the own bubble colour a web page picks when a chat starts
     * (chatTheme), which ChatAdapter reads back through selfCard.
     */
    public static final UserCard selfCard = new UserCard();
    /**
     * These are aliases, not copies: tracker.setUserID(0) in userDidLogout also resets the id of
     * selfCard and currentUser.
     */
    public static final UserCard currentUser = selfCard;
    public static final UserCard tracker = selfCard;
    public static final UserCard chatTheme = selfCard;

    /**
     * Static, so every AppServices instance notifies the same monitors.
     */
    public static final DataState dataState = new DataState();

    /**
     * After a logout the user is remembered as logged out, the session and the channel end, and a
     * new login starts, which tells the server about the logout (LoginRequest "islogout").
     */
    public static final UserActionDelegate userActionDelegate = new UserActionDelegate() {
        @Override
        public void userDidLogout() {
            // Written before tryLogin below, which starts the login that reports the logout.
            DataCodec.write("papayaaccountlogout", DataCodec.dumps(Integer.valueOf(1)));
            UserSession.getInstance().clear();
            // This clears the user's own card id too, since tracker is selfCard.
            tracker.setUserID(0);
            Papaya.messageChannel.close();
            Papaya.viewCache.tryLogin();
        }
    };

    private final ChattingNowGroup chattings = new ChattingNowGroup();
    /**
     * All friends; appFriends and nonappFriends split them by whether they use this app, and
     * share the same cards.
     */
    private final FriendList friends = new FriendList();
    private final FriendList appFriends = new FriendList();
    private final FriendList nonappFriends = new FriendList();
    private final FriendChatGroup chatGroups = new FriendChatGroup();
    private final ChatRoomGroup chatRooms = new ChatRoomGroup();
    private final UserCardList contacts = new UserCardList();
    private final ServerGroupList privateChats = new ServerGroupList();
    private final ImAccountList imAccounts = new ImAccountList();
    /**
     * Users who are not friends but may chat privately with the user.
     */
    private final Set<Integer> privateChatWhiteList = new HashSet<Integer>();
    /**
     * Only cleared here; callers fill it through getAcceptedChatRoomRules.
     */
    private final Set<Integer> acceptedChatRoomRules = new HashSet<Integer>();

    public AppServices() {
        // an empty contacts group shows no header
        contacts.setReserveGroupHeader(false);
        // online, so the user's own picture (self messages) is not grayed as an offline friend's
        selfCard.setState(1);
    }

    private static long toMillis(Object seconds) {
        // Multiplied as long: 1,300,000,000 s times 1000 would overflow an int. 0 stays 0, meaning
        // now.
        return StringUtils.intValue(seconds) * 1000L;
    }

    /**
     * Drops everything the session knows; rooms still joined are left on the way (ChattingNowGroup).
     */
    private void clearCards() {
        chattings.clear();
        friends.clear();
        appFriends.clear();
        nonappFriends.clear();
        chatGroups.clear();
        chatRooms.clear();
        contacts.clear();
        privateChats.clear();
        imAccounts.clear();
        // After this a non-friend gets through command 20 again only once startChat lets them in.
        privateChatWhiteList.clear();
        acceptedChatRoomRules.clear();
    }

    /**
     * Signs the account out here: its contacts go, and so do their chats.
     */
    public final void closeIM(ImAccount account) {
        // State 1 is signed out, as command 4 in the class list gives it.
        account.setImState(1);
        ArrayList cards = chattings.toList();
        for (int i = 0; i < cards.size(); i++) {
            ChatCard card = (ChatCard) cards.get(i);
            // Matched by identity, so only this account's contacts lose their chats; friends,
            // rooms and other accounts keep theirs.
            if ((card instanceof ImUser) && (((ImUser) card).account == account))
                chattings.remove(card);
        }
        fireDataStateChanged();
    }

    private ImAccount findImAccount(int accountId) {
        for (int i = 0; i < imAccounts.size(); i++) {
            ImAccount account = (ImAccount) imAccounts.get(i);
            if (account.accountId == accountId)
                return account;
        }
        return null;
    }

    private ImServer findPrivateChat(int userId) {
        ArrayList cards = privateChats.toList();
        for (int i = 0; i < cards.size(); i++) {
            ImServer peer = (ImServer) cards.get(i);
            if (peer.userId == userId)
                return peer;
        }
        return null;
    }

    /**
     * The chat with a user: the friend's card, else the private chat, or null.
     */
    private ChatCard findUserChat(int userId) {
        // A friend's card wins over a private chat with the same uid.
        ChatCard card = friends.findByUserID(userId);
        return card != null ? card : findPrivateChat(userId);
    }

    private void fireChatChanged(ChatCard card) {
        card.fireDataStateChanged();
        chattings.fireDataStateChanged();
        fireDataStateChanged();
    }

    public final void fireDataStateChanged() {
        dataState.fireDataStateChanged();
    }

    public final Set<Integer> getAcceptedChatRoomRules() {
        return acceptedChatRoomRules;
    }

    public final FriendList getAppFriends() {
        return appFriends;
    }

    /**
     * The groups the friends screen lists, in order: chatting now, friends, chat groups, chat
     * rooms, contacts, then one group per IM account.
     */
    public final List getCardLists() {
        // Room for the five fixed groups plus one per IM account.
        ArrayList lists = new ArrayList(5 + imAccounts.size());
        lists.add(chattings);
        lists.add(friends);
        lists.add(chatGroups);
        lists.add(chatRooms);
        lists.add(contacts);
        // Each IM account is its own group, listed after contacts.
        lists.addAll(imAccounts);
        return lists;
    }

    public final ChatRoomGroup getChatRooms() {
        return chatRooms;
    }

    public final ChattingNowGroup getChattings() {
        return chattings;
    }

    public final UserCardList getContacts() {
        return contacts;
    }

    public final String getDispname() {
        return UserSession.getInstance().getNickname();
    }

    public final FriendList getFriends() {
        return friends;
    }

    public final FriendList getNonappFriends() {
        return nonappFriends;
    }

    public final Set<Integer> getPrivateChatWhiteList() {
        return privateChatWhiteList;
    }

    public final ServerGroupList getPrivateChats() {
        return privateChats;
    }

    public final int getUserID() {
        return UserSession.getInstance().getUID();
    }

    private void handleChatRecord(Vector params) {
        int kind = StringUtils.sgetInt(params, 1);
        int id = StringUtils.sgetInt(params, 2);
        // Any kind but 2 is taken as a user chat.
        ChatCard card = kind == 2 ? chatGroups.findByGroupID(id) : findUserChat(id);
        if (card == null) {
            Logger.w("chat records for an unknown chat %d/%d", Integer.valueOf(kind), Integer.valueOf(id));
            return;
        }
        Vector records = (Vector) StringUtils.sget(params, 5);
        if (records != null) {
            // the records come oldest first; each goes in front of what the chat holds
            for (int i = records.size() - 4; i >= 0; i -= 4) {
                int fromUid = StringUtils.sgetInt(records, i);
                String text = (String) StringUtils.sget(records, i + 2);
                long time = toMillis(StringUtils.sget(records, i + 3));
                // Own records are recognised by uid and shown as self messages. Others get the
                // member's card in a group and the chat's own card in a user chat.
                if (fromUid == getUserID())
                    card.insertSelfMessage(text, time);
                else if (card instanceof ChatGroup)
                    card.insertChatMessage(text, ((ChatGroup) card).getUserCard(fromUid, (String) StringUtils.sget(records, i + 1)), 0, time);
                else
                    card.insertChatMessage(text, card, 0, time);
            }
        }
        // endLog set means there are no older records; logTime is what the next request asks with.
        card.setEndLog(StringUtils.sgetInt(params, 3) != 0);
        card.setLogTime(StringUtils.sgetInt(params, 4));
        // Ends the progress bar that requestChatRecord started.
        card.dismissPB();
        fireChatChanged(card);
    }

    private void handleImCommand(int cmd, Vector params) {
        // Handled apart, since item 1 of command 88 is a serverId, not an accountId.
        if (cmd == CMD_IM_DELETE) {
            int serverId = StringUtils.sgetInt(params, 1);
            // Walks backwards so remove(i) skips nothing; every account on that server goes.
            for (int i = imAccounts.size() - 1; i >= 0; i--) {
                ImAccount account = (ImAccount) imAccounts.get(i);
                if (account.serverId == serverId) {
                    imAccounts.remove(i);
                    // closeIM also ends the account's chats and notifies again.
                    closeIM(account);
                }
            }
            fireDataStateChanged();
            return;
        }
        int accountId = StringUtils.sgetInt(params, 1);
        ImAccount account = findImAccount(accountId);
        if (cmd == CMD_IM_ACCOUNT) {
            // Only command 4 creates an account; the other IM commands need it known.
            if (account == null) {
                account = new ImAccount();
                account.accountId = accountId;
                imAccounts.add(account);
            }
            account.serverId = StringUtils.sgetInt(params, 2);
            account.name = (String) StringUtils.sget(params, 3);
            account.token = (String) StringUtils.sget(params, 4);
            account.setImState(StringUtils.sgetInt(params, 5));
            fireDataStateChanged();
        } else if (account == null) {
            Logger.w("unknown IM account %d in command %d", Integer.valueOf(accountId), Integer.valueOf(cmd));
        } else if (cmd == CMD_IM_SIGN_OUT) {
            closeIM(account);
        } else if (cmd == CMD_IM_PRESENCE) {
            account.getIMUser((String) StringUtils.sget(params, 2)).setState(StringUtils.sgetInt(params, 3));
            account.sort();
            fireDataStateChanged();
        } else if (cmd == CMD_IM_MESSAGE) {
            ImUser user = account.getIMUser((String) StringUtils.sget(params, 2));
            // The contact is both the chat and the sender.
            user.addChatMessage((String) StringUtils.sget(params, 3), user, 0, toMillis(StringUtils.sget(params, 4)));
            fireChatChanged(user);
        }
    }

    private void handleRoomCommand(int cmd, Vector params) {
        int roomId = StringUtils.sgetInt(params, 1);
        ChatRoom room = chatRooms.findByRoomID(roomId);
        // Only command 30 creates a room; the other room commands need it known.
        if (cmd == CMD_ROOM) {
            if (room == null) {
                room = new ChatRoom();
                room.roomId = roomId;
                chatRooms.add(room);
            }
            room.name = (String) StringUtils.sget(params, 2);
            room.subject = (String) StringUtils.sget(params, 3);
            room.maxUsers = StringUtils.sgetInt(params, 4);
            room.userCount = StringUtils.sgetInt(params, 5);
            fireChatChanged(room);
            return;
        }
        if (room == null) {
            Logger.w("unknown chat room %d in command %d", Integer.valueOf(roomId), Integer.valueOf(cmd));
            return;
        }
        switch (cmd) {
        case CMD_ROOM_JOIN: {
            Vector members = (Vector) StringUtils.sget(params, 2);
            // A join answer replaces the member list rather than adding to it.
            room.users.clear();
            if (members != null) {
                // Only whole triples count: with 7 items i is 0, then 3, and item 6 is ignored.
                for (int i = 0; i + 2 < members.size(); i += 3)
                    room.addUser(newChatUser(members, i));
            }
            room.setState(1);
            break;
        }
        case CMD_ROOM_USER_IN:
            room.addUser(newChatUser(params, 2));
            break;
        case CMD_ROOM_USER_OUT:
            room.removeUser(StringUtils.sgetInt(params, 2));
            break;
        case CMD_ROOM_MESSAGE: {
            int fromUid = StringUtils.sgetInt(params, 2);
            ChatUser from = room.findUser(fromUid);
            // A sender missing from the member list gets a card built from the message, but is not
            // added to the room.
            if (from == null)
                from = newChatUser(params, 2);
            room.addChatMessage((String) StringUtils.sget(params, 5), from, 0, toMillis(StringUtils.sget(params, 6)));
            break;
        }
        }
        // Every command for a known room ends in one notification.
        fireChatChanged(room);
    }

    /**
     * Routes the channel commands listed on the class. Runs on the handler thread (DataStateDelegate).
     */
    @Override
    public final void handleServerResponse(Vector params) {
        int cmd = StringUtils.sgetInt(params, 0);
        switch (cmd) {
        case CMD_IM_ACCOUNT:
        case CMD_IM_SIGN_OUT:
        case CMD_IM_PRESENCE:
        case CMD_IM_MESSAGE:
        case CMD_IM_DELETE:
            handleImCommand(cmd, params);
            break;
        case CMD_PRESENCE: {
            // Presence counts only for friends; other uids are ignored.
            UserCard card = friends.findByUserID(StringUtils.sgetInt(params, 1));
            if (card != null) {
                card.setState(StringUtils.sgetInt(params, 2));
                // online friends go first
                friends.sort();
                // The split lists hold the same cards, so their order can change too.
                appFriends.sort();
                nonappFriends.sort();
                fireChatChanged(card);
            }
            break;
        }
        case CMD_MINIBLOG:
            // Passes uid, text and seconds ago as sent; the friends list does the matching.
            friends.updateMiniblog(StringUtils.sgetInt(params, 1), (String) StringUtils.sget(params, 2), StringUtils.sgetInt(params, 3));
            fireDataStateChanged();
            break;
        case CMD_PRIVATE_MESSAGE: {
            int fromUid = StringUtils.sgetInt(params, 1);
            ChatCard card = friends.findByUserID(fromUid);
            if (card == null) {
                // someone who is not a friend gets through only when let in (private chat on)
                if (!privateChatWhiteList.contains(Integer.valueOf(fromUid))) {
                    Logger.i("private message from %d ignored", Integer.valueOf(fromUid));
                    break;
                }
                // An existing private chat is reused, and its sid and name are refreshed from
                // every message.
                ImServer peer = findPrivateChat(fromUid);
                if (peer == null) {
                    peer = new ImServer();
                    peer.userId = fromUid;
                    privateChats.add(peer);
                }
                peer.sid = StringUtils.sgetInt(params, 2);
                peer.displayName = (String) StringUtils.sget(params, 3);
                card = peer;
            }
            // The chat's own card stands as the sender.
            card.addChatMessage((String) StringUtils.sget(params, 4), card, 0, toMillis(StringUtils.sget(params, 5)));
            fireChatChanged(card);
            break;
        }
        case CMD_PEER: {
            // Names only private chats that already exist, for example one startChat made before
            // sending command 21.
            ImServer peer = findPrivateChat(StringUtils.sgetInt(params, 1));
            if (peer != null) {
                peer.sid = StringUtils.sgetInt(params, 2);
                peer.displayName = (String) StringUtils.sget(params, 3);
                fireChatChanged(peer);
            }
            break;
        }
        case CMD_ROOM:
        case CMD_ROOM_JOIN:
        case CMD_ROOM_USER_IN:
        case CMD_ROOM_USER_OUT:
        case CMD_ROOM_MESSAGE:
            handleRoomCommand(cmd, params);
            break;
        case CMD_GROUP: {
            int groupId = StringUtils.sgetInt(params, 1);
            ChatGroup group = chatGroups.findByGroupID(groupId);
            if (group == null) {
                group = new ChatGroup();
                group.groupId = groupId;
                chatGroups.add(group);
            }
            group.name = (String) StringUtils.sget(params, 2);
            group.description = (String) StringUtils.sget(params, 3);
            group.flags = StringUtils.sgetInt(params, 4);
            group.administrator = StringUtils.sgetInt(params, 5) != 0;
            fireChatChanged(group);
            break;
        }
        case CMD_GROUP_MESSAGE: {
            ChatGroup group = chatGroups.findByGroupID(StringUtils.sgetInt(params, 1));
            if (group == null) {
                Logger.w("message for an unknown chat group: %s", params);
                break;
            }
            PeerCard from = group.getUserCard(StringUtils.sgetInt(params, 2), (String) StringUtils.sget(params, 3));
            group.addChatMessage((String) StringUtils.sget(params, 4), from, 0, toMillis(StringUtils.sget(params, 5)));
            fireChatChanged(group);
            break;
        }
        case CMD_CHAT_RECORD:
            handleChatRecord(params);
            break;
        case CMD_FEATURE_VISIBLE:
            DatabaseManager.getInstance().updateFeatureVisible(params);
            break;
        case CMD_DB_PUSH:
            DatabaseManager.getInstance().serverPushedUpdate(params);
            break;
        default:
            Logger.e("unknown cmd for AppServices: " + cmd);
        }
    }

    /**
     * Registers for the channel commands listed on the class.
     */
    public final void initialize() {
        // Keep this in step with the switch in handleServerResponse: a command left out here never
        // reaches it.
        Papaya.messageChannel.registerCmds(this, CMD_IM_ACCOUNT, CMD_IM_SIGN_OUT, CMD_IM_PRESENCE, CMD_IM_MESSAGE,
                CMD_IM_DELETE, CMD_PRESENCE, CMD_MINIBLOG, CMD_PRIVATE_MESSAGE, CMD_PEER, CMD_ROOM, CMD_ROOM_JOIN,
                CMD_ROOM_USER_IN, CMD_ROOM_USER_OUT, CMD_ROOM_MESSAGE, CMD_GROUP, CMD_GROUP_MESSAGE, CMD_CHAT_RECORD,
                CMD_FEATURE_VISIBLE, CMD_DB_PUSH);
    }

    /**
     * Logged in means a session key is held (ActivityManager then says "reconnect" rather than
     * "connect").
     */
    public final boolean isLoggedIn() {
        return UserSession.getInstance().getSessionKey() != null;
    }

    /**
     * Ends the social side of the session: every card list, chat and allowance goes. Called before
     * each new login and when the user logs out.
     */
    public final void logout() {
        // Only the card lists go; the session key and the channel are left to the caller.
        clearCards();
    }

    /**
     * A room member read from list at index: uid, sid, name.
     */
    private static ChatUser newChatUser(List list, int index) {
        ChatUser user = new ChatUser();
        user.userId = StringUtils.sgetInt(list, index);
        user.sid = StringUtils.sgetInt(list, index + 1);
        user.displayName = (String) StringUtils.sget(list, index + 2);
        return user;
    }

    /**
     * Makes the card the one chatting now and opens the chat screen on it, as the friends list
     * does.
     */
    private void openChat(ChatCard card) {
        // Added before indexOf, so the index passed as "active" points at this card.
        chattings.add(card);
        Intent intent = new Intent(Papaya.getApplicationContext(), ChatActivity.class);
        // The chat screen opens on this index of the chatting-now group.
        intent.putExtra("active", chattings.indexOf(card));
        intent.putExtra("no_title", true);
        chattings.fireDataStateChanged();
        fireDataStateChanged();
        ActivityManager.startActivity(intent);
    }

    /**
     * Stops handling channel commands and drops what the session held.
     */
    public final void quit() {
        // Unregistered first, so no later command refills the lists cleared next.
        Papaya.messageChannel.unregisterCmd(this);
        clearCards();
    }

    public final void registerMonitor(WebViewClientListener monitor) {
        dataState.registerMonitor(monitor);
    }

    /**
     * Asks the channel for the chat's records older than logTime (-1 for the newest); the answer
     * (command 50) puts them in front. Only chats with a user or a chat group have records.
     */
    public final void requestChatRecord(ChatCard card, long logTime) {
        int kind;
        int id;
        // User cards and private chats ask by uid (kind 1), chat groups by group id (kind 2).
        // Other cards get no request and no progress bar.
        if (card instanceof UserCard) {
            kind = 1;
            id = ((UserCard) card).getUserID();
        } else if (card instanceof ImServer) {
            kind = 1;
            id = ((ImServer) card).userId;
        } else if (card instanceof ChatGroup) {
            kind = 2;
            id = ((ChatGroup) card).groupId;
        } else {
            return;
        }
        card.showPB();
        // logTime goes out as an int; -1 asks for the newest records.
        Papaya.send(CMD_CHAT_RECORD, Integer.valueOf(kind), Integer.valueOf(id), Integer.valueOf((int) logTime));
    }

    /**
     * Payload 1 of the login reply: [1, [uid, name, ...] friends who use this app, [uid, name, ...]
     * the other friends]. The friends list is rebuilt from it.
     */
    public final void reupdateFriendList(JSONArray data) {
        // All three are emptied first, so the reply replaces the friends rather than adding to
        // them.
        friends.clear();
        appFriends.clear();
        nonappFriends.clear();
        // optJSONArray gives null when item 1 or 2 is missing or is not an array.
        appFriends.addUserFromJSON(data.optJSONArray(1), 0);
        nonappFriends.addUserFromJSON(data.optJSONArray(2), 0);
        // friends takes the split lists' cards, app friends first, and is sorted once at the end.
        ArrayList cards = appFriends.toList();
        cards.addAll(nonappFriends.toList());
        for (int i = 0; i < cards.size(); i++)
            friends.add((ChatCard) cards.get(i));
        friends.sort();
        fireDataStateChanged();
    }

    public final void setDispname(String name) {
        UserSession.getInstance().setNickname(name);
    }

    /**
     * Opens the chat with a user, from a web page: the friend's card, else a private chat, which the
     * user is then allowed into (private chat on) and which the channel is asked to name (command
     * 21). block and blockMe tell whether the user blocked that one, or was blocked.
     */
    public final void startChat(int uid, int block, int blockMe) {
        ChatCard card = friends.findByUserID(uid);
        if (card == null) {
            // Let in before the chat opens, so this user's replies pass the command 20 check.
            privateChatWhiteList.add(Integer.valueOf(uid));
            ImServer peer = findPrivateChat(uid);
            if (peer == null) {
                peer = new ImServer();
                peer.userId = uid;
                privateChats.add(peer);
                // Sent only when the private chat is new; a known one keeps its sid and name.
                Papaya.send(CMD_PEER, Integer.valueOf(uid));
            }
            card = peer;
        }
        // Set on every open, for friends and private chats alike.
        card.setBlocked(block != 0);
        card.setBlockedMe(blockMe != 0);
        openChat(card);
    }

    /**
     * Opens a chat group's chat, from a web page; a group not known yet is added with the given
     * name (the page's third argument, logged there as the name).
     */
    public final void startGroupChat(int gid, String name) {
        ChatGroup group = chatGroups.findByGroupID(gid);
        // A group already known keeps its name; name is used only for a new one.
        if (group == null) {
            group = new ChatGroup();
            group.groupId = gid;
            group.name = name;
            chatGroups.add(group);
        }
        openChat(group);
    }
}
