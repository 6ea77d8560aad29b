// Part of the stand-in for the app's backend (see Backend): families (create, join, apply,
// leave, dismiss, members and roles, their chat) and group chats.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Families live in the table "families" (patriarch user_id, name, avatar, notice, roles: user id
 * to role 1 patriarch / 2 elder / 3 member; status 2 once dismissed); who belongs is the relation
 * "family_members", who asked to join "family_applies", who was removed (and may not come back)
 * "family_black". A user is in one family at most. Family
 * and group chat lines go to "family_messages" / "group_messages". Group chats are "group_chats"
 * with the relation "group_members". Changes are pushed to the members as "family", chat lines
 * as "family_chat" / "group_chat".
 */
public class FamilyHandlers {

    public static final int MAX_MEMBERS = 100;
    /** The banner of the family page's guide to opening a voice room: one plain purple band. */
    static final String GUIDE_IMAGE = "/guides/create_voice_room.png";

    public static void register(Backend backend) {
        backend.handle(GUIDE_IMAGE, req -> {
            BufferedImage band = new BufferedImage(720, 144, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < band.getWidth(); x++) {
                for (int y = 0; y < band.getHeight(); y++) {
                    band.setRGB(x, y, 0x9543FE);
                }
            }
            Buffer png = new Buffer();
            try {
                ImageIO.write(band, "png", png.outputStream());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(png);
        });
        backend.handle("/api/createFamily", req -> {
            JSONObject family = req.store.table("families").get(req.integer("family_id", 0));
            if (family != null) {
                return update(req, family);
            }
            int me = req.userId();
            if (familyOf(req.store, me) != null) {
                throw new ApiException("你已经加入了家族");
            }
            family = new JSONObject();
            int id = req.store.nextId();
            family.put("id", id);
            family.put("user_id", me);
            family.put("name", req.require("name"));
            family.put("avatar_url", req.str("avatar_url", ""));
            family.put("descriptions", req.str("notice", ""));
            family.put("roles", new JSONObject());
            family.put("created_at", System.currentTimeMillis());
            req.store.table("families").put(id, family);
            addMember(req, family, me, 1);
            return view(req, family);
        });
        backend.handle("/api/joinFamily", req -> join(req, family(req)));
        backend.handle("/api/applyJoinFamily", req -> {
            JSONObject family = family(req);
            if (familyOf(req.store, req.userId()) != null || family.getIntValue("join_condition") == 0) {
                return join(req, family);
            }
            barred(req, family);
            req.store.related("family_applies", id(family)).add(req.userId());
            tell(req, family, "apply", req.user().getString("nickname") + "申请加入家族");
            JSONObject answer = new JSONObject();
            answer.put("error_reason", "申请已发出，等待族长审核");
            return answer;
        });
        backend.handle("/api/agreeJoin", FamilyHandlers::approve);
        backend.handle("/api/approveFamily", FamilyHandlers::approve);
        backend.handle("/api/leaveFamily", req -> leave(req, family(req)));
        backend.handle("/api/exitFamily", req -> leave(req, family(req)));
        backend.handle("/api/dismissFamily", req -> dismiss(req, family(req)));
        backend.handle("/api/cancelFamily", req -> dismiss(req, family(req)));
        backend.handle("/api/removeFamilyMember", req -> {
            JSONObject family = manage(req);
            int user = ChatHandlers.target(req, "user_id");
            if (role(family, user) == 1 || !req.store.related("family_members", id(family)).contains(user)) {
                throw new ApiException("不能移除该用户");
            }
            removeMember(req, family, user);
            req.store.related("family_black", id(family)).add(user);
            tell(req, family, "remove", req.store.users.get(user).getString("nickname") + "被移出了家族");
            return null;
        });
        backend.handle("/api/setFamilyRole", req -> {
            JSONObject family = family(req);
            if (role(family, req.userId()) != 1) {
                throw new ApiException("只有族长可以这样做");
            }
            int user = ChatHandlers.target(req, "user_id");
            int role = req.integer("role", 3);
            if (!req.store.related("family_members", id(family)).contains(user) || role < 2 || role > 3) {
                throw new ApiException("不能设置这个身份");
            }
            family.getJSONObject("roles").put(String.valueOf(user), role);
            tell(req, family, "role", null);
            return null;
        });
        for (String member : new String[]{"getFamilyInfo", "getFamilyDetail", "getFamilyMembers"}) {
            backend.handle("/api/" + member, req -> view(req, family(req)));
        }
        // With a family id: entering it (a tourist when not a member); without: the user's own
        backend.handle("/api/loadFamily", req -> {
            if (req.str("family_id") != null) {
                return view(req, family(req));
            }
            JSONObject family = familyOf(req.store, req.userId());
            if (family == null) {
                throw new ApiException("你还没有加入家族");
            }
            return view(req, family);
        });
        for (String member : new String[]{"loadFamilyList", "refreshFamilyList", "updateFamilyList"}) {
            backend.handle("/api/" + member, FamilyHandlers::families);
        }
        backend.handle("/api/searchFamily", req -> {
            String keyword = req.require("keyword");
            for (JSONObject family : req.store.table("families").values()) {
                if (family.getIntValue("status") != 2 && (family.getString("name").contains(keyword) || family.getString("id").equals(keyword))) {
                    return view(req, family);
                }
            }
            throw new ApiException("没有找到家族");
        });
        for (String member : new String[]{"updateFamilyInfo", "updateFamily", "updateFamilyNotice", "updateFamilyIntro"}) {
            backend.handle("/api/" + member, req -> update(req, manage(req)));
        }
        backend.handle("/api/getUserCard", req -> {
            JSONObject family = family(req);
            int user = ChatHandlers.target(req, "user_id");
            JSONObject view = req.store.userView(user, req.userId());
            view.put("role", role(family, user));
            return view;
        });
        for (String member : new String[]{"updateFamilyMembers", "updateMembers"}) {
            backend.handle("/api/" + member, req -> {
                JSONObject family = req.str("family_id") == null ? familyOf(req.store, req.userId()) : family(req);
                if (family == null) {
                    throw new ApiException("你还没有加入家族");
                }
                String type = req.str("type", "");
                if (type.equals("apply") || type.equals("black")) {
                    req.params.put("family_id", String.valueOf(id(family)));
                    List<JSONObject> users = new ArrayList<>();
                    for (int id : req.store.related(type.equals("apply") ? "family_applies" : "family_black", id(manage(req)))) {
                        users.add(req.store.userView(id, req.userId()));
                    }
                    return req.page(users, "users");
                }
                return req.page(members(req, family), "users");
            });
        }
        // The family's chat (members only)
        backend.handle("/api/sendChat", req -> {
            JSONObject chat = JSON.parseObject(req.require("familychat"));
            req.params.put("family_id", chat.getString("family_id"));
            JSONObject family = family(req);
            member(req, family);
            return message(req, "family_messages", "family_id", id(family), chat.getString("content"), chat.getString("type"));
        });
        backend.handle("/api/getChatWithFamily", req -> messages(req, "family_messages", "family_id", id(family(req))));
        backend.handle("/api/loadGroupChatMessages", req -> messages(req, "family_messages", "family_id", id(member(req, family(req)))));

        // Group chats: found by id or name, made on first use; entering joins
        backend.handle("/api/loadGroupChat", req -> {
            int me = req.userId();
            String name = req.require("name");
            JSONObject group = null;
            for (JSONObject candidate : req.store.table("group_chats").values()) {
                if (name.equals(candidate.getString("id")) || name.equals(candidate.getString("name"))) {
                    group = candidate;
                }
            }
            if (group == null) {
                group = new JSONObject();
                int id = req.store.nextId();
                group.put("id", id);
                group.put("name", name);
                group.put("describe", req.str("type", ""));
                group.put("user_id", me);
                req.store.table("group_chats").put(id, group);
            }
            req.store.related("group_members", id(group)).add(me);
            return groupView(req, group);
        });
        backend.handle("/api/loadGroupChatList", req -> {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject group : req.store.table("group_chats").values()) {
                groups.add(groupView(req, group));
            }
            Collections.reverse(groups);
            return req.page(groups, "group_chats");
        });
        backend.handle("/api/sendGroupChat", req -> {
            JSONObject chat = JSON.parseObject(req.require("worldchat"));
            req.params.put("group_id", chat.getString("group_id"));
            JSONObject group = group(req, true);
            return message(req, "group_messages", "group_id", id(group), chat.getString("content"), chat.getString("type"));
        });
        backend.handle("/api/getChatWithGroup", req -> messages(req, "group_messages", "group_id", id(group(req, true))));
        backend.handle("/api/loadGroupMessages", req -> messages(req, "group_messages", "group_id", id(group(req, true))));
        backend.handle("/api/quitGroupChat", req -> {
            req.store.related("group_members", id(group(req, true))).remove(req.userId());
            return null;
        });
        backend.handle("/api/clearGroupChat", req -> {
            JSONObject group = group(req, false);
            if (group.getIntValue("user_id") != req.userId()) {
                throw new ApiException("只有群主可以清空");
            }
            req.store.table("group_messages").values().removeIf(m -> m.getIntValue("group_id") == id(group));
            return null;
        });
        backend.handle("/api/updateGroupMembers", req -> {
            List<JSONObject> users = new ArrayList<>();
            String sex = req.str("type", "");
            for (int id : req.store.related("group_members", id(group(req, false)))) {
                JSONObject user = req.store.userView(id, req.userId());
                if (!sex.matches("[01]") || sex.equals(user.getString("sex"))) {
                    users.add(user);
                }
            }
            return req.page(users, "users");
        });
    }

