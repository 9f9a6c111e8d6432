// STAND-IN for Facebook's servers behind the Facebook SDK stand-in: what the Graph API keeps.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the friends and names of each Facebook id (read once from stubs/facebook-data.json, or
 * the file the system property gh.stub.facebook names), the ids that logged in to the game
 * through its Facebook login, and every game request one id sent to another. A friend who logged
 * in is a "friend"; any other friend is "invitable".
 */
public final class StandInGraph {
    private static JSONObject data;
    private static Set<String> appUsers;
    private static List<String[]> requests;

    private StandInGraph() {
    }

    private static void load() {
        if (data == null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(Paths.get(
                        System.getProperty("gh.stub.facebook", "stubs/facebook-data.json"))), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            appUsers = new HashSet<>();
            requests = new ArrayList<>();
        }
    }

    public static synchronized void loggedIn(String id) {
        load();
        appUsers.add(id);
    }

    public static synchronized String name(String id) {
        load();
        return data.optJSONObject("names").optString(id, id);
    }

    /** The ids of the friends of that id (none for an id the data doesn't know). */
    public static synchronized List<String> friends(String id) {
        load();
        List<String> ids = new ArrayList<>();
        JSONArray list = data.optJSONObject("friends").optJSONArray(id);
        for (int i = 0; list != null && i < list.length(); i++) {
            ids.add(list.optString(i));
        }
        return ids;
    }

    /** A game request from one id to each of the others. */
    public static synchronized void request(String from, List<String> to) {
        load();
        for (String id : to) {
            requests.add(new String[]{from, id});
        }
    }

    /** A GET of /me/friends, /me/invitable_friends or /me/apprequests as that id: {"data": [...]}. */
    static synchronized JSONObject get(String id, String path) throws JSONException {
        load();
        JSONArray list = new JSONArray();
        if (path.equals("/me/apprequests")) {
            for (int i = 0; i < requests.size(); i++) {
                if (requests.get(i)[1].equals(id)) {
                    list.put(new JSONObject().put("id", String.valueOf(i + 1)).put("from", user(requests.get(i)[0])));
                }
            }
        } else {
            boolean playing = path.equals("/me/friends");
            for (String friend : friends(id)) {
                if (appUsers.contains(friend) == playing) {
                    list.put(user(friend));
                }
            }
        }
        return new JSONObject().put("data", list);
    }

    private static JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", name(id));
    }
}
