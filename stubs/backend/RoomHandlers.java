// Part of the stand-in for the app's backend (see Backend): live rooms and voice rooms (open,
// enter, leave, close, chat, seats, room management), pushed to the people inside as "room",
// "room_chats", "room_rank" and "live_fight".
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Rooms live in the table "rooms" (kind "live", "voice" or "sit", owner, name, notice, password, open
 * or closed, likes, and for voice rooms SEATS seats: user_id 0 when free, locked, mic). Who is
 * inside is the relation "room_members" (room id to user ids); also "room_admins",
 * "room_muted", "room_blocked" and "seat_applies". Chat lines go to "room_chats", PK fights to
 * "fights". Live room calls use /api/ and the LiveRoomApi member name, voice room calls
 * /api/voiceRoom/ and the VoiceRoomApi member name.
 */
public class RoomHandlers {

    public static final int SEATS = 8;
    private static final String V = "/api/voiceRoom/";

    public static void register(Backend backend) {
        // Live rooms
        backend.handle("/api/fetchRoomByName", RoomHandlers::openLive);
        backend.handle("/api/fetchRoomWithId", req -> enter(req, room(req)));
        backend.handle("/api/sendBase", req -> leave(req, room(req)));
        backend.handle("/api/fetchDefaultRoom", req -> {
            int me = req.userId();
            for (JSONObject room : req.store.table("rooms").values()) {
                if (room.getIntValue("user_id") == me && "live".equals(room.getString("kind")) && open(room)) {
                    return view(req, room);
                }
            }
            throw new ApiException("你没有正在直播的房间");
        });
        // a room's info, also once it has closed (status 2: the live ended)
        backend.handle("/api/fetchRoom", req -> view(req, anyRoom(req)));
        backend.handle("/api/fetchRoomById", req -> view(req, anyRoom(req)));
        backend.handle("/api/requestGeneralResult", req -> {
            JSONObject room = inside(req);
            JSONObject answer = new JSONObject();
            answer.put("online_user_num", String.valueOf(req.store.related("room_members", id(room)).size()));
            return answer;
        });
        backend.handle("/api/sendBaseByIndex", req -> {
            JSONObject room = inside(req);
            room.put("likes", room.getIntValue("likes") + Math.max(0, req.integer("num", 0)));
            tellRank(req, room);
            return null;
        });
        backend.handle("/api/fetchBarrage", req -> say(req, inside(req), req.str("content_type", "text/normal"),
                req.str("type", "normal")));
        backend.handle("/api/fetchRoomChats", RoomHandlers::chats);
        backend.handle("/api/fetchLiveUser", req -> {
            int user = ChatHandlers.target(req, "user_id");
            JSONObject view = req.store.userView(user, req.userId());
            JSONObject fight = null;
            for (JSONObject room : req.store.table("rooms").values()) {
                if (room.getIntValue("user_id") == user && open(room)) {
                    view.put("room_id", room.getString("id"));
                    fight = fight(req.store, id(room));
                }
            }
            view.put("fight_status", pkEntrance(req.store, user));
            return view;
        });
        backend.handle("/api/refreshLiveRoom", req -> rooms(req, room -> true));
        backend.handle("/api/fetchLiveRoom", req -> {
            int me = req.userId();
            return rooms(req, room -> req.store.related("following", me).contains(room.getIntValue("user_id")));
        });
        backend.handle("/api/fetchLiveRooms", req -> {
            JSONObject answer = rooms(req, room -> true);
            answer.put("tabs", Arrays.asList(PostHandlers.tab("热门", "hot", "/api/refreshLiveRoom"),
                    PostHandlers.tab("关注", "follow", "/api/fetchLiveRoom?tab=follow")));
            return answer;
        });
        // Wishes: gifts a live room's owner hopes for, counted from the gifts sent in the room since
        backend.handle("/api/submitWish", req -> {
            int me = req.userId();
            JSONObject room = null;
            for (JSONObject candidate : req.store.table("rooms").values()) {
                if (candidate.getIntValue("user_id") == me && "live".equals(candidate.getString("kind")) && open(candidate)) {
                    room = candidate;
                }
            }
            if (room == null) {
                throw new ApiException("请先开播");
            }
            JSONObject sent = JSON.parseObject(req.require("wish"));
            JSONObject wish = new JSONObject();
            wish.put("id", req.store.nextId());
            wish.put("gift_id", sent.getIntValue("gift_id"));
            wish.put("num", Math.max(1, sent.getIntValue("num")));
            wish.put("created_at", System.currentTimeMillis());
            if (room.getJSONArray("wishes") == null) {
                room.put("wishes", new JSONArray());
            }
            room.getJSONArray("wishes").add(wish);
            // the room's wish list changes for everyone inside, the anchor too
            JSONObject pushed = view(req, room);
            pushed.put("action", "wish_list");
            for (int member : req.store.related("room_members", id(room))) {
                req.backend.push(member, "room", pushed);
            }
            return wishes(req, room);
        });
        backend.handle("/api/fetchWish", req -> {
            int id = req.integer("wish_id", 0);
            for (JSONObject room : req.store.table("rooms").values()) {
                JSONArray wishes = room.getJSONArray("wishes");
                // by the room, one of its wishes, or its owner's open live room (the live screen asks by its anchor)
                boolean anchor = room.getIntValue("user_id") == id && "live".equals(room.getString("kind")) && open(room);
                if (id(room) == id || anchor || wishes != null && wishes.stream().anyMatch(w -> ((JSONObject) w).getIntValue("id") == id)) {
                    return wishes(req, room);
                }
            }
            throw new ApiException("心愿不存在");
        });
        // PK fights between two live rooms
        backend.handle("/api/fetchLiveFightByCode", req -> {
            JSONObject room = own(req, room(req));
            JSONObject other = req.store.table("rooms").get(req.integer("other_room_id", 0));
            if (other == null || !open(other) || id(other) == id(room)) {
                throw new ApiException("对方没有在直播");
            }
            if (fight(req.store, id(room)) != null || fight(req.store, id(other)) != null) {
                throw new ApiException("PK正在进行中");
            }
            JSONObject fight = new JSONObject();
            int id = req.store.nextId();
            fight.put("fight_id", id);
            fight.put("room_id", id(room));
            fight.put("other_room_id", id(other));
            fight.put("status", 1);
            req.store.table("fights").put(id, fight);
            tellFight(req, fight, "invite");
            JSONObject answer = side(req.store, fight, id(room));
            answer.put("error_reason", "已发出PK邀请");
            return answer;
        });
        backend.handle("/api/sendBaseById", req -> {
            JSONObject fight = ownFight(req);
            // an invitation not answered yet is withdrawn; a fight going on ends
            String action = fight.getIntValue("status") == 1 ? "cancel_invite" : "pk_close";
            fight.put("status", 0);
            fight.put("tips", action.equals("cancel_invite") ? "对方撤销了PK邀请" : "PK已结束");
            tellFight(req, fight, action);
            JSONObject answer = new JSONObject();
            answer.put("error_reason", "PK已结束");
            return answer;
        });
        backend.handle("/api/sendBaseByPair", req -> {
            ownFight(req).put("enabled", req.integer("status", 0) == 0);
            return null;
        });
        backend.handle("/api/fetchBaseByIds", req -> {
            JSONObject fight = ownFight(req);
            fight.put("mic_status", req.integer("status", 0));
            if (req.integer("status", 0) == 0) {
                fight.put("status", 0);
                fight.put("tips", "PK已结束");
                tellFight(req, fight, "pk_close");
            }
            JSONObject answer = new JSONObject();
            answer.put("error_reason", req.integer("status", 0) == 0 ? "PK已结束" : "已连麦");
            return answer;
        });

        // Voice rooms
        backend.handle(V + "prepareRoom", req -> {
            int me = req.userId();
            String type = req.str("type", "normal");
            if ("family".equals(type) && !FamilyHandlers.inFamily(req.store, me)) {
                throw new ApiException("请先加入家族");
            }
            JSONObject answer = new JSONObject();
            answer.put("type", type);
            answer.put("name", req.user().getString("nickname") + "的房间");
            return answer;
        });
        backend.handle(V + "createRoom", RoomHandlers::createVoice);
        backend.handle(V + "enterRoom", req -> enter(req, room(req)));
        backend.handle(V + "enterRoomWithPassword", req -> enter(req, room(req)));
        // the sit-chat room: one open room of kind "sit" for everyone (the first to sit opens it);
        // its lines, sending and leaving go through the voice room calls by its id
        backend.handle(V + "enterSitChat", req -> {
            for (JSONObject room : req.store.table("rooms").values()) {
                if ("sit".equals(room.getString("kind")) && open(room)) {
                    return enter(req, room);
                }
            }
            return enter(req, newRoom(req, "sit", "坐聊"));
        });
        backend.handle(V + "checkPassword", req -> {
            JSONObject room = room(req);
            checkPassword(req, room);
            return view(req, room);
        });
        backend.handle(V + "leaveRoom", req -> leave(req, room(req)));
        backend.handle(V + "closeRoom", req -> close(req, own(req, room(req))));
        for (String member : new String[]{"fetchRoomInfo", "fetchRoomDetail", "fetchRoom", "fetchRoomMode"}) {
            backend.handle(V + member, req -> view(req, room(req)));
        }
        backend.handle(V + "updateRoomInfo", req -> change(req, manage(req), "name", req.require("name")));
        backend.handle(V + "setRoomNotice", req -> change(req, manage(req), "notice", req.str("notice", "")));
        backend.handle(V + "takeSeat", req -> {
            JSONObject room = inside(req);
            int me = req.userId();
            if (seated(room).contains(me)) {
                throw new ApiException("你已经在麦上了");
            }
            JSONObject seat = seat(req, room);
            if (seat.getIntValue("user_id") != 0 || seat.getBooleanValue("locked")) {
                throw new ApiException("该麦位已经有人了");
            }
            seat.put("user_id", me);
            req.store.related("seat_applies", id(room)).remove(me);
            return changed(req, room, "seat");
        });
        backend.handle(V + "leaveSeat", req -> {
            JSONObject room = inside(req);
            JSONObject seat = seat(req, room);
            if (seat.getIntValue("user_id") != req.userId() && !admin(req, room)) {
                throw new ApiException("这不是你的麦位");
            }
            seat.put("user_id", 0);
            return changed(req, room, "seat");
        });
        backend.handle(V + "lockSeat", req -> seatFlag(req, "locked", true));
        backend.handle(V + "unlockSeat", req -> seatFlag(req, "locked", false));
        backend.handle(V + "openSeatMic", req -> seatFlag(req, "mic_closed", false));
        backend.handle(V + "closeSeatMic", req -> seatFlag(req, "mic_closed", true));
        backend.handle(V + "updateSeatStatus", req -> seatFlag(req, "locked", req.integer("status", 0) != 0));
        backend.handle(V + "applyForSeat", req -> {
            JSONObject room = inside(req);
            req.store.related("seat_applies", id(room)).add(req.userId());
            tellAdmins(req, room);
            return null;
        });
        backend.handle(V + "cancelSeatApplication", req -> {
            req.store.related("seat_applies", id(inside(req))).remove(req.userId());
            return null;
        });
        backend.handle(V + "fetchAuthList", req -> users(req, req.store.related("seat_applies", id(manage(req)))));
        backend.handle(V + "inviteToSeat", req -> {
            JSONObject room = manage(req);
            int user = ChatHandlers.target(req, "user_id");
            if (!req.store.related("room_members", id(room)).contains(user) || seated(room).contains(user)) {
                throw new ApiException("该用户不能上麦");
            }
            if (!req.store.related("seat_applies", id(room)).contains(user)) {
                // one who did not apply is asked: he takes a seat if he accepts
                JSONObject invite = view(req, room);
                invite.put("action", "invite");
                invite.put("receiver_id", user);
                invite.put("content", req.user().getString("nickname") + "邀请你上麦");
                // each invitation its own push, though the room did not change
                invite.put("created_at", System.currentTimeMillis());
                req.backend.push(user, "room", invite);
                return null;
            }
            for (Object item : room.getJSONArray("seats")) {
                JSONObject seat = (JSONObject) item;
                if (seat.getIntValue("user_id") == 0 && !seat.getBooleanValue("locked")) {
                    seat.put("user_id", user);
                    req.store.related("seat_applies", id(room)).remove(user);
                    return changed(req, room, "seat");
                }
            }
            throw new ApiException("没有空麦位了");
        });
        backend.handle(V + "kickOutUser", req -> {
            JSONObject room = manage(req);
            int user = ChatHandlers.target(req, "user_id");
            req.store.related("room_blocked", id(room)).add(user);
            req.store.related("room_members", id(room)).remove(user);
            freeSeat(room, user);
            JSONObject pushed = view(req, room);
            pushed.put("action", "kick");
            pushed.put("receiver_id", user);
            req.backend.push(user, "room", pushed);
            return changed(req, room, "leave");
        });
        backend.handle(V + "muteUser", req -> relate(req, "room_muted", true));
        backend.handle(V + "unmuteUser", req -> relate(req, "room_muted", false));
        backend.handle(V + "blockUser", req -> relate(req, "room_blocked", true));
        backend.handle(V + "unblockUser", req -> relate(req, "room_blocked", false));
        backend.handle(V + "fetchForbiddenUsers", req -> users(req, req.store.related("room_muted", id(manage(req)))));
        backend.handle(V + "refreshForbiddenUsers", req -> users(req, req.store.related("room_muted", id(manage(req)))));
        backend.handle(V + "setAdmin", req -> {
            own(req, room(req));
            return relate(req, "room_admins", true);
        });
        backend.handle(V + "removeAdmin", req -> {
            own(req, room(req));
            return relate(req, "room_admins", false);
        });
        backend.handle(V + "sendBarrage", req -> say(req, inside(req), "text/normal", req.str("type", "normal")));
        backend.handle(V + "sendRoomBarrage", req -> say(req, inside(req), "text/normal", "normal"));
        backend.handle(V + "fetchRoomChats", RoomHandlers::chats);
        backend.handle(V + "fetchRoomUsers", req -> users(req, req.store.related("room_members", id(room(req)))));
        backend.handle(V + "fetchOnlineUsers", req -> users(req, req.store.related("room_members", id(room(req)))));
        backend.handle(V + "searchRoomUsers", req -> {
            String keyword = req.require("keyword");
            Set<Integer> found = new LinkedHashSet<>();
            for (int id : req.store.related("room_members", id(room(req)))) {
                if (String.valueOf(req.store.users.get(id).get("nickname")).contains(keyword) || String.valueOf(id).equals(keyword)) {
                    found.add(id);
                }
            }
            return users(req, found);
        });
        backend.handle(V + "fetchSeatUser", req -> {
            JSONObject room = room(req);
            int user = ChatHandlers.target(req, "user_id");
            JSONObject view = req.store.userView(user, req.userId());
            view.put("seat_index", seated(room).indexOf(user));
            view.put("is_admin", req.store.related("room_admins", id(room)).contains(user));
            view.put("is_muted", req.store.related("room_muted", id(room)).contains(user));
            VoiceHandlers.decorateSeatUser(req, room, user, view);
            return view;
        });
        backend.handle(V + "reportUser", req -> {
            JSONObject report = new JSONObject();
            int id = req.store.nextId();
            report.put("id", id);
            report.put("room_id", req.integer("room_id", 0));
            report.put("user_id", req.integer("user_id", 0));
            report.put("reason", req.str("reason", ""));
            report.put("from_user_id", req.userId());
            req.store.table("reports").put(id, report);
            return null;
        });
    }

