package com.jalvedex.web;

import com.jalvedex.support.UserCard;
import com.jalvedex.support.UserSession;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;

/**
 * listFriends_: the session's friends as a JSON array of [userId, "name"] pairs. The scope the
 * page passes is not handed over (see the call site), so all friends are listed.
 */
final class ListFriendsQuery implements Callable {

    ListFriendsQuery() {
    }

    public final Object call() {
        JSONArray localJsonArray = new JSONArray();
        ArrayList localArrayList = UserSession.getInstance().listFriends();
        for (int i = 0; i < localArrayList.size(); i++) {
            UserCard localUserCard = (UserCard) localArrayList.get(i);
            JSONArray localFriend = new JSONArray();
            localFriend.put(Integer.valueOf(localUserCard.getUserID()));
            // The name goes in unchanged; JSONArray escapes quotes when serialized, so the result
            // stays valid JSON.
            localFriend.put(localUserCard.getName());
            localJsonArray.put(localFriend);
        }
        // Example: [[12,"name1"],[34,"name2"]]; with no friends the result is "[]".
        return localJsonArray.toString();
    }
}
