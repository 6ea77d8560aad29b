// Part of the stand-in for the app's backend (see Backend): what the family voice room adds to
// the voice rooms of RoomHandlers (its seats as the room's panels show them, the family's roles,
// its settings and rank) and the room's invitation to share.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A voice room of type "family" belongs to its owner's family: the family's patriarch and elders
 * manage it (they are kept among the room's admins). Seats: seat 0 is the host seat (number -1),
 * seats 1.. the mic seats.
 */
public class VoiceHandlers {
    private static final String[] SETTINGS = {"upper_mic_pattern", "visitor_pattern_status", "bg_url"};

    public static void register(Backend backend) {
        backend.handle("/api/voiceRoom/updateRoomSetting", req -> {
            JSONObject room = req.store.table("rooms").get(req.integer("room_id", 0));
            if (room == null || !RoomHandlers.open(room)) {
                throw new ApiException("房间已关闭");
            }
            JSONObject view = RoomHandlers.view(req, room);
            if (room.getIntValue("user_id") != req.userId() && !req.store.related("room_admins", RoomHandlers.id(room)).contains(req.userId())) {
                throw new ApiException("只有房主和管理员可以这样做");
            }
            String name = req.require("name");
            if (!java.util.Arrays.asList(SETTINGS).contains(name)) {
                throw new ApiException("没有这项设置");
            }
            room.put(name, req.require("value"));
            JSONObject pushed = new JSONObject(new LinkedHashMap<>(RoomHandlers.view(req, room)));
            pushed.put("action", name);
            pushed.put("content", room.getString(name));
            pushed.put("receiver_id", req.userId());
            for (int member : req.store.related("room_members", RoomHandlers.id(room))) {
                req.backend.push(member, "room", pushed);
            }
            return view;
        });
        backend.handle("/api/fetchInviteShare", req -> {
            if (!"voice_room".equals(req.str("first", "voice_room"))) {
                return DialogsHandlers.invite(req, req.str("first"));
            }
            JSONObject family = req.store.table("families").get(req.integer("second", 0));
            JSONObject share = new JSONObject();
            share.put("title", (family == null ? "" : family.getString("name")) + "的语音房");
            share.put("slogan", "快来语音房一起聊天吧");
            share.put("icon_url", family == null ? "" : family.getString("avatar_url"));
            share.put("download_url", req.backend.baseUrl() + "/voice_room?room_id=" + req.str("third", ""));
            JSONObject answer = new JSONObject();
            answer.put("invite_share", share);
            return answer;
        });
    }

    /** A voice room's view for the family voice room's panels (RoomHandlers.view calls it). */
    static void decorate(Req req, JSONObject room, JSONObject view) throws ApiException {
        int id = RoomHandlers.id(room);
        Integer viewer = req.signedIn() ? req.userId() : null;
        JSONObject family = FamilyHandlers.familyOf(req.store, room.getIntValue("user_id"));
        if ("family".equals(room.getString("type")) && family != null) {
            view.put("family_id", family.getIntValue("id"));
            view.put("role", viewer == null ? 4 : FamilyHandlers.role(family, viewer));
            for (int member : req.store.related("family_members", family.getIntValue("id"))) {
                if (FamilyHandlers.role(family, member) <= 2) {
                    req.store.related("room_admins", id).add(member);
                }
            }
        }
        view.put("voice_room_id", id);
        view.put("theme", room.getString("name"));
        view.put("description", room.getString("notice"));
        for (String setting : SETTINGS) {
            view.put(setting, room.get(setting));
        }
        view.put("auth_num", req.store.related("seat_applies", id).size());
        JSONArray seats = room.getJSONArray("seats");
        List<JSONObject> mics = new ArrayList<>();
        for (int i = 0; i < seats.size(); i++) {
            JSONObject seat = seats.getJSONObject(i);
            JSONObject mic = new JSONObject();
            mic.put("number", i == 0 ? -1 : i);
            mic.put("user_id", seat.getIntValue("user_id"));
            mic.put("mic_status", seat.getBooleanValue("mic_closed") ? 0 : 1);
            if (seat.getIntValue("user_id") != 0) {
                JSONObject user = req.store.userView(seat.getIntValue("user_id"), viewer);
                mic.put("nickname", user.getString("nickname"));
                mic.put("avatar_url", user.getString("avatar_url"));
                mic.put("sex", user.getIntValue("sex"));
            }
            if (i == 0) {
                view.put("host_mic", mic);
            } else {
                mics.add(mic);
            }
        }
        view.put("mics", mics);
        JSONObject rank = new JSONObject();
        rank.put("room_id", String.valueOf(id));
        rank.put("online_user_num", String.valueOf(req.store.related("room_members", id).size()));
        rank.put("users", givers(req, id, viewer));
        view.put("rank_info", rank);
    }

    /** The room's givers, the most diamonds given first. */
    private static List<JSONObject> givers(Req req, int roomId, Integer viewer) {
        Map<Integer, Integer> given = new HashMap<>();
        for (JSONObject record : req.store.table("gift_records").values()) {
            JSONObject gift = GiftHandlers.gift(record.getIntValue("gift_id"));
            if (record.getIntValue("scene_id") == roomId && record.getString("scene").contains("room") && gift != null) {
                given.merge(record.getIntValue("sender_id"), gift.getIntValue("price") * record.getIntValue("num"), Integer::sum);
            }
        }
        List<Integer> ids = new ArrayList<>(given.keySet());
        ids.sort((a, b) -> given.get(b) - given.get(a));
        List<JSONObject> users = new ArrayList<>();
        for (int id : ids) {
            users.add(req.store.userView(id, viewer));
        }
        return users;
    }

    /** A user as a voice room's card shows him: on a seat or listening, mic, muted, family role. */
    static void decorateSeatUser(Req req, JSONObject room, int user, JSONObject view) {
        int seat = RoomHandlers.seated(room).indexOf(user);
        view.put("voiceRoomListener", seat < 0);
        view.put("mic_status", seat >= 0 && !room.getJSONArray("seats").getJSONObject(seat).getBooleanValue("mic_closed") ? 1 : 0);
        view.put("forbidden", req.store.related("room_muted", RoomHandlers.id(room)).contains(user));
        JSONObject family = FamilyHandlers.familyOf(req.store, room.getIntValue("user_id"));
        view.put("role", family == null ? 0 : FamilyHandlers.role(family, user) > 3 ? 0 : FamilyHandlers.role(family, user));
    }
}