    static int id(JSONObject room) {
        return room.getIntValue("id");
    }

    static boolean open(JSONObject room) {
        return room.getIntValue("status") == 1;
    }

    private static JSONObject room(Req req) throws ApiException {
        JSONObject room = req.store.table("rooms").get(req.integer("room_id", 0));
        if (room == null || !open(room)) {
            throw new ApiException("房间已关闭");
        }
        return room;
    }

    private static JSONObject anyRoom(Req req) throws ApiException {
        JSONObject room = req.store.table("rooms").get(req.integer("room_id", 0));
        if (room == null) {
            throw new ApiException("房间不存在");
        }
        return room;
    }

    /** The room, which the signed-in user must be in. */
    private static JSONObject inside(Req req) throws ApiException {
        JSONObject room = room(req);
        if (!req.store.related("room_members", id(room)).contains(req.userId())) {
            throw new ApiException("你不在房间里");
        }
        return room;
    }

    private static JSONObject own(Req req, JSONObject room) throws ApiException {
        if (room.getIntValue("user_id") != req.userId()) {
            throw new ApiException("这不是你的房间");
        }
        return room;
    }

    private static boolean admin(Req req, JSONObject room) throws ApiException {
        return room.getIntValue("user_id") == req.userId() || req.store.related("room_admins", id(room)).contains(req.userId());
    }

