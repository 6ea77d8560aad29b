// Part of the stand-in for the app's backend (see Backend).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in's data, in memory: users, sessions, named tables of records and named relations
 * between ids. Handlers run one at a time (Backend holds this object's lock), so plain
 * collections do; the methods that make ids, tables and relations take that lock too, as a test
 * may call them while a handler runs.
 */
public class Store {

    /** Fields of a user record that only the user himself gets to see. */
    public static final List<String> PRIVATE_USER_FIELDS = Arrays.asList("password", "phone", "wechat_openid", "sid", "diamond_info", "gold_info");

    /** The stand-in's setting (default off; system property backend.audit_mode): users get audit mode. */
    public volatile boolean auditMode = Boolean.getBoolean("backend.audit_mode");
    private int lastId = 1000;
    /** Users by id; each record holds the User bean's fields plus password, phone and sid. */
    public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    /** Session token to user id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    /** The sms code last issued to each phone number. */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<Integer, JSONObject>> tables = new HashMap<>();
    private final Map<String, Map<Integer, Set<Integer>>> relations = new HashMap<>();

    /** A new id, unique over all tables. */
    public synchronized int nextId() {
        return ++lastId;
    }

    /** The records of a table by id, in the order they were put (made on first use). */
    public synchronized Map<Integer, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** The ids owner stands in relation to (e.g. "following", "blocked"), in the order added. */
    public synchronized Set<Integer> related(String relation, int owner) {
        return relations.computeIfAbsent(relation, k -> new HashMap<>()).computeIfAbsent(owner, k -> new LinkedHashSet<>());
    }

    /** The owners that stand in relation to id (e.g. the followers of id for "following"). */
    public synchronized Set<Integer> relatedTo(String relation, int id) {
        Set<Integer> owners = new LinkedHashSet<>();
        for (Map.Entry<Integer, Set<Integer>> entry : relations.computeIfAbsent(relation, k -> new HashMap<>()).entrySet()) {
            if (entry.getValue().contains(id)) {
                owners.add(entry.getKey());
            }
        }
        return owners;
    }

    /** Starts a session for the user and returns its token. */
    public String newSession(int userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, userId);
        users.get(userId).put("sid", sid);
        return sid;
    }

    /**
     * The user as viewerId sees him (null viewer: nobody signed in): his public fields, his
     * follow counts and whether the viewer follows, blocks or is friends with him. His own view
     * keeps the private fields but the password.
     */
    public JSONObject userView(int id, Integer viewerId) {
        JSONObject record = users.get(id);
        if (record == null) {
            return null;
        }
        JSONObject view = new JSONObject(new LinkedHashMap<>(record));
        boolean self = viewerId != null && viewerId == id;
        for (String field : PRIVATE_USER_FIELDS) {
            if (!self || field.equals("password")) {
                view.remove(field);
            }
        }
        if (self) {
            view.put("audit_mode", auditMode);
        }
        int followers = relatedTo("following", id).size();
        view.put("follower_num", followers);
        view.put("follow_me_num", String.valueOf(followers));
        view.put("my_follow_num", String.valueOf(related("following", id).size()));
        int friends = 0;
        for (int other : related("following", id)) {
            if (related("following", other).contains(id)) {
                friends++;
            }
        }
        view.put("friend_num", String.valueOf(friends));
        if (viewerId != null && !self) {
            boolean following = related("following", viewerId).contains(id);
            view.put("following", following);
            view.put("friends", following && related("following", id).contains(viewerId));
            view.put("blacking", related("blocked", viewerId).contains(id));
        }
        // whether he is live now, and in which room (his profile's live row enters it)
        for (JSONObject room : table("rooms").values()) {
            if (room.getIntValue("user_id") == id && "live".equals(room.getString("kind")) && RoomHandlers.open(room)) {
                view.put("living", true);
                view.put("room_id", room.getString("id"));
            }
        }
        ProfileHandlers.decorate(this, view, id, viewerId);
        // a user's album list is always sent (empty when he has none)
        view.putIfAbsent("albums", new JSONArray());
        return view;
    }
}