    private static int id(JSONObject record) {
        return record.getIntValue("id");
    }

    /** The family the user belongs to, or null. */
    static JSONObject familyOf(Store store, int userId) {
        for (JSONObject family : store.table("families").values()) {
            if (family.getIntValue("status") != 2 && store.related("family_members", id(family)).contains(userId)) {
                return family;
            }
        }
        return null;
    }

    static boolean inFamily(Store store, int userId) {
        return familyOf(store, userId) != null;
    }

    static JSONObject family(Req req) throws ApiException {
        JSONObject family = req.store.table("families").get(req.integer("family_id", 0));
        if (family == null || family.getIntValue("status") == 2) {
            throw new ApiException("家族不存在");
        }
        return family;
    }

    /** 1 patriarch, 2 elder, 3 member, 4 not a member. */
    static int role(JSONObject family, int userId) {
        Integer role = family.getJSONObject("roles").getInteger(String.valueOf(userId));
        return role == null ? 4 : role;
    }

    static JSONObject member(Req req, JSONObject family) throws ApiException {
        if (role(family, req.userId()) > 3) {
            throw new ApiException("你不在这个家族里");
        }
        return family;
    }

    /** The family of family_id (or the user's own), which he must lead (patriarch or elder). */
    static JSONObject manage(Req req) throws ApiException {
        JSONObject family = req.str("family_id") == null ? familyOf(req.store, req.userId()) : family(req);
        if (family == null || role(family, req.userId()) > 2) {
            throw new ApiException("只有家族管理者可以这样做");
        }
        return family;
    }