    /** The room, which the signed-in user must own or manage. */
    private static JSONObject manage(Req req) throws ApiException {
        JSONObject room = room(req);
        if (!admin(req, room)) {
            throw new ApiException("只有房主和管理员可以这样做");
        }
        return room;
    }

    /** The users on the seats, in seat order (0 for a free seat). */
    static List<Integer> seated(JSONObject room) {
        List<Integer> users = new ArrayList<>();
        JSONArray seats = room.getJSONArray("seats");
        if (seats != null) {
            for (Object seat : seats) {
                users.add(((JSONObject) seat).getIntValue("user_id"));
            }
        }
        return users;
    }

    private static void freeSeat(JSONObject room, int user) {
        JSONArray seats = room.getJSONArray("seats");
        if (seats != null) {
            for (Object seat : seats) {
                if (((JSONObject) seat).getIntValue("user_id") == user) {
                    ((JSONObject) seat).put("user_id", 0);
                }
            }
        }
    }

    private static JSONObject seat(Req req, JSONObject room) throws ApiException {
        int index = req.integer("seat_index", -1);
        JSONArray seats = room.getJSONArray("seats");
        if (seats == null || index < 0 || index >= seats.size()) {
            throw new ApiException("麦位不存在");
        }
        return seats.getJSONObject(index);
    }

