/*
 * The social part of the game server stand-in: login (a session per device, a casual user made
 * on the first login), registration and account login, scores, achievements, queries (friend
 * requests, challenges, nickname), news posts and the banner's news, unread counts, avatars,
 * photo uploads and contacts. Each reply is read as the library's code reads it; payload commands
 * go in the shape SocialInternalBase.handleResponse reads.
 */
package gameservice;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.StreamUtils;
import com.jalvedex.support.StringUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Social {
    /** The category of scores sent without a name (payload 0's defaultScoreKey). */
    static final String DEFAULT_CATEGORY = "default";
    static final int SESSION_SECONDS = 24 * 3600;
    /** The game's achievements: aid, title, description, secret (1 hides it while locked). */
    private static final Object[][] ACHIEVEMENTS = {
            {1, "First maze", "Finish your first maze", 0},
            {2, "Star collector", "Collect 30 stars", 0},
            {3, "Secret passage", "Find the hidden way out of a maze", 1}};

    private final Pages pages;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    /** The last user of each device ("ANDROID_ID/uniqueId"). */
    private final Map<String, Integer> devices = new HashMap<String, Integer>();
    private final Map<String, Account.Session> sessions = new HashMap<String, Account.Session>();
    /** The API keys apps have logged in with; they sign the requests sent without a session. */
    private final Set<String> apiKeys = new LinkedHashSet<String>();
    /** The server's number of each app, by package name. */
    private final Map<String, Integer> apps = new LinkedHashMap<String, Integer>();
    /** Friend requests not answered yet: {from uid, to uid}. */
    private final List<int[]> friendRequests = new ArrayList<int[]>();
    private final List<Challenge> challenges = new ArrayList<Challenge>();
    /** News posts, oldest first. */
    private final List<Post> news = new ArrayList<Post>();
    private int nextUid = 10001;
    private int nextChallenge = 1;
    private int nextPost = 1;
    private int nextPhoto = 1;

    private static final class Challenge {
        int id;
        int cid;
        int sender;
        int receiver;
        String message;
        int payloadType;
        String payload;
        /** 0 pending, 1 accepted, other values as the players set them. */
        int status;
    }

    private static final class Post {
        int id;
        int uid;
        String message;
        int type;
        String uri;
        /** The picture sent with the post, or null. */
        byte[] photo;
    }

    /** The channel stand-in's friends (ChannelServer) are users here too, and everyone's friends. */
    Social(Pages pages) {
        this.pages = pages;
        for (int i = 0; i < ChannelServer.FRIEND_UIDS.length; i++) {
            Account friend = new Account(ChannelServer.FRIEND_UIDS[i], ChannelServer.FRIEND_NAMES[i], token());
            friend.casual = false;
            accounts.put(friend.uid, friend);
        }
    }

    Account.Session session(Call call) {
        String key = call.header("social-sid");
        Account.Session session = key == null ? null : sessions.get(key);
        if (session != null && session.expires < System.currentTimeMillis()) {
            sessions.remove(key);
            session = null;
        }
        return session;
    }

    /**
     * HttpUtil.addSignatureHeaders: signature = md5(nonce_apiKey_YOUR_SIGNATURE_SALT), the key
     * being the session's, else the api_key sent, else any key an app logged in with. A request
     * without the headers, or sent before any app has logged in, is not checked.
     */
    boolean signatureOk(Call call, Account.Session session) {
        String signature = call.header("signature");
        if (signature == null)
            return true;
        Set<String> keys = new LinkedHashSet<String>();
        if (session != null)
            keys.add(session.apiKey);
        else if (StringUtils.isNotEmpty(call.param("api_key")))
            keys.add(call.param("api_key"));
        else
            keys.addAll(apiKeys);
        if (keys.isEmpty())
            return true;
        for (String key : keys) {
            if (signature.equals(StreamUtils.md5(call.header("nonce") + "_" + key + "_YOUR_SIGNATURE_SALT")))
                return true;
        }
        return false;
    }

    /**
     * json_login (LoginRequest): checks sig, then logs in the user of the credential, else the
     * last user of the device, else a new casual user; a login that says the user logged out gets
     * payload -2 instead. A device without ids (an emulator's empty ANDROID_ID) is one device too.
     */
    Reply login(Call call) {
        String apiKey = call.param("api_key", "");
        String androidId = call.decrypted("device");
        String uniqueId = call.decrypted("device2");
        if (apiKey.isEmpty())
            return Reply.text(400, "json_login needs an api_key");
        String sig = StreamUtils.md5(StringUtils.format("%s_%s_%s_%s", androidId, uniqueId, apiKey, "Papaya Social 1.7"));
        if (!sig.equals(call.param("sig")))
            return Reply.text(403, "wrong sig for device " + androidId);
        String credential = call.param("__credential");
        if (credential != null && !StreamUtils.md5(credential + apiKey).equals(call.param("__sig")))
            return Reply.text(403, "wrong __sig for the credential");
        apiKeys.add(apiKey);

        String device = androidId + "/" + uniqueId;
        // After a logout the server turns automatic login off: no session, payload -2 (the client
        // shows its welcome screen), and the device forgets its last user.
        if ("true".equals(call.param("islogout"))) {
            devices.remove(device);
            return Reply.composite(Reply.object("status", 0, "error", "logged out"), Reply.array(Reply.array(-2)));
        }
        Account account = byCredential(credential);
        Account last = accounts.get(devices.get(device));
        if (account == null && last != null)
            account = last;
        boolean created = account == null;
        if (created)
            account = newAccount(call.decrypted("nick"));
        Account.Session session = newSession(account, apiKey, call.param("app_id", ""), device);
        JSONArray payload = loginPayload(session, created);
        int pagesVersion = call.intParam("db_version", 0);
        if (pagesVersion < Pages.VERSION)
            payload.put(pages.update(pagesVersion));
        return Reply.composite(Reply.object("status", 1, "uid", account.uid, "nickname", account.nickname), payload);
    }

    /** json_fb_login?t=token: no Facebook here to confirm a token, so every one is refused. */
    Reply facebookLogin(Call call) {
        String token = call.param("t", "");
        if (token.isEmpty())
            return Reply.json(Reply.object("status", 0, "error", "No Facebook token"));
        return Reply.json(Reply.object("status", 0, "error",
                "Facebook did not confirm the token " + token.substring(0, Math.min(8, token.length())) + "..."));
    }

    /** json_a?_u=name (encrypted): ret 1 when the name may be registered, else ret -1 and msg. */
    Reply checkName(Call call, Account.Session session) {
        String name = call.decrypted("_u");
        String problem = nameProblem(name, session.account);
        if (problem != null)
            return Reply.json(Reply.object("ret", -1, "msg", problem));
        return Reply.json(Reply.object("ret", 1, "name", name));
    }

    /**
     * json_b?_u&_p (encrypted): registers the session's casual user under that name and password;
     * payload 3 (the nickname) and -3 (the credential, no longer casual).
     */
    Reply register(Call call, Account.Session session) {
        Account account = session.account;
        if (!account.casual)
            return Reply.json(Reply.object("ret", -3, "msg", account.nickname + " is registered already"));
        String name = call.decrypted("_u");
        String password = call.decrypted("_p");
        String problem = nameProblem(name, account);
        if (problem != null)
            return Reply.json(Reply.object("ret", -1, "msg", problem));
        if (password.length() < 4)
            return Reply.json(Reply.object("ret", -2, "msg", "A password has at least 4 characters"));
        account.nickname = name;
        account.passwordHash = account.passwordHash(password);
        account.casual = false;
        return Reply.composite(Reply.object("ret", 1, "uid", account.uid, "name", name),
                Reply.array(Reply.array(3, name), Reply.array(-3, account.credential(), 0)));
    }

    /**
     * json_c?_u&_p (encrypted): logs this device into a registered account; payload -3, 0, 1 and
     * 4 of that account. A wrong name or password gives ret -1.
     */
    Reply accountLogin(Call call, Account.Session session) {
        String name = call.decrypted("_u");
        String password = call.decrypted("_p");
        Account account = null;
        for (Account a : accounts.values()) {
            if (!a.casual && a.nickname.equalsIgnoreCase(name))
                account = a;
        }
        if (account == null || account.passwordHash == null || !account.passwordHash.equals(account.passwordHash(password)))
            return Reply.json(Reply.object("ret", -1, "msg", "Wrong name or password"));
        String device = call.decrypted("device") + "/" + call.decrypted("duid");
        Account.Session login = newSession(account, session.apiKey, appName(session.app),
                device.equals("/") ? session.device : device);
        return Reply.composite(Reply.object("ret", 1, "uid", account.uid, "name", account.nickname),
                loginPayload(login, false));
    }

    /**
     * json_updatescore?update=1|0&value=V[&name=cat]&sig=md5("papaya social 1.7_cat_V"): sets
     * (1) or adds to (0) the user's score of the category; payload 4 with all the user's scores.
     */
    Reply updateScore(Call call, Account.Session session) {
        String category = call.param("name");
        int value;
        try {
            value = Integer.parseInt(call.param("value", ""));
        } catch (NumberFormatException e) {
            return Reply.json(Reply.object("status", 0, "error", "value is not a number"));
        }
        String sig = StreamUtils.md5(StringUtils.format("%s_%s_%d", "papaya social 1.7",
                StringUtils.nullAsEmpty(category), value));
        if (!sig.equals(call.param("sig")))
            return Reply.json(Reply.object("status", 0, "error", "wrong score signature"));
        String key = StringUtils.isEmpty(category) ? DEFAULT_CATEGORY : category;
        Account account = session.account;
        Integer old = account.scores.get(key);
        int score = "1".equals(call.param("update")) || old == null ? value : old + value;
        account.scores.put(key, score);
        return Reply.composite(Reply.object("status", 1, "name", key, "score", score, "rank", rank(key, score)),
                Reply.array(account.scoresPayload()));
    }

    /** query?payload={"name": name, "params": {...}} (PPYSocialQuery.getPayloadString). */
    Reply query(Call call, Account.Session session) {
        JSONObject payload = HttpUtil.parseJsonObject(call.param("payload", "{}"));
        String name = payload.optString("name", "");
        JSONObject params = HttpUtil.getJsonObject(payload, "params");
        if (params == null)
            params = new JSONObject();
        Account me = session.account;
        switch (name) {
        case "send_friend_request":
            return friendRequest(me, params.optInt("uid", 0));
        case "w_send_challenge":
            return sendChallenge(me, params);
        case "w_update_challenge_status":
            return challengeStatus(me, params.optInt("rid", 0), params.optInt("status", 0));
        case "w_challenge_accept":
            return acceptChallenge(me, params.optInt("rid", 0));
        case "w_update_nickname":
            return updateNickname(me, params.optString("name", ""));
        default:
            return failed("unknown query " + name);
        }
    }

    /**
     * json_achievementlist?all=1&unlock=ids: first unlocks the ids the client kept, then lists
     * the achievements (all=1) or the unlocked ones.
     */
    Reply achievementList(Call call, Account.Session session) {
        Account account = session.account;
        for (String id : call.param("unlock", "").split(",")) {
            int aid = StringUtils.parseInt(id.trim(), 0);
            if (achievement(aid) != null)
                account.achievements.add(aid);
        }
        boolean all = call.intParam("all", 0) == 1;
        JSONArray items = new JSONArray();
        for (Object[] achievement : ACHIEVEMENTS) {
            if (all || account.achievements.contains(achievement[0]))
                items.put(achievementItem(achievement, account));
        }
        return Reply.json(Reply.object("items", items));
    }

    /** json_loadachievement?aid= */
    Reply loadAchievement(Call call, Account.Session session) {
        Object[] achievement = achievement(call.intParam("aid", 0));
        if (achievement == null)
            return Reply.text(404, "no achievement " + call.param("aid"));
        return Reply.json(achievementItem(achievement, session.account));
    }

    /** json_unlock?aid=: {ret}; a new unlock also shows an overlay (payload 6) with the icon. */
    Reply unlock(Call call, Account.Session session) {
        Object[] achievement = achievement(call.intParam("aid", 0));
        if (achievement == null)
            return Reply.json(Reply.object("ret", 0, "aid", call.param("aid")));
        if (!session.account.achievements.add((Integer) achievement[0]))
            return Reply.json(Reply.object("ret", 1, "aid", achievement[0]));
        return Reply.composite(Reply.object("ret", 1, "aid", achievement[0]),
                Reply.array(Reply.array(6, call.socialUrl() + "achievementicon?id=" + achievement[0],
                        "Achievement unlocked: " + achievement[1], "static_achievement", 5000, "bottom", 100)));
    }

    /** achievementicon?id=: a small PNG, its colour telling the achievement and locked or not. */
    Reply achievementIcon(Call call, Account.Session session) {
        Object[] achievement = achievement(call.intParam("id", 0));
        if (achievement == null)
            return Reply.text(404, "no achievement " + call.param("id"));
        boolean unlocked = session != null && session.account.achievements.contains(achievement[0]);
        return Reply.png(32, 32, "achievement" + achievement[0] + (unlocked ? "" : " locked"));
    }

    /** getavatarhead?uid= (head) and getavatar?uid= (body): the uploaded portrait or a PNG. */
    Reply avatar(Call call, boolean head) {
        Account account = accounts.get(call.intParam("uid", 0));
        if (account == null)
            return Reply.text(404, "no user " + call.param("uid"));
        if (account.portrait != null)
            return Reply.image("image/jpeg", account.portrait);
        return Reply.png(32, head ? 32 : 48, "avatar" + account.uid);
    }

    /**
     * bannernews_v2?uid=&identifier=: [{newslen}, news...], the newest posts first: a post with a
     * picture as format 1 (the picture large, chest_url; a click opens chest_soure, relative to the
     * social URL), the others as format 0 with the poster's avatar; one with a uri opens it (tabname
     * ""), the others the home tab. Last, format 2: the user's friends (recfriends, their avatars).
     */
    Reply bannerNews(Call call, Account.Session session) {
        JSONArray reply = new JSONArray();
        JSONArray items = new JSONArray();
        for (int i = news.size() - 1; i >= 0 && items.length() < 10; i--) {
            Post post = news.get(i);
            Account poster = accounts.get(post.uid);
            boolean link = StringUtils.isNotEmpty(post.uri);
            if (post.photo != null)
                items.put(Reply.object("newsformat", 1, "message", poster.nickname + ": " + post.message,
                        "chest_url", call.socialUrl() + "newsphoto?id=" + post.id,
                        "chest_soure", "newsphoto?id=" + post.id, "url", link ? post.uri : "", "tabname", ""));
            else
                items.put(Reply.object("newsformat", 0, "message", poster.nickname + ": " + post.message,
                        "avatar_url", call.socialUrl() + "getavatarhead?uid=" + post.uid,
                        "url", link ? post.uri : "", "tabname", link ? "" : "home"));
        }
        Account account = accounts.get(call.intParam("uid", session.account.uid));
        if (account != null && !account.friends.isEmpty()) {
            JSONArray avatars = new JSONArray();
            List<String> names = new ArrayList<String>();
            for (int uid : account.friends) {
                if (avatars.length() < 4)
                    avatars.put(call.socialUrl() + "getavatarhead?uid=" + uid);
                names.add(accounts.get(uid).nickname);
            }
            items.put(Reply.object("newsformat", 2, "message", "Your friends here: " + String.join(", ", names),
                    "recfriends", avatars, "url", "", "tabname", "friends"));
        }
        reply.put(Reply.object("newslen", items.length()));
        for (int i = 0; i < items.length(); i++)
            reply.put(items.optJSONObject(i));
        return Reply.json(reply);
    }

    /** getunread_Notifications_amt?uid=: friend requests and pending challenges for the user. */
    Reply unread(Call call, Account.Session session) {
        int uid = call.intParam("uid", session.account.uid);
        int requests = 0;
        for (int[] request : friendRequests) {
            if (request[1] == uid)
                requests++;
        }
        int pending = 0;
        for (Challenge challenge : challenges) {
            if (challenge.receiver == uid && challenge.status == 0)
                pending++;
        }
        return Reply.json(Reply.object("notificationCnt", requests + pending, "friend_requests", requests,
                "challenges", pending));
    }

    /** newsphoto?id=: the picture sent with a news post. */
    Reply newsPhoto(Call call) {
        int id = call.intParam("id", 0);
        for (Post post : news) {
            if (post.id == id && post.photo != null)
                return Reply.image("image/jpeg", post.photo);
        }
        return Reply.text(404, "no news photo " + call.param("id"));
    }

    /**
     * json_postnewsfeed?message=&type=&uri= with an optional photo part: kept as news; payload 5
     * shows the post to its poster (title, avatar, message, the home page in the home tab).
     */
    Reply postNews(Call call, Account.Session session) {
        String message = call.param("message", "").trim();
        if (message.isEmpty())
            return failed("empty message");
        Post post = new Post();
        post.id = nextPost++;
        post.uid = session.account.uid;
        post.message = message;
        post.type = call.intParam("type", 0);
        post.uri = call.param("uri");
        post.photo = call.file("photo");
        news.add(post);
        return Reply.composite(Reply.object("status", 1, "id", post.id, "photo", post.photo != null ? 1 : 0),
                Reply.array(Reply.array(5, "Posted to your friends", call.socialUrl() + "getavatarhead?uid=" + post.uid,
                        post.message, "static_home", 5000, "bottom", "home")));
    }

    /** json_uploadscreenshot with a photo part (a screenshot of the game): one of the user's photos. */
    Reply uploadScreenshot(Call call, Account.Session session) {
        byte[] photo = call.file("photo");
        if (photo == null || photo.length == 0)
            return failed("no screenshot");
        session.account.photos++;
        return Reply.json(Reply.object("status", 1, "id", nextPhoto++, "bytes", photo.length));
    }

    /**
     * json_uploadphoto?type=&key= with a photo part: type 1 becomes the user's portrait, 0 one of
     * the user's photos; payload 71 [71, ok, key, photo id].
     */
    Reply uploadPhoto(Call call, Account.Session session) {
        byte[] photo = call.file("photo");
        String key = call.param("key", "");
        if (photo == null || photo.length == 0)
            return Reply.composite(Reply.object("status", 0, "error", "no photo"),
                    Reply.array(Reply.array(71, 0, key, 0)));
        int id = nextPhoto++;
        if (call.intParam("type", 0) == 1)
            session.account.portrait = photo;
        else
            session.account.photos++;
        return Reply.composite(Reply.object("status", 1, "id", id), Reply.array(Reply.array(71, 1, key, id)));
    }

    /** json_contacts_collect (type, phones, emails): kept with the user. */
    Reply collectContacts(Call call, Account.Session session) {
        Account account = session.account;
        addStrings(account.phones, call.param("phones"));
        addStrings(account.emails, call.param("emails"));
        return Reply.json(Reply.object("status", 1, "phones", account.phones.size(), "emails", account.emails.size()));
    }

    /** json_contacts_import: {contacts: [{name, phones, emails}]} from the user's address book. */
    Reply importContacts(Call call, Account.Session session) {
        JSONArray contacts = new JSONArray();
        for (JSONObject contact : session.account.contacts.values())
            contacts.put(contact);
        return Reply.json(Reply.object("status", 1, "contacts", contacts));
    }

    /** json_contacts_export (contacts): joined by name into the user's address book. */
    Reply exportContacts(Call call, Account.Session session) {
        JSONArray list;
        try {
            list = new JSONArray(call.param("contacts", "[]"));
        } catch (Exception e) {
            return failed("contacts is not a JSON array");
        }
        int added = 0;
        for (int i = 0; i < list.length(); i++) {
            JSONObject contact = list.optJSONObject(i);
            String name = contact == null ? "" : contact.optString("name", "");
            if (!name.isEmpty() && session.account.contacts.put(name, contact) == null)
                added++;
        }
        return Reply.json(Reply.object("status", 1, "added", added, "count", session.account.contacts.size()));
    }

    /** The user as kept, for the control path; null when there is none. */
    JSONObject describe(int uid) {
        Account account = accounts.get(uid);
        if (account == null)
            return null;
        int posts = 0;
        int photoPosts = 0;
        for (Post post : news) {
            if (post.uid == uid)
                posts++;
            if (post.uid == uid && post.photo != null)
                photoPosts++;
        }
        return account.describe(posts, photoPosts);
    }

    private Reply friendRequest(Account me, int uid) {
        Account other = accounts.get(uid);
        if (other == null)
            return failed("no user " + uid);
        if (other == me)
            return failed("a friend request to oneself");
        if (me.friends.contains(uid))
            return failed(other.nickname + " is a friend already");
        for (Iterator<int[]> it = friendRequests.iterator(); it.hasNext();) {
            int[] request = it.next();
            if (request[0] == uid && request[1] == me.uid) {
                // The other one asked first: both requests together make them friends.
                it.remove();
                me.friends.add(uid);
                other.friends.add(me.uid);
                return Reply.json(Reply.object("status", 1, "uid", uid, "name", other.nickname, "friends", 1));
            }
            if (request[0] == me.uid && request[1] == uid)
                return Reply.json(Reply.object("status", 1, "uid", uid, "name", other.nickname, "friends", 0));
        }
        friendRequests.add(new int[] {me.uid, uid});
        return Reply.json(Reply.object("status", 1, "uid", uid, "name", other.nickname, "friends", 0));
    }

    private Reply sendChallenge(Account me, JSONObject params) {
        Account receiver = accounts.get(params.optInt("rid", 0));
        if (receiver == null || receiver == me)
            return failed("no one to challenge: " + params.optInt("rid", 0));
        Challenge challenge = new Challenge();
        challenge.id = nextChallenge++;
        challenge.cid = params.optInt("cid", 0);
        challenge.sender = me.uid;
        challenge.receiver = receiver.uid;
        challenge.message = params.optString("msg", "");
        challenge.payloadType = params.optInt("type", 0);
        challenge.payload = params.optString("payload", "");
        challenges.add(challenge);
        return Reply.json(Reply.object("status", 1, "id", challenge.id, "receiver", receiver.nickname));
    }

    private Reply challengeStatus(Account me, int id, int status) {
        Challenge challenge = challenge(id);
        if (challenge == null || (challenge.receiver != me.uid && challenge.sender != me.uid))
            return failed("no challenge " + id + " of " + me.nickname);
        challenge.status = status;
        return Reply.json(Reply.object("status", 1, "id", id, "challenge_status", status));
    }

    /** w_challenge_accept{rid}: the fields ChallengeAcceptDialog reads. */
    private Reply acceptChallenge(Account me, int id) {
        Challenge challenge = challenge(id);
        if (challenge == null || challenge.receiver != me.uid)
            return failed("no challenge " + id + " for " + me.nickname);
        challenge.status = 1;
        return Reply.json(Reply.object("status", 1, "id", challenge.id, "cid", challenge.cid,
                "sender_id", challenge.sender, "receiver_id", challenge.receiver, "message", challenge.message,
                "payload_type", challenge.payloadType, "payload", challenge.payload));
    }

    /** w_update_nickname{name}: payload 3 with the new name. */
    private Reply updateNickname(Account me, String name) {
        String problem = nameProblem(name, me);
        if (problem != null)
            return failed(problem);
        me.nickname = name;
        return Reply.composite(Reply.object("status", 1, "name", name), Reply.array(Reply.array(3, name)));
    }

    private static Reply failed(String error) {
        return Reply.json(Reply.object("status", 0, "error", error));
    }

    private Challenge challenge(int id) {
        for (Challenge challenge : challenges) {
            if (challenge.id == id)
                return challenge;
        }
        return null;
    }

    /** 1 for the best score of the category among all users. */
    private int rank(String category, int score) {
        int rank = 1;
        for (Account account : accounts.values()) {
            Integer other = account.scores.get(category);
            if (other != null && other > score)
                rank++;
        }
        return rank;
    }

    private static Object[] achievement(int aid) {
        for (Object[] achievement : ACHIEVEMENTS) {
            if (achievement[0].equals(aid))
                return achievement;
        }
        return null;
    }

    /** {aid, title, desc, secret, unlock}; a locked secret one hides its description. */
    private static JSONObject achievementItem(Object[] achievement, Account account) {
        boolean unlocked = account.achievements.contains(achievement[0]);
        boolean hidden = achievement[3].equals(1) && !unlocked;
        return Reply.object("aid", achievement[0], "title", achievement[1],
                "desc", hidden ? "A secret achievement" : achievement[2], "secret", achievement[3],
                "unlock", unlocked ? 1 : 0);
    }

    /** Why the name cannot be taken by the user, or null when it can. */
    private String nameProblem(String name, Account self) {
        if (name == null || name.length() < 3 || name.length() > 16)
            return "A name has 3 to 16 characters";
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (!Character.isLetterOrDigit(ch) && ch != '_')
                return "A name has only letters, digits and _";
        }
        for (Account account : accounts.values()) {
            if (account != self && account.nickname.equalsIgnoreCase(name))
                return "The name " + name + " is taken";
        }
        return null;
    }

    private Account byCredential(String credential) {
        if (StringUtils.isEmpty(credential))
            return null;
        JSONObject object = HttpUtil.parseJsonObject(credential);
        Account account = accounts.get(object.optInt("uid", 0));
        return account != null && account.token.equals(object.optString("token", "")) ? account : null;
    }

    /** A casual user named after the device's first Google account (its part before '@'). */
    private Account newAccount(String googleAccount) {
        int uid = nextUid++;
        String base = googleAccount.contains("@") ? googleAccount.substring(0, googleAccount.indexOf('@')) : googleAccount;
        base = base.replaceAll("[^\\p{L}\\p{N}_]", "");
        if (base.length() > 10)
            base = base.substring(0, 10);
        Account account = new Account(uid, (base.isEmpty() ? "Guest" : base) + uid, token());
        for (int friend : ChannelServer.FRIEND_UIDS)
            account.friends.add(friend);
        accounts.put(uid, account);
        return account;
    }

    private Account.Session newSession(Account account, String apiKey, String appName, String device) {
        Integer app = apps.get(appName);
        if (app == null) {
            app = apps.size() + 1;
            apps.put(appName, app);
        }
        Account.Session session = new Account.Session(token(), account, apiKey, app, device, token().substring(0, 16),
                System.currentTimeMillis() + SESSION_SECONDS * 1000L);
        sessions.put(session.key, session);
        devices.put(device, account.uid);
        return session;
    }

    private String appName(int app) {
        for (Map.Entry<String, Integer> entry : apps.entrySet()) {
            if (entry.getValue() == app)
                return entry.getKey();
        }
        return "";
    }

    /**
     * -3 the credential and casual flag; 0 the session: [0, uid, sessionKey, ttl, nickname,
     * (5, not read: the balance), appID, dev, defaultScoreKey, secret, receipt, casual, temporary
     * account]; 1 the friends [1, [uid, name, ...], []]; 4 the scores, when there are any.
     */
    private JSONArray loginPayload(Account.Session session, boolean created) {
        Account account = session.account;
        JSONArray friends = new JSONArray();
        for (int uid : account.friends)
            friends.put(uid).put(accounts.get(uid).nickname);
        JSONArray payload = Reply.array(
                Reply.array(-3, account.credential(), account.casual ? 1 : 0),
                Reply.array(0, account.uid, session.key, SESSION_SECONDS, account.nickname, account.papayas,
                        session.app, session.apiKey.startsWith("dev-") ? 1 : 0, DEFAULT_CATEGORY, session.secret,
                        session.receipt(), account.casual ? 1 : 0, created ? 1 : 0),
                Reply.array(1, friends, new JSONArray()));
        if (!account.scores.isEmpty())
            payload.put(account.scoresPayload());
        return payload;
    }

    private static void addStrings(Set<String> to, String json) {
        try {
            JSONArray list = new JSONArray(json == null ? "[]" : json);
            for (int i = 0; i < list.length(); i++)
                to.add(list.optString(i, ""));
            to.remove("");
        } catch (Exception e) {
            // not a list: nothing to keep
        }
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
            hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