    private static void addMember(Req req, JSONObject family, int user, int role) {
        req.store.related("family_members", id(family)).add(user);
        req.store.related("family_applies", id(family)).remove(user);
        family.getJSONObject("roles").put(String.valueOf(user), role);
    }

    private static void removeMember(Req req, JSONObject family, int user) {
        req.store.related("family_members", id(family)).remove(user);
        family.getJSONObject("roles").remove(String.valueOf(user));
    }

    private static Object join(Req req, JSONObject family) throws ApiException {
        int me = req.userId();
        JSONObject mine = familyOf(req.store, me);
        if (mine == family) {
            throw new ApiException("你已经在这个家族里了");
        }
        if (mine != null) {
            return FamilyAreaHandlers.joinLimit(mine);
        }
        barred(req, family);
        if (req.store.related("family_members", id(family)).size() >= MAX_MEMBERS) {
            throw new ApiException("家族人数已满");
        }
        addMember(req, family, me, 3);
        tell(req, family, "join", req.user().getString("nickname") + "加入了家族");
        JSONObject view = view(req, family);
        view.put("error_reason", "已加入家族");
        return view;
    }

    /** A user the family's leaders removed may not come back. */
    private static void barred(Req req, JSONObject family) throws ApiException {
        if (req.store.related("family_black", id(family)).contains(req.userId())) {
            throw new ApiException("你已被该家族拉黑");
        }
    }

    private static Object approve(Req req) throws ApiException {
        JSONObject family = manage(req);
        int user = ChatHandlers.target(req, "user_id");
        if (!req.store.related("family_applies", id(family)).contains(user)) {
            throw new ApiException("该用户没有申请");
        }
        if (familyOf(req.store, user) != null) {
            req.store.related("family_applies", id(family)).remove(user);
            throw new ApiException("该用户已加入家族");
        }
        addMember(req, family, user, 3);
        tell(req, family, "join", req.store.users.get(user).getString("nickname") + "加入了家族");
        return null;
    }