    private static Object seatFlag(Req req, String flag, boolean value) throws ApiException {
        JSONObject room = manage(req);
        seat(req, room).put(flag, value);
        return changed(req, room, "seat");
    }

    /** The room as the Room bean (owner, counts, seats for voice rooms) for the signed-in viewer. */
    static JSONObject view(Req req, JSONObject room) throws ApiException {
        Integer viewer = req.signedIn() ? req.userId() : null;
        JSONObject owner = req.store.userView(room.getIntValue("user_id"), viewer);
        JSONObject view = new JSONObject();
        view.put("id", room.getString("id"));
        view.put("room_id", room.getString("id"));
        view.put("kind", room.getString("kind"));
        view.put("type", room.getString("type"));
        view.put("name", room.getString("name"));
        view.put("cover_url", room.getString("cover_url"));
        view.put("notice", room.getString("notice"));
        view.put("describe", room.getString("notice"));
        view.put("has_password", room.getString("password") != null && !room.getString("password").isEmpty());
        view.put("status", room.getIntValue("status"));
        view.put("user_id", room.getIntValue("user_id"));
        view.put("nickname", owner.getString("nickname"));
        view.put("avatar_url", owner.getString("avatar_url"));
        view.put("sex", owner.getIntValue("sex"));
        view.put("following", owner.getBooleanValue("following"));
        view.put("channel_no", "room" + room.getString("id"));
        view.put("online_user_num", String.valueOf(open(room) ? req.store.related("room_members", id(room)).size() : room.getIntValue("audience")));
        view.put("hot_text", String.valueOf(room.getIntValue("likes")));
        view.put("praise_interval_number", 10);
        view.put("praise_interval_time", 5);
        view.put("report_time", 30);
        JSONObject fight = fight(req.store, id(room));
        view.put("fight_status", room.containsKey("pk_enabled") ? room.getIntValue("pk_enabled") : 1);
        if (viewer != null) {
            view.put("is_admin", admin(req, room));
            view.put("is_muted", req.store.related("room_muted", id(room)).contains(viewer));
        }
        if ("live".equals(room.getString("kind"))) {
            view.put("wishes", wishes(req, room).get("wishes"));
            view.put("diamond_amount", String.valueOf(earned(req.store, room)));
        }
        JSONArray seats = room.getJSONArray("seats");
        if (seats != null) {
            List<JSONObject> seatViews = new ArrayList<>();
            for (int i = 0; i < seats.size(); i++) {
                JSONObject seat = seats.getJSONObject(i);
                JSONObject seatView = new JSONObject();
                seatView.put("index", i);
                seatView.put("locked", seat.getBooleanValue("locked"));
                seatView.put("mic_closed", seat.getBooleanValue("mic_closed"));
                if (seat.getIntValue("user_id") != 0) {
                    seatView.put("user", req.store.userView(seat.getIntValue("user_id"), viewer));
                }
                seatViews.add(seatView);
            }
            view.put("seats", seatViews);
            VoiceHandlers.decorate(req, room, view);
        }
        return view;
    }

