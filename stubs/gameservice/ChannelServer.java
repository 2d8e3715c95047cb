/*
 * Stand-in for the game's message channel server (potp.gameservice.example:8700, reached through
 * the hosts file in stubs/): a small TCP server speaking the channel's framing (a 4-byte big-endian
 * length, then a DataCodec body). It takes the channel login, keeps a small world of its own (a few
 * stand-in friends, two chat rooms, one chat group, the users' IM accounts, kept messages and chat
 * records) and answers and routes what the clients send.
 */
package gameservice;

import com.jalvedex.support.DataCodec;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands served (c->s what a client sends, s->c what it gets; times are seconds):
 * <ul>
 * <li>1 c->s [1, sessionKey, uid], first on each link. A session key stays bound to the uid that
 * first used it; a link whose first packet is no such login is closed. After it the client gets
 * 10 and 11 for each friend, 30 for each room, 40 for the group, 4 (and 6) for its IM accounts,
 * the 20 and 34 packets kept for it, and 322.</li>
 * <li>10 s->c [10, uid, state], 11 s->c [11, uid, text, secondsAgo] the stand-in friends.</li>
 * <li>322 s->c [322, "friends", n, "circle", n] unread counts as labels ("" for none): messages
 * kept for the user while away, and group messages posted since the user was last here.</li>
 * <li>20 c->s [20, toUid, text]; s->c [20, fromUid, fromSid, fromName, text, time] to the
 * receiver's links, or kept until the receiver logs in. An online stand-in friend answers.</li>
 * <li>21 c->s [21, uid]; s->c [21, uid, sid, name] (sid 0 while the user is not connected).</li>
 * <li>30 s->c [30, roomId, name, subject or null, maxUsers, userCount].</li>
 * <li>31 c->s [31, roomId]; s->c [31, roomId, [uid, sid, name, ...]] with the joiner, and
 * [32, roomId, uid, sid, name] to the other members. 23 c->s [23, roomId]; [33, roomId, uid] to
 * the others (also when a link closes).</li>
 * <li>34 c->s [34, roomId, text]; s->c [34, roomId, fromUid, fromSid, fromName, text, time] to
 * the other members.</li>
 * <li>48 c->s [48, roomId, uid]; the invitee gets a system message in that room: [34, roomId, 0,
 * 0, "System", text, time] (kept while the invitee is away).</li>
 * <li>40 s->c [40, groupId, name, description, flags, administrator 0/1]; 315 c->s [315, groupId,
 * 1/0] sets or clears the user's flag bit 0 (muted).</li>
 * <li>41 c->s [41, groupId, text]; s->c [41, groupId, fromUid, fromName, text, time] to the other
 * connected users.</li>
 * <li>4 c->s [4, serverId, name, token]; s->c [4, accountId, serverId, name, token, state] (3
 * signed in, 4 failed for an empty token), then [6, accountId, contact, state] for its contacts.
 * 5 c->s [5, accountId]; s->c [5, accountId]. 88 c->s [88, serverId]; s->c [88, serverId].
 * 7 c->s [7, accountId, contact, text]; the contact answers s->c [7, accountId, contact, text,
 * time].</li>
 * <li>50 c->s [50, kind, id, logTime]; s->c [50, kind, id, endLog 0/1, logTime, [fromUid,
 * fromName, text, time, ...]] oldest first: kind 1 the chat with user id, kind 2 group id. The log
 * time is a record number here: -1 asks for the newest, the answer's one for the records before
 * those sent.</li>
 * <li>109 c->s [109, feature]; s->c [109, [feature, visible 0/1]].</li>
 * <li>502 c->s [502]; s->c [502, rawId, itemId, ...] the store's item ids.</li>
 * <li>400 c->s [400, url, null, sid]; s->c [400, url, redirect or null, status, bytes] fetched
 * from the game server stand-in (GameServer) as a proxy request for the absolute URL, with the sid
 * as social-sid (status -1 when it cannot be reached).</li>
 * <li>9999 c->s heartbeat, ignored.</li>
 * </ul>
 */
public final class ChannelServer {
    /** The channel's host name as the client connects to it; the hosts file points it here. */
    public static final String HOST = "potp.gameservice.example";
    public static final int PORT = 8700;