    /** Leaves the family; the patriarch leaving dismisses it. */
    private static Object leave(Req req, JSONObject family) throws ApiException {
        int me = req.userId();
        member(req, family);
        if (role(family, me) == 1) {
            return dismiss(req, family);
        }
        removeMember(req, family, me);
        tell(req, family, "leave", req.user().getString("nickname") + "退出了家族");
        JSONObject answer = new JSONObject();
        answer.put("error_reason", "已退出家族");
        return answer;
    }

    private static Object dismiss(Req req, JSONObject family) throws ApiException {
        if (role(family, req.userId()) != 1) {
            throw new ApiException("只有族长可以解散家族");
        }
        tell(req, family, "dismiss", "家族已解散");
        family.put("status", 2);
        req.store.related("family_members", id(family)).clear();
        JSONObject answer = new JSONObject();
        answer.put("error_reason", "家族已解散");
        return answer;
    }

    private static Object update(Req req, JSONObject family) throws ApiException {
        if (role(family, req.userId()) > 2) {
            throw new ApiException("只有家族管理者可以这样做");
        }
        if (req.str("name") != null && !req.str("name").trim().isEmpty()) {
            family.put("name", req.str("name").trim());
        }
        if (req.str("avatar_url") != null && !req.str("avatar_url").isEmpty()) {
            family.put("avatar_url", req.str("avatar_url"));
        }
        if (req.str("notice") != null) {
            family.put("descriptions", req.str("notice"));
        }
        tell(req, family, "update", null);
        JSONObject view = view(req, family);
        view.put("error_reason", "家族资料已更新");
        return view;
    }

    /** Pushes a MemberGroup ("family") to every member but the signed-in user. */
    private static void tell(Req req, JSONObject family, String action, String content) throws ApiException {
        int me = req.userId();
        for (int member : new ArrayList<>(req.store.related("family_members", id(family)))) {
            if (member != me) {
                JSONObject event = new JSONObject();
                event.put("action", action);
                event.put("family_id", id(family));
                event.put("content", content);
                event.put("role", role(family, member));
                event.put("can_create_voice_room", role(family, member) <= 2);
                req.backend.push(member, "family", event);
            }
        }
    }

    /** The members, patriarch first, then elders, then the others, each with his role. */
    private static List<JSONObject> members(Req req, JSONObject family) throws ApiException {
        List<JSONObject> members = new ArrayList<>();
        for (int role = 1; role <= 3; role++) {
            for (int id : req.store.related("family_members", id(family))) {
                if (role(family, id) == role) {
                    JSONObject view = req.store.userView(id, req.signedIn() ? req.userId() : null);
                    view.put("role", role);
                    view.put("role_text", role == 1 ? "族长" : role == 2 ? "长老" : "成员");
                    members.add(view);
                }
            }
        }
        return members;
    }

    /** The family as the Family bean, with the viewer's role and the open family voice room. */
    static JSONObject view(Req req, JSONObject family) throws ApiException {
        int me = req.userId();
        Set<Integer> ids = req.store.related("family_members", id(family));
        JSONObject view = new JSONObject();
        view.put("id", id(family));
        view.put("name", family.getString("name"));
        view.put("avatar_url", family.getString("avatar_url"));
        view.put("descriptions", family.getString("descriptions"));
        view.put("level", 1 + ids.size() / 10);
        view.put("user_num", ids.size());
        view.put("max_user_num", MAX_MEMBERS);
        view.put("status", family.getIntValue("status"));
        view.put("role", role(family, me));
        view.put("is_join", ids.contains(me));
        view.put("can_create_voice_room", role(family, me) <= 2);
        view.put("patriarch_info", req.store.userView(family.getIntValue("user_id"), me));
        view.put("members", members(req, family));
        int rank = place(req.store, family, false);
        view.put("rank", String.valueOf(rank));
        view.put("rank_text", "总榜第" + rank + "名 ");
        view.put("week_rank", place(req.store, family, true));
        FamilyAreaHandlers.addDetails(req, family, view);
        for (JSONObject room : req.store.table("rooms").values()) {
            if ("family".equals(room.getString("type")) && room.getIntValue("status") == 1
                    && ids.contains(room.getIntValue("user_id"))) {
                JSONObject voiceRoom = new JSONObject();
                voiceRoom.put("id", room.getIntValue("id"));
                voiceRoom.put("name", room.getString("name"));
                voiceRoom.put("theme", room.getString("name"));
                voiceRoom.put("redirect_url", "app://family/voice_room?family_id=" + id(family));
                voiceRoom.put("is_inside_voice_room", req.store.related("room_members", room.getIntValue("id")).contains(me));
                view.put("voice_room", voiceRoom);
                view.put("voice_room_status", 1);
            }
        }
        if (!view.containsKey("voice_room") && role(family, me) <= 2) {
            // the leaders' page offers opening the family's voice room: its banner opens the create screen
            JSONObject guide = new JSONObject();
            guide.put("image_url", req.backend.baseUrl() + GUIDE_IMAGE);
            guide.put("redirect_url", "app://voice_room/create?type=family");
            view.put("guide_info", guide);
        }
        return view;
    }