    private static JSONObject newRoom(Req req, String kind, String name) throws ApiException {
        JSONObject room = new JSONObject();
        int id = req.store.nextId();
        room.put("id", id);
        room.put("kind", kind);
        room.put("user_id", req.userId());
        room.put("name", name);
        room.put("status", 1);
        room.put("created_at", System.currentTimeMillis());
        req.store.table("rooms").put(id, room);
        return room;
    }

    /** Opens the user's live room (his closed one again, or a new one) and puts him inside. */
    private static Object openLive(Req req) throws ApiException {
        int me = req.userId();
        JSONObject room = null;
        for (JSONObject candidate : req.store.table("rooms").values()) {
            if (candidate.getIntValue("user_id") == me && "live".equals(candidate.getString("kind"))) {
                room = candidate;
            }
        }
        String name = req.str("name", req.user().getString("nickname") + "的直播间");
        if (room == null) {
            room = newRoom(req, "live", name);
        }
        room.put("name", name);
        room.put("status", 1);
        room.put("likes", 0);
        room.put("opened_at", System.currentTimeMillis());
        req.store.related("room_members", id(room)).clear();
        req.store.related("room_members", id(room)).add(me);
        return view(req, room);
    }

    private static Object createVoice(Req req) throws ApiException {
        int me = req.userId();
        for (JSONObject room : req.store.table("rooms").values()) {
            if (room.getIntValue("user_id") == me && "voice".equals(room.getString("kind")) && open(room)) {
                throw new ApiException("你已经有一个开启的语音房了");
            }
        }
        String type = req.str("type", "normal");
        if ("family".equals(type) && !FamilyHandlers.inFamily(req.store, me)) {
            throw new ApiException("请先加入家族");
        }
        JSONObject room = newRoom(req, "voice", req.require("name"));
        room.put("type", type);
        room.put("cover_url", req.str("cover", ""));
        room.put("notice", req.str("notice", ""));
        room.put("password", req.str("password", ""));
        room.put("tag", req.str("tag", ""));
        JSONArray seats = new JSONArray();
        for (int i = 0; i < SEATS; i++) {
            JSONObject seat = new JSONObject();
            seat.put("user_id", i == 0 ? me : 0);
            seats.add(seat);
        }
        room.put("seats", seats);
        req.store.related("room_members", id(room)).add(me);
        return view(req, room);
    }