    /** The stand-in friends of every user: uid, name (payload 1 of the login reply lists them). */
    public static final int[] FRIEND_UIDS = {9001, 9002, 9003};
    public static final String[] FRIEND_NAMES = {"Alice", "Bob", "Carol"};
    /** 1 online, 2 idle, 0 offline; only an online friend answers. */
    private static final int[] FRIEND_STATES = {1, 2, 0};
    private static final String[] FRIEND_STATUS = {"Looking for the exit of chapter 2",
            "Three stars on every level!", "Back tomorrow"};
    /** How long before the server started each status was set, in seconds. */
    private static final int[] FRIEND_STATUS_AGE = {300, 7200, 86400};

    private static final int GROUP_ID = 1;
    private static final String GROUP_NAME = "Maze Runners";
    private static final String GROUP_DESCRIPTION = "Players sharing maze tips";

    /** IM contacts of a signed-in account, with their presence. */
    private static final String[] IM_CONTACTS = {"dana", "eli"};
    private static final int[] IM_CONTACT_STATES = {1, 3};

    private static final String[] KNOWN_FEATURES = {"chat", "chatroom", "chatgroup", "im"};
    /** The store's item ids by the server's raw item id. */
    private static final String[] ITEMS = {"papayas_100", "com.belmevel.papayas_100",
            "papayas_500", "com.belmevel.papayas_500"};

    private static final int RECORD_PAGE = 10;
    private static final long REPLY_DELAY = 1000;

    private static volatile ChannelServer instance;
    /** The listening socket; null while the channel is down (setDown). */
    private static ServerSocket listening;

    private final long startTime = System.currentTimeMillis();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<Integer, User> users = new HashMap<Integer, User>();
    private final List<Room> rooms = new ArrayList<Room>();
    private final List<Record> records = new ArrayList<Record>();
    private final Timer timer = new Timer("channel-replies", true);
    private int nextSid = 101;
    private int nextAccountId = 1;
    private int nextRecord = 1;

    /** A user as the channel knows it, connected or not. */
    private static final class User {
        final int uid;
        String name;
        final List<Link> links = new ArrayList<Link>();
        /** Packets kept while the user was away. */
        final List<List<Object>> kept = new ArrayList<List<Object>>();
        /** The last record number when the user was last here. */
        int lastSeen;
        int groupFlags;
        final List<ImAccount> imAccounts = new ArrayList<ImAccount>();

        User(int uid, String name) {
            this.uid = uid;
            this.name = name;
        }
    }

    private static final class ImAccount {
        int accountId;
        int serverId;
        String name;
        String token;
        int state = 1;
    }

    private static final class Room {
        final int roomId;
        final String name;
        final String subject;
        final int maxUsers;
        /** Members by uid: {uid, sid, name}, with the link of connected ones. */
        final Map<Integer, Object[]> members = new LinkedHashMap<Integer, Object[]>();

        Room(int roomId, String name, String subject, int maxUsers) {
            this.roomId = roomId;
            this.name = name;
            this.subject = subject;
            this.maxUsers = maxUsers;
        }
    }

    /** A message kept for the chat records; key "u:low:high" for two users, "g:id" for a group. */
    private static final class Record {
        final int number;
        final String key;
        final int fromUid;
        final String fromName;
        final String text;
        final int time;

        Record(int number, String key, int fromUid, String fromName, String text, int time) {
            this.number = number;
            this.key = key;
            this.fromUid = fromUid;
            this.fromName = fromName;
            this.text = text;
            this.time = time;
        }
    }

    private ChannelServer() {
        Room lobby = new Room(1, "Lobby", null, 50);
        lobby.members.put(FRIEND_UIDS[0], new Object[] {FRIEND_UIDS[0], friendSid(0), FRIEND_NAMES[0], null});
        rooms.add(lobby);
        Room mazeTalk = new Room(2, "Maze Talk", "Be kind, and no spoilers for the last chapter.", 20);
        mazeTalk.members.put(FRIEND_UIDS[1], new Object[] {FRIEND_UIDS[1], friendSid(1), FRIEND_NAMES[1], null});
        rooms.add(mazeTalk);
        for (int i = 0; i < FRIEND_UIDS.length; i++)
            users.put(FRIEND_UIDS[i], new User(FRIEND_UIDS[i], FRIEND_NAMES[i]));
        record("g:" + GROUP_ID, FRIEND_UIDS[0], FRIEND_NAMES[0], "Anyone found the exit of chapter 2?",
                (int) (startTime / 1000) - 600);
    }

