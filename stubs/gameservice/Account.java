/*
 * A user of the game server stand-in, with what the server keeps for it (nickname, password,
 * scores per category, unlocked achievements, papaya balance, friends, portrait, contacts), and a
 * login session of one device.
 */
package gameservice;

import com.jalvedex.support.StreamUtils;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

final class Account {
    final int uid;
    String nickname;
    /** StreamUtils.md5 of uid_password; null while the user has registered none. */
    String passwordHash;
    /** A casual user has no registered name and password yet. */
    boolean casual = true;
    /** Names this user in the credential the client keeps (payload -3) and logs in with. */
    final String token;
    int papayas;
    final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
    final Set<Integer> achievements = new TreeSet<Integer>();
    final Set<Integer> friends = new TreeSet<Integer>();
    /** The head portrait uploaded as a JPEG (json_uploadphoto type 1), or null. */
    byte[] portrait;
    int photos;
    final Set<String> phones = new LinkedHashSet<String>();
    final Set<String> emails = new LinkedHashSet<String>();
    /** The server's address book of the user, by contact name. */
    final Map<String, JSONObject> contacts = new LinkedHashMap<String, JSONObject>();

    Account(int uid, String nickname, String token) {
        this.uid = uid;
        this.nickname = nickname;
        this.token = token;
    }

    String passwordHash(String password) {
        return StreamUtils.md5(uid + "_" + password);
    }

    /** The credential text: the client stores it and sends it back as __credential. */
    String credential() {
        return Reply.object("uid", uid, "token", token).toString();
    }

    /** Payload 4: [4, [category, score, category, score, ...]]. */
    JSONArray scoresPayload() {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> score : scores.entrySet())
            list.put(score.getKey()).put(score.getValue());
        return Reply.array(4, list);
    }

    JSONObject describe(int posts, int photoPosts) {
        return Reply.object("uid", uid, "nickname", nickname, "casual", casual ? 1 : 0,
                "registered", passwordHash != null ? 1 : 0, "papayas", papayas,
                "scores", new JSONObject(scores), "achievements", new JSONArray(achievements),
                "friends", new JSONArray(friends), "posts", posts, "photo_posts", photoPosts, "photos", photos,
                "portrait", portrait != null ? 1 : 0, "contacts", contacts.size(),
                "phones", new JSONArray(phones), "emails", new JSONArray(emails));
    }

    /** One login of a user on a device: the session key the client sends as social-sid. */
    static final class Session {
        final String key;
        final Account account;
        final String apiKey;
        /** The server's number of the app (payload 0's appID). */
        final int app;
        /** "ANDROID_ID/uniqueId" of the device. */
        final String device;
        final String secret;
        final long expires;

        Session(String key, Account account, String apiKey, int app, String device, String secret,
                long expires) {
            this.key = key;
            this.account = account;
            this.apiKey = apiKey;
            this.app = app;
            this.device = device;
            this.secret = secret;
            this.expires = expires;
        }

        String receipt() {
            return StreamUtils.md5(account.uid + "_" + key + "_" + secret);
        }
    }
}