    private static void checkPassword(Req req, JSONObject room) throws ApiException {
        String password = room.getString("password");
        if (password != null && !password.isEmpty() && room.getIntValue("user_id") != req.userId()
                && !password.equals(req.str("password", ""))) {
            throw new ApiException("房间密码错误");
        }
    }

    private static Object enter(Req req, JSONObject room) throws ApiException {
        int me = req.userId();
        // refused with why (watch_status 1: the owner blocked him, 2: he was put out of the room)
        boolean blacklisted = req.store.related("blocked", room.getIntValue("user_id")).contains(me);
        if (blacklisted || req.store.related("room_blocked", id(room)).contains(me)) {
            JSONObject refused = new JSONObject();
            refused.put("error", -1);
            refused.put("error_reason", "你不能进入这个房间");
            refused.put("watch_status", blacklisted ? 1 : 2);
            return refused;
        }
        checkPassword(req, room);
        req.store.related("room_members", id(room)).add(me);
        JSONObject entered = changed(req, room, "enter");
        int nobleLevel = req.user().getIntValue("noble_level");
        if ("live".equals(room.getString("kind")) && nobleLevel > 0) {
            // a noble's entry is announced to the others in the live ("noble_enter", as him)
            JSONObject noble = view(req, room);
            noble.put("action", "noble_enter");
            noble.put("nickname", req.user().getString("nickname"));
            noble.put("avatar_url", req.user().getString("avatar_url"));
            noble.put("noble_level", nobleLevel);
            for (int member : req.store.related("room_members", id(room))) {
                if (member != me) {
                    req.backend.push(member, "room", noble);
                }
            }
        }
        return entered;
    }

    /** Leaves the room; the owner leaving his live room closes it. */
    private static Object leave(Req req, JSONObject room) throws ApiException {
        int me = req.userId();
        if ("live".equals(room.getString("kind")) && room.getIntValue("user_id") == me) {
            return close(req, room);
        }
        req.store.related("room_members", id(room)).remove(me);
        req.store.related("seat_applies", id(room)).remove(me);
        freeSeat(room, me);
        return changed(req, room, "leave");
    }

    private static Object close(Req req, JSONObject room) throws ApiException {
        room.put("status", 2);
        // the live's audience (its viewers but the owner) stays for the ended room's summary
        Set<Integer> members = req.store.related("room_members", id(room));
        room.put("audience", members.size() - (members.contains(room.getIntValue("user_id")) ? 1 : 0));
        JSONObject fight = fight(req.store, id(room));
        if (fight != null) {
            fight.put("status", 0);
        }
        JSONObject view = view(req, room);
        view.put("action", "close");
        // a live room's people also hear it in the room's chat, where its screens learn it ended
        JSONObject ended = new JSONObject();
        ended.put("room_id", room.getString("id"));
        ended.put("content_type", "close");
        ended.put("content", "直播已结束");
        for (int member : new ArrayList<>(members)) {
            req.backend.push(member, "room", view);
            if ("live".equals(room.getString("kind"))) {
                req.backend.push(member, "room_chats", ended);
            }
        }
        members.clear();
        freeSeatsAll(room);
        return view;
    }

    private static void freeSeatsAll(JSONObject room) {
        for (int user : seated(room)) {
            if (user != 0 && user != room.getIntValue("user_id")) {
                freeSeat(room, user);
            }
        }
    }

    private static Object change(Req req, JSONObject room, String field, String value) throws ApiException {
        room.put(field, value);
        return changed(req, room, field);
    }

    /** Tells everyone in the room what changed ("room", with action) and answers the room. */
    private static JSONObject changed(Req req, JSONObject room, String action) throws ApiException {
        JSONObject view = view(req, room);
        JSONObject pushed = new JSONObject(new LinkedHashMap<>(view));
        pushed.put("action", action);
        pushed.put("receiver_id", req.userId());
        for (int member : req.store.related("room_members", id(room))) {
            if (member != req.userId()) {
                req.backend.push(member, "room", pushed);
            }
        }
        tellRank(req, room);
        return view;
    }

    /** Whether the user's live room shows its PK entrance (1, the default) or not (0). */
    static int pkEntrance(Store store, int userId) {
        for (JSONObject room : store.table("rooms").values()) {
            if (room.getIntValue("user_id") == userId && "live".equals(room.getString("kind"))) {
                return room.containsKey("pk_enabled") ? room.getIntValue("pk_enabled") : 1;
            }
        }
        return 1;
    }

    /** Diamonds the owner earned with gifts in his live room since it opened. */
    static int earned(Store store, JSONObject room) {
        int diamonds = 0;
        for (JSONObject record : store.table("gift_records").values()) {
            if (record.getIntValue("scene_id") == id(room) && record.getIntValue("receiver_id") == room.getIntValue("user_id")
                    && record.getLongValue("created_at") >= room.getLongValue("opened_at")) {
                JSONObject gift = GiftHandlers.gift(record.getIntValue("gift_id"));
                diamonds += gift == null ? 0 : gift.getIntValue("price") * record.getIntValue("num");
            }
        }
        return diamonds;
    }