    /**
     * Starts the server once per JVM process; when the port is already taken (by an instance in
     * another process) that one is used.
     */
    public static synchronized void start() {
        if (instance != null)
            return;
        instance = new ChannelServer();
        listen();
    }

    /** Listens on HOST:PORT, taking each connection on a link of its own. */
    private static void listen() {
        final ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName(HOST), PORT));
        } catch (BindException e) {
            System.err.println("channel stand-in: port " + PORT + " is taken, using the running one");
            return;
        } catch (IOException e) {
            throw new IllegalStateException("channel stand-in cannot listen on " + PORT, e);
        }
        listening = server;
        Thread acceptor = new Thread("channel-accept") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        // the world at the time of the connection (reset may have replaced it)
                        Socket socket = server.accept();
                        instance.new Link(socket).start();
                    } catch (IOException e) {
                        if (!server.isClosed())
                            System.err.println("channel stand-in: accept failed: " + e);
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Takes the channel down (true), as a lost network does for the clients: every link is closed
     * and no connection is taken; false listens again. Only a test's or the launcher's own call
     * does this.
     */
    public static synchronized void setDown(boolean down) {
        if (instance == null || down == (listening == null))
            return;
        if (!down) {
            listen();
            return;
        }
        try {
            listening.close();
        } catch (IOException e) {
        }
        listening = null;
        instance.closeLinks();
    }

    /**
     * Starts over with the world of a fresh start (a test's own call, before its app starts): the
     * links still open are closed, and their clients log in again to the new world.
     */
    public static synchronized void reset() {
        start();
        ChannelServer old = instance;
        instance = new ChannelServer();
        old.closeLinks();
        setDown(false);
    }

    private synchronized void closeLinks() {
        for (User user : users.values()) {
            for (Link link : new ArrayList<Link>(user.links))
                link.close();
        }
    }

    private static int friendSid(int index) {
        return index + 1;
    }

    private static int friendIndex(int uid) {
        for (int i = 0; i < FRIEND_UIDS.length; i++) {
            if (FRIEND_UIDS[i] == uid)
                return i;
        }
        return -1;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static List<Object> packet(Object... items) {
        return new ArrayList<Object>(Arrays.asList(items));
    }

    private static int intAt(List<?> packet, int index) {
        Object value = index < packet.size() ? packet.get(index) : null;
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static String stringAt(List<?> packet, int index) {
        Object value = index < packet.size() ? packet.get(index) : null;
        return value != null ? value.toString() : null;
    }

    private static String label(int count) {
        return count > 0 ? String.valueOf(count) : "";
    }

    /** One client connection; its reader thread handles what arrives in order. */
    private final class Link extends Thread {
        private final Socket socket;
        private final OutputStream out;
        final int sid;
        User user;

        Link(Socket socket) throws IOException {
            super("channel-link");
            setDaemon(true);
            this.socket = socket;
            this.out = new BufferedOutputStream(socket.getOutputStream());
            synchronized (ChannelServer.this) {
                this.sid = nextSid++;
            }
        }

        synchronized void send(List<Object> packet) {
            byte[] body = DataCodec.dumps(packet);
            try {
                DataOutputStream data = new DataOutputStream(out);
                data.writeInt(body.length);
                data.write(body);
                data.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    if (length < 0 || length > 1048576)
                        break;
                    byte[] body = new byte[length];
                    in.readFully(body);
                    Object packet = length > 0 ? DataCodec.loads(body) : null;
                    if (!(packet instanceof List) || ((List<?>) packet).isEmpty())
                        continue;
                    if (!handle(this, (List<?>) packet))
                        break;
                }
            } catch (IOException e) {
                // the client went away
            } catch (RuntimeException e) {
                System.err.println("channel stand-in: bad packet: " + e);
            }
            close();
            closed(this);
        }
    }

    /** Handles one packet from the link; false closes the link. */
    private synchronized boolean handle(Link link, List<?> p) {
        int cmd = intAt(p, 0);
        if (link.user == null)
            return cmd == 1 && login(link, stringAt(p, 1), intAt(p, 2));
        User user = link.user;
        switch (cmd) {
        case 4:
            imSignIn(user, intAt(p, 1), stringAt(p, 2), stringAt(p, 3));
            break;
        case 5: {
            ImAccount account = imAccount(user, intAt(p, 1));
            if (account != null) {
                account.state = 1;
                sendTo(user, packet(5, account.accountId));
            }
            break;
        }
        case 7:
            imMessage(user, intAt(p, 1), stringAt(p, 2), stringAt(p, 3));
            break;
        case 88: {
            int serverId = intAt(p, 1);
            for (Iterator<ImAccount> it = user.imAccounts.iterator(); it.hasNext();) {
                if (it.next().serverId == serverId)
                    it.remove();
            }
            sendTo(user, packet(88, serverId));
            break;
        }
        case 20:
            privateMessage(link, intAt(p, 1), stringAt(p, 2));
            break;
        case 21: {
            int uid = intAt(p, 1);
            User peer = users.get(uid);
            int index = friendIndex(uid);
            int sid = index >= 0 ? friendSid(index) : peer != null && !peer.links.isEmpty() ? peer.links.get(0).sid : 0;
            link.send(packet(21, uid, sid, peer != null ? peer.name : userName(uid)));
            break;
        }
        case 31:
            joinRoom(link, room(intAt(p, 1)));
            break;
        case 23:
            leaveRoom(link.user, room(intAt(p, 1)));
            break;
        case 34:
            roomMessage(link, room(intAt(p, 1)), stringAt(p, 2));
            break;
        case 48:
            invite(link, room(intAt(p, 1)), intAt(p, 2));
            break;
        case 41:
            groupMessage(link, intAt(p, 1), stringAt(p, 2));
            break;
        case 315:
            if (intAt(p, 1) == GROUP_ID)
                user.groupFlags = intAt(p, 2) != 0 ? user.groupFlags | 1 : user.groupFlags & ~1;
            break;
        case 50:
            link.send(chatRecords(user, intAt(p, 1), intAt(p, 2), intAt(p, 3)));
            break;
        case 109: {
            String feature = stringAt(p, 1);
            link.send(packet(109, packet(feature, Arrays.asList(KNOWN_FEATURES).contains(feature) ? 1 : 0)));
            break;
        }
        case 502: {
            List<Object> items = packet(502);
            items.addAll(Arrays.asList((Object[]) ITEMS));
            link.send(items);
            break;
        }
        case 400:
            tunnel(link, stringAt(p, 1), stringAt(p, 3));
            break;
        case 9999:
            break;
        default:
            System.err.println("channel stand-in: unknown command " + p);
        }
        return true;
    }

    /**
     * The user's nickname on the game server stand-in (the channel login carries no name), or
     * "Player uid" when it has no such user.
     */
    private static String userName(int uid) {
        String user = GameServer.user(uid);
        if (user != null) {
            try {
                return new JSONObject(user).optString("nickname", "Player " + uid);
            } catch (JSONException e) {
            }
        }
        return "Player " + uid;
    }

    private User user(int uid) {
        User user = users.get(uid);
        if (user == null) {
            user = new User(uid, userName(uid));
            users.put(uid, user);
        }
        return user;
    }

    private Room room(int roomId) {
        for (Room room : rooms) {
            if (room.roomId == roomId)
                return room;
        }
        return null;
    }

    private void sendTo(User user, List<Object> packet) {
        for (Link link : new ArrayList<Link>(user.links))
            link.send(packet);
    }

    /** Sends to the user's links, or keeps the packet until the user logs in. */
    private void deliver(User user, List<Object> packet) {
        if (user.links.isEmpty())
            user.kept.add(packet);
        else
            sendTo(user, packet);
    }

    private Record record(String key, int fromUid, String fromName, String text, int time) {
        Record record = new Record(nextRecord++, key, fromUid, fromName, text, time);
        records.add(record);
        return record;
    }

    private static String chatKey(int uid1, int uid2) {
        return "u:" + Math.min(uid1, uid2) + ":" + Math.max(uid1, uid2);
    }

    private boolean login(Link link, String sessionKey, int uid) {
        if (sessionKey == null || uid <= 0)
            return false;
        Integer owner = sessions.get(sessionKey);
        if (owner != null && owner.intValue() != uid)
            return false;
        sessions.put(sessionKey, uid);
        User user = user(uid);
        if (friendIndex(uid) < 0)
            user.name = userName(uid);
        link.user = user;
        user.links.add(link);
        int nowSeconds = now();
        int startSeconds = (int) (startTime / 1000);
        for (int i = 0; i < FRIEND_UIDS.length; i++)
            link.send(packet(10, FRIEND_UIDS[i], FRIEND_STATES[i]));
        for (int i = 0; i < FRIEND_UIDS.length; i++)
            link.send(packet(11, FRIEND_UIDS[i], FRIEND_STATUS[i], nowSeconds - startSeconds + FRIEND_STATUS_AGE[i]));
        for (Room room : rooms)
            link.send(packet(30, room.roomId, room.name, room.subject, room.maxUsers, room.members.size()));
        link.send(packet(40, GROUP_ID, GROUP_NAME, GROUP_DESCRIPTION, user.groupFlags, 0));
        for (ImAccount account : user.imAccounts)
            sendImAccount(link, account);
        int keptMessages = 0;
        for (List<Object> packet : user.kept) {
            link.send(packet);
            if (intAt(packet, 0) == 20)
                keptMessages++;
        }
        user.kept.clear();
        int groupUnread = 0;
        for (Record record : records) {
            if (record.number > user.lastSeen && record.key.equals("g:" + GROUP_ID) && record.fromUid != uid)
                groupUnread++;
        }
        link.send(packet(322, "friends", label(keptMessages), "circle", label(groupUnread)));
        return true;
    }

    private synchronized void closed(Link link) {
        User user = link.user;
        if (user == null)
            return;
        user.links.remove(link);
        for (Room room : rooms) {
            Object[] member = room.members.get(user.uid);
            if (member != null && member[3] == link)
                leaveRoom(user, room);
        }
        if (user.links.isEmpty())
            user.lastSeen = nextRecord - 1;
    }

    private void sendImAccount(Link link, ImAccount account) {
        link.send(packet(4, account.accountId, account.serverId, account.name, account.token, account.state));
        if (account.state == 3) {
            for (int i = 0; i < IM_CONTACTS.length; i++)
                link.send(packet(6, account.accountId, IM_CONTACTS[i], IM_CONTACT_STATES[i]));
        }
    }

    private ImAccount imAccount(User user, int accountId) {
        for (ImAccount account : user.imAccounts) {
            if (account.accountId == accountId)
                return account;
        }
        return null;
    }

    private void imSignIn(User user, int serverId, String name, String token) {
        ImAccount account = null;
        for (ImAccount a : user.imAccounts) {
            if (a.serverId == serverId && a.name != null && a.name.equals(name))
                account = a;
        }
        if (account == null) {
            account = new ImAccount();
            account.accountId = nextAccountId++;
            account.serverId = serverId;
            account.name = name;
            user.imAccounts.add(account);
        }
        account.token = token;
        account.state = token != null && token.length() > 0 ? 3 : 4;
        for (Link link : user.links)
            sendImAccount(link, account);
    }

    private void imMessage(final User user, final int accountId, final String contact, final String text) {
        ImAccount account = imAccount(user, accountId);
        if (account == null || account.state != 3 || !Arrays.asList(IM_CONTACTS).contains(contact))
            return;
        later(new Runnable() {
            @Override
            public void run() {
                sendTo(user, packet(7, accountId, contact, "(" + contact + ") got \"" + text + "\"", now()));
            }
        });
    }

    private void later(final Runnable task) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (ChannelServer.this) {
                    task.run();
                }
            }
        }, REPLY_DELAY);
    }

    private void privateMessage(Link link, int toUid, String text) {
        final User from = link.user;
        if (toUid <= 0 || text == null)
            return;
        int time = now();
        record(chatKey(from.uid, toUid), from.uid, from.name, text, time);
        final int index = friendIndex(toUid);
        if (index < 0) {
            deliver(user(toUid), packet(20, from.uid, link.sid, from.name, text, time));
        } else if (FRIEND_STATES[index] == 1) {
            final String reply = "You said \"" + text + "\" (" + text.trim().split("\\s+").length + " words). Nice!";
            later(new Runnable() {
                @Override
                public void run() {
                    int replyTime = now();
                    record(chatKey(from.uid, FRIEND_UIDS[index]), FRIEND_UIDS[index], FRIEND_NAMES[index], reply, replyTime);
                    deliver(from, packet(20, FRIEND_UIDS[index], friendSid(index), FRIEND_NAMES[index], reply, replyTime));
                }
            });
        }
    }

    private void joinRoom(Link link, Room room) {
        if (room == null)
            return;
        User user = link.user;
        boolean present = room.members.containsKey(user.uid);
        room.members.put(user.uid, new Object[] {user.uid, link.sid, user.name, link});
        List<Object> members = new ArrayList<Object>();
        for (Object[] member : room.members.values()) {
            members.add(member[0]);
            members.add(member[1]);
            members.add(member[2]);
        }
        link.send(packet(31, room.roomId, members));
        if (!present)
            toMembers(room, user.uid, packet(32, room.roomId, user.uid, link.sid, user.name));
    }

    private void leaveRoom(User user, Room room) {
        if (room == null || room.members.remove(user.uid) == null)
            return;
        toMembers(room, user.uid, packet(33, room.roomId, user.uid));
    }

    /** Sends to the connected members of the room but one. */
    private void toMembers(Room room, int exceptUid, List<Object> packet) {
        for (Object[] member : room.members.values()) {
            if (member[3] != null && ((Integer) member[0]).intValue() != exceptUid)
                ((Link) member[3]).send(packet);
        }
    }

    private void roomMessage(Link link, Room room, String text) {
        if (room == null || text == null || !room.members.containsKey(link.user.uid))
            return;
        toMembers(room, link.user.uid, packet(34, room.roomId, link.user.uid, link.sid, link.user.name, text, now()));
    }

    private void invite(Link link, Room room, int uid) {
        if (room == null || uid <= 0 || friendIndex(uid) >= 0)
            return;
        String text = link.user.name + " invites you to the room " + room.name + ".";
        deliver(user(uid), packet(34, room.roomId, 0, 0, "System", text, now()));
    }

    private void groupMessage(Link link, int groupId, String text) {
        if (groupId != GROUP_ID || text == null)
            return;
        User from = link.user;
        Record record = record("g:" + groupId, from.uid, from.name, text, now());
        for (User user : users.values()) {
            if (user != from)
                sendTo(user, packet(41, groupId, from.uid, from.name, text, record.time));
        }
    }

    private List<Object> chatRecords(User user, int kind, int id, int logTime) {
        String key = kind == 2 ? "g:" + id : chatKey(user.uid, id);
        List<Record> older = new ArrayList<Record>();
        for (Record record : records) {
            if (record.key.equals(key) && (logTime < 0 || record.number < logTime))
                older.add(record);
        }
        int from = Math.max(0, older.size() - RECORD_PAGE);
        List<Object> list = new ArrayList<Object>();
        for (Record record : older.subList(from, older.size())) {
            list.add(record.fromUid);
            list.add(record.fromName);
            list.add(record.text);
            list.add(record.time);
        }
        int next = from < older.size() ? older.get(from).number : logTime;
        return packet(50, kind, id, from == 0 ? 1 : 0, next, list);
    }

    /** Fetches the URL on its own thread and answers 400 on the link. */
    private void tunnel(final Link link, final String url, final String sid) {
        Thread fetch = new Thread("channel-http") {
            @Override
            public void run() {
                String redirect = null;
                int status = -1;
                byte[] body = null;
                try {
                    Proxy gameServer = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", GameServer.start()));
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection(gameServer);
                    if (sid != null)
                        con.setRequestProperty("social-sid", sid);
                    status = con.getResponseCode();
                    InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
                    body = in != null ? readAll(in) : new byte[0];
                    if (!con.getURL().toString().equals(url))
                        redirect = con.getURL().toString();
                    con.disconnect();
                } catch (IOException e) {
                    System.err.println("channel stand-in: " + url + ": " + e);
                }
                link.send(packet(400, url, redirect, status, body));
            }
        };
        fetch.setDaemon(true);
        fetch.start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1)
                bytes.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}

