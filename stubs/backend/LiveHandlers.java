// Part of the stand-in for the app's backend (see Backend): the live rooms' calls nobody else
// answers: air drops, answering a PK invitation, its score and its end, the PK entrance, a
// room's givers, its people and the room search, plus reading red packets and messages to a
// room's people.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Air drops (table "airdrops", by room id: level, started_at, full_at): the diamonds given in a
 * live room since its drop started fill it (NEED_PER_LEVEL a level); once full the people inside
 * may each grab it once (relation "airdrop_grabbed") for GRAB_SECONDS, then the next level starts.
 */
public class LiveHandlers {
    public static final int NEED_PER_LEVEL = 100;
    public static final int GRAB_SECONDS = 60;
    /** How long a PK fight and its punishment last, in seconds: settings a test may shorten. */
    public static int pkSeconds = 300;
    public static int punishSeconds = 60;

    public static void register(Backend backend) {
        backend.handle("/api/fetchAirDropActivities", req -> airDrop(req, liveRoom(req, req.integer("room_id", 0))));
        backend.handle("/api/fetchAirDrop", LiveHandlers::grabAirDrop);
        backend.handle("/api/fetchLiveFight", LiveHandlers::answerFight);
        backend.handle("/api/fetchRoomByCode", req -> {
            JSONObject room = liveRoom(req, req.integer("room_id", 0));
            if (room.getIntValue("user_id") != req.userId()) {
                throw new ApiException("这不是你的房间");
            }
            room.put("pk_enabled", req.integer("fight_status", 1) == 0 ? 0 : 1);
            return RoomHandlers.view(req, room);
        });
        backend.handle("/api/fetchUserListByTag", LiveHandlers::givers);
        backend.handle("/api/pageUserList", req -> {
            JSONObject room = liveRoom(req, req.integer("room_id", 0));
            List<JSONObject> users = new ArrayList<>();
            for (int member : req.store.related("room_members", RoomHandlers.id(room))) {
                if (member != room.getIntValue("user_id")) {
                    users.add(req.store.userView(member, req.userId()));
                }
            }
            return req.page(users, "users");
        });
        backend.handle("/api/updateLiveRoom", req -> {
            String keyword = req.require("keyword").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject room : req.store.table("rooms").values()) {
                JSONObject owner = req.store.users.get(room.getIntValue("user_id"));
                if ("live".equals(room.getString("kind")) && RoomHandlers.open(room)
                        && (String.valueOf(owner.get("nickname")).contains(keyword) || String.valueOf(room.get("name")).contains(keyword)
                        || String.valueOf(room.getIntValue("user_id")).equals(keyword))) {
                    found.add(RoomHandlers.view(req, room));
                }
            }
            return req.page(found, "rooms");
        });
        backend.handle("/api/reportRedPacket", req -> {
            req.store.related("red_packet_seen", req.integer("red_packet_id", 0)).add(req.userId());
            return null;
        });
        backend.handle("/api/sendRoomMessage", req -> {
            int receiver = ChatHandlers.target(req, "receiver_id");
            JSONObject chat = new JSONObject();
            chat.put("content_type", "system_tip");
            chat.put("type", req.str("type", "normal"));
            chat.put("content", req.require("message"));
            for (JSONObject room : req.store.table("rooms").values()) {
                if (RoomHandlers.open(room) && req.store.related("room_members", RoomHandlers.id(room)).contains(receiver)) {
                    chat.put("room_id", room.getString("id"));
                }
            }
            req.backend.push(receiver, "room_chats", chat);
            return null;
        });
    }

    /** An open live room. */
    private static JSONObject liveRoom(Req req, int roomId) throws ApiException {
        JSONObject room = req.store.table("rooms").get(roomId);
        if (room == null || !RoomHandlers.open(room) || !"live".equals(room.getString("kind"))) {
            throw new ApiException("房间已关闭");
        }
        return room;
    }

    /** The room's air drop as the signed-in user sees it (AirDropActivities). */
    static JSONObject airDrop(Req req, JSONObject room) throws ApiException {
        int roomId = RoomHandlers.id(room);
        JSONObject drop = dropState(req.store, room);
        int level = drop.getIntValue("level");
        long now = System.currentTimeMillis();
        int progress = Math.min(100, given(req.store, roomId, drop.getLongValue("started_at")) * 100 / (NEED_PER_LEVEL * level));
        if (progress == 100 && drop.getLongValue("full_at") == 0) {
            drop.put("full_at", now);
        }
        JSONObject view = new JSONObject();
        view.put("id", roomId + "_" + level);
        view.put("scene", "room");
        view.put("scene_id", String.valueOf(roomId));
        view.put("level", level);
        view.put("progress_bar", progress);
        view.put("is_support", true);
        long left = drop.getLongValue("full_at") == 0 ? 0 : GRAB_SECONDS - (now - drop.getLongValue("full_at")) / 1000;
        view.put("timeout", (int) Math.max(0, left));
        view.put("receive_status", req.store.related("airdrop_grabbed", dropId(roomId, level)).contains(req.userId()));
        view.put("show_big_icon", false);
        return view;
    }

    /**
     * After a gift in the open live room: its people hear how far its air drop is ("airdrop"),
     * and during a PK both rooms hear the score (each room's diamonds since the fight began).
     */
    static void afterGift(Req req, JSONObject room) throws ApiException {
        if (!RoomHandlers.open(room)) {
            return;
        }
        JSONObject drop = airDrop(req, room);
        for (int member : req.store.related("room_members", RoomHandlers.id(room))) {
            req.backend.push(member, "airdrop", drop);
        }
        JSONObject fight = RoomHandlers.fight(req.store, RoomHandlers.id(room));
        if (fight != null && fight.getIntValue("status") == 2) {
            tellScore(req, fight, "update_score");
        }
    }

    /**
     * Both rooms hear the score with the action (each room's diamonds since the fight began); at
     * the end ("punish_begin") also who won: result 1 won, 0 lost, 2 a tie.
     */
    private static void tellScore(Req req, JSONObject fight, String action) {
        long since = fight.getLongValue("begin_at") * 1000L;
        int first = given(req.store, fight.getIntValue("room_id"), since);
        int second = given(req.store, fight.getIntValue("other_room_id"), since);
        for (String key : new String[]{"room_id", "other_room_id"}) {
            int roomId = fight.getIntValue(key);
            int mine = key.equals("room_id") ? first : second;
            int theirs = first + second - mine;
            JSONObject pushed = RoomHandlers.side(req.store, fight, roomId);
            pushed.put("action", action);
            pushed.put("score", mine);
            pushed.put("other_score", theirs);
            pushed.put("total_score", first + second);
            if (action.equals("punish_begin")) {
                pushed.put("result", mine > theirs ? 1 : mine < theirs ? 0 : 2);
                pushed.put("other_result", mine < theirs ? 1 : mine > theirs ? 0 : 2);
                pushed.put("tips", mine > theirs ? "PK胜利" : mine < theirs ? "PK失败" : "PK平局");
            }
            for (int member : req.store.related("room_members", roomId)) {
                req.backend.push(member, "live_fight", pushed);
            }
        }
    }

    /**
     * What the server's clock does to fights (Backend runs it every second): one past its end_at
     * ends with its result and its punishment begins (status 3, punish_seconds); one past its
     * punishment closes ("pk_close"), and both rooms may fight again.
     */
    static void endFights(Req req) {
        int now = (int) (System.currentTimeMillis() / 1000);
        for (JSONObject fight : req.store.table("fights").values()) {
            if (fight.getIntValue("status") == 2 && fight.getIntValue("end_at") <= now) {
                fight.put("status", 3);
                fight.put("punish_seconds", punishSeconds);
                fight.put("punish_end_at", now + punishSeconds);
                tellScore(req, fight, "punish_begin");
            } else if (fight.getIntValue("status") == 3 && fight.getIntValue("punish_end_at") <= now) {
                fight.put("status", 0);
                fight.put("tips", "PK已结束");
                RoomHandlers.tellFight(req, fight, "pk_close");
            }
        }
    }

    /** The drop of the room, the next level begun once the last one's grabbing time is over. */
    private static JSONObject dropState(Store store, JSONObject room) {
        int roomId = RoomHandlers.id(room);
        JSONObject drop = store.table("airdrops").get(roomId);
        long now = System.currentTimeMillis();
        if (drop == null || drop.getLongValue("started_at") < room.getLongValue("opened_at")) {
            drop = new JSONObject();
            drop.put("level", 1);
            drop.put("started_at", room.getLongValue("opened_at"));
            drop.put("full_at", 0L);
            store.table("airdrops").put(roomId, drop);
        }
        long fullAt = drop.getLongValue("full_at");
        if (fullAt != 0 && now - fullAt >= GRAB_SECONDS * 1000L) {
            drop.put("level", drop.getIntValue("level") + 1);
            drop.put("started_at", fullAt + GRAB_SECONDS * 1000L);
            drop.put("full_at", 0L);
        }
        return drop;
    }

    private static int dropId(int roomId, int level) {
        return roomId * 1000 + level;
    }

    /** Diamonds given with gifts in the room since the time given. */
    private static int given(Store store, int roomId, long since) {
        int diamonds = 0;
        for (JSONObject record : store.table("gift_records").values()) {
            if (record.getIntValue("scene_id") == roomId && record.getLongValue("created_at") >= since) {
                JSONObject gift = GiftHandlers.gift(record.getIntValue("gift_id"));
                diamonds += gift == null ? 0 : gift.getIntValue("price") * record.getIntValue("num");
            }
        }
        return diamonds;
    }

    /** Grabs a full air drop once: a gift of its level into the grabber's bag. */
    private static Object grabAirDrop(Req req) throws ApiException {
        int me = req.userId();
        String[] id = req.require("air_drop_id").split("_");
        JSONObject room = liveRoom(req, Integer.parseInt(id[0]));
        if (!req.store.related("room_members", RoomHandlers.id(room)).contains(me)) {
            throw new ApiException("你不在房间里");
        }
        JSONObject drop = airDrop(req, room);
        if (drop.getIntValue("progress_bar") < 100 || drop.getIntValue("level") != Integer.parseInt(id[1])) {
            throw new ApiException("空投还没有降落");
        }
        if (!req.store.related("airdrop_grabbed", dropId(RoomHandlers.id(room), drop.getIntValue("level"))).add(me)) {
            throw new ApiException("你已经领取过这个空投");
        }
        JSONObject gift = GiftHandlers.gift(Math.min(5, drop.getIntValue("level")));
        JSONArray bag = req.user().getJSONArray("bag");
        if (bag == null) {
            bag = new JSONArray();
            req.user().put("bag", bag);
        }
        JSONObject kept = null;
        for (Object item : bag) {
            if (gift.getString("id").equals(((JSONObject) item).getString("id"))) {
                kept = (JSONObject) item;
            }
        }
        if (kept == null) {
            kept = new JSONObject(new LinkedHashMap<>(gift));
            kept.put("num", 0);
            bag.add(kept);
        }
        kept.put("num", kept.getIntValue("num") + 1);
        JSONObject got = new JSONObject();
        got.put("name", gift.getString("name"));
        got.put("image_url", gift.getString("image_url"));
        got.put("num", 1);
        return got;
    }

    /**
     * The invited anchor answers (status 1 accepts): the fight is made ("create", with each side's
     * relay channel) and begins ("pk_begin", pkSeconds); a refusal tells the inviter.
     */
    private static Object answerFight(Req req) throws ApiException {
        JSONObject fight = req.store.table("fights").get(req.integer("fight_id", 0));
        if (fight == null || fight.getIntValue("status") != 1) {
            throw new ApiException("邀请已结束");
        }
        JSONObject invited = req.store.table("rooms").get(fight.getIntValue("other_room_id"));
        if (invited == null || invited.getIntValue("user_id") != req.userId()) {
            throw new ApiException("这不是给你的邀请");
        }
        if (req.integer("status", 0) != 1) {
            fight.put("status", 0);
            fight.put("tips", "对方拒绝了你的PK邀请");
            RoomHandlers.tellFight(req, fight, "reject_invite");
            return RoomHandlers.side(req.store, fight, RoomHandlers.id(invited));
        }
        long now = System.currentTimeMillis();
        fight.put("status", 2);
        fight.put("seconds", pkSeconds);
        fight.put("total_seconds", pkSeconds);
        fight.put("begin_at", (int) (now / 1000));
        fight.put("end_at", (int) (now / 1000) + pkSeconds);
        for (String key : new String[]{"room_id", "other_room_id"}) {
            JSONObject side = RoomHandlers.side(req.store, fight, fight.getIntValue(key));
            JSONObject other = req.store.table("rooms").get(side.getIntValue("other_room_id"));
            JSONObject channel = new JSONObject();
            channel.put("src_token", "src" + fight.getIntValue("fight_id"));
            channel.put("dest_token", "dest" + fight.getIntValue("fight_id"));
            channel.put("other_channel_no", "room" + other.getString("id"));
            fight.put("channel_" + fight.getIntValue(key), channel);
        }
        tellEach(req, fight, "create");
        tellEach(req, fight, "pk_begin");
        return RoomHandlers.side(req.store, fight, RoomHandlers.id(invited));
    }

    /** tellFight with each side's own relay channel in fight_channel_info. */
    private static void tellEach(Req req, JSONObject fight, String action) {
        for (String key : new String[]{"room_id", "other_room_id"}) {
            int roomId = fight.getIntValue(key);
            JSONObject pushed = RoomHandlers.side(req.store, fight, roomId);
            pushed.put("fight_channel_info", fight.get("channel_" + roomId));
            pushed.put("action", action);
            for (int member : req.store.related("room_members", roomId)) {
                req.backend.push(member, "live_fight", pushed);
            }
        }
    }

    /** Who gave most in the live room since it opened (diamonds), most first. */
    private static Object givers(Req req) throws ApiException {
        JSONObject room = liveRoom(req, req.integer("room_id", 0));
        Map<Integer, Integer> given = new LinkedHashMap<>();
        for (JSONObject record : req.store.table("gift_records").values()) {
            if (record.getIntValue("scene_id") == RoomHandlers.id(room) && record.getLongValue("created_at") >= room.getLongValue("opened_at")) {
                JSONObject gift = GiftHandlers.gift(record.getIntValue("gift_id"));
                int diamonds = gift == null ? 0 : gift.getIntValue("price") * record.getIntValue("num");
                given.merge(record.getIntValue("sender_id"), diamonds, Integer::sum);
            }
        }
        List<JSONObject> users = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : given.entrySet()) {
            JSONObject user = req.store.userView(entry.getKey(), req.userId());
            user.put("contribution", entry.getValue());
            users.add(user);
        }
        users.sort((a, b) -> b.getIntValue("contribution") - a.getIntValue("contribution"));
        return req.page(users, "users");
    }
}