    private static void tellRank(Req req, JSONObject room) {
        JSONObject rank = new JSONObject();
        rank.put("room_id", room.getString("id"));
        List<JSONObject> inside = new ArrayList<>();
        for (int member : req.store.related("room_members", id(room))) {
            if (member != room.getIntValue("user_id")) {
                inside.add(req.store.userView(member, null));
            }
        }
        rank.put("users", inside);
        rank.put("online_user_num", String.valueOf(req.store.related("room_members", id(room)).size()));
        rank.put("hot_text", String.valueOf(room.getIntValue("likes")));
        for (int member : req.store.related("room_members", id(room))) {
            req.backend.push(member, "room_rank", rank);
        }
    }

    private static void tellAdmins(Req req, JSONObject room) throws ApiException {
        JSONObject view = view(req, room);
        view.put("action", "apply_seat");
        view.put("receiver_id", req.userId());
        Set<Integer> admins = new LinkedHashSet<>(req.store.related("room_admins", id(room)));
        admins.add(room.getIntValue("user_id"));
        for (int admin : admins) {
            req.backend.push(admin, "room", view);
        }
    }

    private static Object relate(Req req, String relation, boolean add) throws ApiException {
        JSONObject room = manage(req);
        int user = ChatHandlers.target(req, "user_id");
        if (user == room.getIntValue("user_id")) {
            throw new ApiException("你不是房主");
        }
        if (add) {
            req.store.related(relation, id(room)).add(user);
        } else {
            req.store.related(relation, id(room)).remove(user);
        }
        if (add && relation.equals("room_blocked")) {
            req.store.related("room_members", id(room)).remove(user);
            freeSeat(room, user);
        }
        return changed(req, room, relation);
    }

    /** A chat line (a muted user is refused), pushed to everyone in the room as "room_chats". */
    private static Object say(Req req, JSONObject room, String contentType, String style) throws ApiException {
        int me = req.userId();
        if (req.store.related("room_muted", id(room)).contains(me)) {
            throw new ApiException("你在这个房间已被禁言");
        }
        JSONObject chat = new JSONObject();
        int id = req.store.nextId();
        chat.put("id", id);
        chat.put("room_id", room.getString("id"));
        chat.put("user_id", me);
        chat.put("content", req.require("content"));
        chat.put("content_type", contentType);
        chat.put("type", style);
        chat.put("created_at", System.currentTimeMillis());
        req.store.table("room_chats").put(id, chat);
        JSONObject view = chatView(req, room, chat);
        // everyone inside hears it, the sender too (his screen shows his line from the push)
        for (int member : req.store.related("room_members", id(room))) {
            req.backend.push(member, "room_chats", view);
        }
        return view;
    }

    private static JSONObject chatView(Req req, JSONObject room, JSONObject chat) {
        JSONObject view = new JSONObject(new LinkedHashMap<>(chat));
        int sender = chat.getIntValue("user_id");
        view.put("sender", req.store.userView(sender, null));
        view.put("is_operator", sender == room.getIntValue("user_id") || req.store.related("room_admins", id(room)).contains(sender));
        return view;
    }