    /**
     * The family's place (1: the first) among those not dissolved, by their activity of all time
     * or of this week; of two as active, the older one comes first.
     */
    private static int place(Store store, JSONObject family, boolean week) {
        int place = 1;
        int mine = week ? FamilyAreaHandlers.weekActive(family) : family.getIntValue("active");
        for (JSONObject other : store.table("families").values()) {
            int theirs = week ? FamilyAreaHandlers.weekActive(other) : other.getIntValue("active");
            if (other.getIntValue("status") != 2 && (theirs > mine || theirs == mine && id(other) < id(family))) {
                place++;
            }
        }
        return place;
    }

    /** A page of families ("families"), the biggest first, or the newest with order=new; tabs for both. */
    private static Object families(Req req) throws ApiException {
        List<JSONObject> families = new ArrayList<>();
        for (JSONObject family : req.store.table("families").values()) {
            if (family.getIntValue("status") != 2) {
                families.add(view(req, family));
            }
        }
        Collections.reverse(families);
        if (!"new".equals(req.str("order"))) {
            families.sort((a, b) -> b.getIntValue("user_num") - a.getIntValue("user_num"));
        }
        JSONObject answer = req.page(families, "families");
        answer.put("tabs", Arrays.asList(PostHandlers.tab("人气榜", "members", "/api/refreshFamilyList?order=members"),
                PostHandlers.tab("新家族", "new", "/api/refreshFamilyList?order=new")));
        answer.put("is_show_rank", true);
        return answer;
    }

    static JSONObject group(Req req, boolean member) throws ApiException {
        JSONObject group = req.store.table("group_chats").get(req.integer("group_id", 0));
        if (group == null) {
            throw new ApiException("群聊不存在");
        }
        if (member && !req.store.related("group_members", id(group)).contains(req.userId())) {
            throw new ApiException("你不在这个群聊里");
        }
        return group;
    }

    private static JSONObject groupView(Req req, JSONObject group) throws ApiException {
        JSONObject view = new JSONObject();
        view.put("id", id(group));
        view.put("name", group.getString("name"));
        view.put("describe", group.getString("describe"));
        view.put("user_num", req.store.related("group_members", id(group)).size());
        view.put("is_join", req.store.related("group_members", id(group)).contains(req.userId()));
        return view;
    }

    private static Object message(Req req, String table, String key, int ownerId, String content, String type) throws ApiException {
        if (content == null || content.trim().isEmpty()) {
            throw new ApiException("消息不能为空");
        }
        JSONObject message = new JSONObject();
        int id = req.store.nextId();
        message.put("id", id);
        message.put(key, ownerId);
        message.put("sender_id", req.userId());
        message.put("type", type == null ? "text" : type);
        message.put("content", content);
        message.put("created_at", System.currentTimeMillis());
        req.store.table(table).put(id, message);
        JSONObject view = new JSONObject(new LinkedHashMap<>(message));
        view.put("sender", req.store.userView(req.userId(), null));
        // the line is pushed to the chat's other members
        for (int member : new ArrayList<>(req.store.related(key.equals("family_id") ? "family_members" : "group_members", ownerId))) {
            if (member != req.userId()) {
                req.backend.push(member, key.equals("family_id") ? "family_chat" : "group_chat", view);
            }
        }
        return view;
    }

    /** The chat's last 100 lines, oldest first. */
    private static Object messages(Req req, String table, String key, int ownerId) throws ApiException {
        List<JSONObject> messages = new ArrayList<>();
        for (JSONObject message : req.store.table(table).values()) {
            if (message.getIntValue(key) == ownerId) {
                JSONObject view = new JSONObject(new LinkedHashMap<>(message));
                view.put("sender", req.store.userView(message.getIntValue("sender_id"), req.userId()));
                messages.add(view);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("messages", messages.subList(Math.max(0, messages.size() - 100), messages.size()));
        return answer;
    }
}