    /** The room's last 50 chat lines, oldest first. */
    private static Object chats(Req req) throws ApiException {
        JSONObject room = room(req);
        List<JSONObject> chats = new ArrayList<>();
        for (JSONObject chat : req.store.table("room_chats").values()) {
            if (chat.getIntValue("room_id") == id(room)) {
                chats.add(chatView(req, room, chat));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("room_chats", chats.subList(Math.max(0, chats.size() - 50), chats.size()));
        return answer;
    }

    private static Object users(Req req, Set<Integer> ids) throws ApiException {
        int me = req.userId();
        List<JSONObject> users = new ArrayList<>();
        for (int id : ids) {
            users.add(req.store.userView(id, me));
        }
        return req.page(users, "users");
    }

    /** A page of the open live rooms that pass the filter, the most liked first. */
    private static JSONObject rooms(Req req, Predicate<JSONObject> filter) throws ApiException {
        List<JSONObject> rooms = new ArrayList<>();
        for (JSONObject room : req.store.table("rooms").values()) {
            if ("live".equals(room.getString("kind")) && open(room) && filter.test(room)) {
                rooms.add(room);
            }
        }
        Collections.reverse(rooms);
        if (!"new".equals(req.str("order"))) {
            rooms.sort((a, b) -> b.getIntValue("likes") - a.getIntValue("likes"));
        }
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject room : rooms) {
            views.add(view(req, room));
        }
        JSONObject answer = req.page(views, "rooms");
        answer.put("banners", new ArrayList<>());
        return answer;
    }

    /** The room's wishes (WishP): each with what was received and who gave most. */
    private static JSONObject wishes(Req req, JSONObject room) {
        List<JSONObject> wishes = new ArrayList<>();
        int total = 0;
        JSONArray list = room.getJSONArray("wishes");
        for (Object item : list == null ? new JSONArray() : list) {
            JSONObject wish = (JSONObject) item;
            Map<Integer, Integer> givers = new LinkedHashMap<>();
            for (JSONObject record : req.store.table("gift_records").values()) {
                if (record.getIntValue("scene_id") == id(room) && record.getIntValue("gift_id") == wish.getIntValue("gift_id")
                        && record.getLongValue("created_at") >= wish.getLongValue("created_at")) {
                    givers.merge(record.getIntValue("sender_id"), record.getIntValue("num"), Integer::sum);
                }
            }
            int received = givers.values().stream().mapToInt(Integer::intValue).sum();
            total += received;
            List<JSONObject> rank = new ArrayList<>();
            for (Map.Entry<Integer, Integer> giver : givers.entrySet()) {
                JSONObject entry = new JSONObject();
                entry.put("user_id", giver.getKey());
                entry.put("nickname", req.store.users.get(giver.getKey()).getString("nickname"));
                entry.put("num", giver.getValue());
                rank.add(entry);
            }
            rank.sort((a, b) -> b.getIntValue("num") - a.getIntValue("num"));
            JSONObject view = new JSONObject(new LinkedHashMap<>(wish));
            JSONObject gift = GiftHandlers.gift(wish.getIntValue("gift_id"));
            view.put("gift_name", gift == null ? "" : gift.getString("name"));
            view.put("received", received);
            view.put("progress_text", Math.min(received, wish.getIntValue("num")) + "/" + wish.getIntValue("num"));
            view.put("contribute_rank", rank);
            wishes.add(view);
        }
        JSONObject answer = new JSONObject();
        answer.put("wishes", wishes);
        answer.put("gift_num", total);
        return answer;
    }

    /** The fight a room takes part in now, or null. */
    static JSONObject fight(Store store, int roomId) {
        for (JSONObject fight : store.table("fights").values()) {
            if (fight.getIntValue("status") != 0 && (fight.getIntValue("room_id") == roomId || fight.getIntValue("other_room_id") == roomId)) {
                return fight;
            }
        }
        return null;
    }

    /** The fight of fight_id, which must be one of the signed-in user's rooms. */
    private static JSONObject ownFight(Req req) throws ApiException {
        JSONObject fight = req.store.table("fights").get(req.integer("fight_id", 0));
        int me = req.userId();
        if (fight == null || fight.getIntValue("status") == 0) {
            throw new ApiException("PK不存在");
        }
        for (String key : new String[]{"room_id", "other_room_id"}) {
            JSONObject room = req.store.table("rooms").get(fight.getIntValue(key));
            if (room != null && room.getIntValue("user_id") == me) {
                return fight;
            }
        }
        throw new ApiException("这不是你的PK");
    }

    /**
     * Pushes the fight ("live_fight", with action) to the people in both rooms, each room seeing
     * itself as room_id and the other as other_*; an invitation goes to the invited owner alone.
     */
    static void tellFight(Req req, JSONObject fight, String action) {
        for (String key : new String[]{"room_id", "other_room_id"}) {
            int roomId = fight.getIntValue(key);
            JSONObject pushed = side(req.store, fight, roomId);
            pushed.put("action", action);
            if ("invite".equals(action)) {
                if (key.equals("other_room_id")) {
                    req.backend.push(req.store.table("rooms").get(roomId).getIntValue("user_id"), "live_fight", pushed);
                }
                continue;
            }
            for (int member : req.store.related("room_members", roomId)) {
                req.backend.push(member, "live_fight", pushed);
            }
        }
    }

    /** The fight as room roomId sees it: room_id its own, other_* the other room and its owner. */
    static JSONObject side(Store store, JSONObject fight, int roomId) {
        JSONObject view = new JSONObject(new LinkedHashMap<>(fight));
        int otherRoomId = fight.getIntValue("room_id") == roomId ? fight.getIntValue("other_room_id") : fight.getIntValue("room_id");
        int otherUserId = store.table("rooms").get(otherRoomId).getIntValue("user_id");
        JSONObject otherUser = store.users.get(otherUserId);
        view.put("room_id", roomId);
        view.put("other_room_id", otherRoomId);
        view.put("other_user_id", otherUserId);
        view.put("other_nickname", otherUser.getString("nickname"));
        view.put("other_avatar_url", otherUser.getString("avatar_url"));
        view.put("other_noble_level", otherUser.getIntValue("noble_level"));
        return view;
    }
}
