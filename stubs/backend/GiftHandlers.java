// Part of the stand-in for the app's backend (see Backend): the gift catalogue and the gifts'
// effects, sending gifts (charged against the diamond balance it keeps for each user, or taken
// from his bag) and red packets.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Every user's record holds diamond_info (what he can spend; new users start with
 * START_DIAMONDS, and recharging is never paid here) and gold_info (what gifts earned him). A
 * gift costs price x number x receivers; without enough diamonds the answer is the first_recharge
 * tip popup (error -2). Received gifts are pushed to the receivers as "gift", and in a room to
 * everyone in it.
 */
public class GiftHandlers {

    public static final int START_DIAMONDS = 100;
    /** The catalogue: id, name, price in diamonds. */
    private static final Object[][] GIFTS = {{1, "玫瑰", 1}, {2, "棒棒糖", 10}, {3, "爱心", 52}, {4, "跑车", 520}, {5, "城堡", 1314}};
    private static final int[] NUMBERS = {1, 10, 66, 99, 520, 1314};
    /** Designations (titles one buys for another user): id, name, price in diamonds. */
    private static final Object[][] DESIGNATIONS = {{101, "守护之星", 99}, {102, "浪漫骑士", 520}};

    public static void register(Backend backend) {
        backend.handle("/api/loadGiftList", GiftHandlers::giftList);
        backend.handle("/api/loadGiftListByType", GiftHandlers::giftList);
        backend.handle("/api/loadGiftNumbers", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (int number : NUMBERS) {
                JSONObject item = new JSONObject();
                item.put("num", number);
                item.put("title", String.valueOf(number));
                list.add(item);
            }
            JSONObject answer = new JSONObject();
            answer.put("list", list);
            return answer;
        });
        // An offer of a designation for a user, kept until bought
        backend.handle("/api/loadDesignations", req -> {
            int me = req.userId();
            int user = ChatHandlers.target(req, "user_id");
            JSONObject designation = designation(req.integer("gift_id", 0));
            if (designation == null || user == me) {
                throw new ApiException("请选择称号和赠送对象");
            }
            JSONObject offer = new JSONObject();
            int id = req.store.nextId();
            offer.put("id", String.valueOf(id));
            offer.put("userid", String.valueOf(user));
            offer.put("title", designation.getString("name"));
            offer.put("content", "花费" + designation.getIntValue("price") + "钻石为"
                    + req.store.users.get(user).getString("nickname") + "购买「" + designation.getString("name") + "」");
            offer.put("designation_id", designation.getIntValue("id"));
            offer.put("buyer_id", me);
            req.store.table("designation_offers").put(id, offer);
            return offer;
        });
        backend.handle("/api/buyDesignation", req -> {
            int me = req.userId();
            JSONObject sent = JSON.parseObject(req.require("designation"));
            JSONObject offer = req.store.table("designation_offers").get(sent.getIntValue("id"));
            if (offer == null || offer.getIntValue("buyer_id") != me) {
                throw new ApiException("该商品不存在");
            }
            JSONObject designation = designation(offer.getIntValue("designation_id"));
            JSONObject refused = charge(req.store, me, designation.getIntValue("price"));
            if (refused != null) {
                return refused;
            }
            req.store.table("designation_offers").remove(sent.getIntValue("id"));
            JSONObject user = req.store.users.get(offer.getIntValue("userid"));
            // kept as the app's Designation reads it (id, userid, title)
            JSONObject title = new JSONObject();
            title.put("id", designation.getString("id"));
            title.put("userid", user.getString("id"));
            title.put("title", designation.getString("name"));
            user.put("designation", title);
            earn(req.store, user.getIntValue("id"), designation.getIntValue("price"));
            JSONObject answer = new JSONObject(new LinkedHashMap<>(designation));
            answer.put("num", 1);
            answer.put("receiver_id", user.getIntValue("id"));
            answer.put("diamond_amount", diamonds(req.store, me).getIntValue("amount"));
            return answer;
        });
        backend.handle("/api/sendGift", req -> send(req, false));
        // the panels give what the user holds in his bag (props) this way
        backend.handle("/api/sendGiftWithNum", req -> send(req, true));
        backend.handle("/api/sendGiftBatch", req -> send(req, false));
        backend.handle("/effects/", GiftHandlers::effect);
        // Who can be given a gift in a scene
        backend.handle("/api/sendGiftToUsers", req -> {
            int me = req.userId();
            List<JSONObject> users = new ArrayList<>();
            for (int id : members(req.store, req.str("scene", ""), req.integer("scene_id", 0))) {
                if (id != me) {
                    users.add(req.store.userView(id, me));
                }
            }
            return req.page(users, "users");
        });
        // Red packets: diamonds split among the first num members of a room or family who open it
        backend.handle("/api/sendRedPacket", req -> {
            int me = req.userId();
            int amount = Integer.parseInt(req.require("amount"));
            int num = Math.max(1, req.integer("num", 1));
            if (amount < num) {
                throw new ApiException("每份至少需要一个钻石");
            }
            Object refused = charge(req.store, me, amount);
            if (refused != null) {
                return refused;
            }
            JSONObject packet = new JSONObject();
            int id = req.store.nextId();
            packet.put("id", id);
            packet.put("user_id", me);
            packet.put("type", req.str("scene", "live"));
            packet.put("room_id", req.require("scene_id"));
            packet.put("total", amount);
            packet.put("left", amount);
            packet.put("num", num);
            packet.put("message", req.str("message", "恭喜发财"));
            req.store.table("red_packets").put(id, packet);
            for (int member : members(req.store, packet.getString("type"), packet.getIntValue("room_id"))) {
                if (member != me) {
                    JSONObject view = packetView(req.store, packet, member);
                    view.put("action", "new");
                    req.backend.push(member, "red", view);
                }
            }
            if ("chat".equals(packet.getString("type"))) {
                // a message of the conversation, where the receiver finds it later
                ChatHandlers.pushMessage(req, packet.getIntValue("room_id"), "red_packet", packet.getString("message"));
            }
            return packetView(req.store, packet, me);
        });
        // The packet still to open in a room, or in a chat (its id the sender's) the one sent to the caller
        backend.handle("/api/fetchRedPacketForUser", req -> {
            int me = req.userId();
            JSONObject found = null;
            for (JSONObject packet : req.store.table("red_packets").values()) {
                boolean chat = "chat".equals(packet.getString("type"));
                if (req.require("room_id").equals(packet.getString(chat ? "user_id" : "room_id"))
                        && (!chat || packet.getIntValue("room_id") == me) && packet.getIntValue("left") > 0
                        && !req.store.related("red_packet_opened", packet.getIntValue("id")).contains(me)) {
                    found = packet;
                }
            }
            if (found == null) {
                throw new ApiException("没有红包");
            }
            return packetView(req.store, found, me);
        });
        backend.handle("/api/openRedPacket", GiftHandlers::openRedPacket);
    }

    /** The user's diamond account, opened with the starting amount on first use. */
    static JSONObject diamonds(Store store, int userId) {
        JSONObject user = store.users.get(userId);
        JSONObject account = user.getJSONObject("diamond_info");
        if (account == null) {
            account = account(1, "钻石", START_DIAMONDS);
            user.put("diamond_info", account);
        }
        return account;
    }

    private static JSONObject account(int type, String title, int amount) {
        JSONObject account = new JSONObject();
        account.put("account_type", type);
        account.put("title", title);
        account.put("amount", amount);
        return account;
    }

    /** Adds to the user's gold account (what he earned). */
    private static void earn(Store store, int userId, int amount) {
        JSONObject user = store.users.get(userId);
        JSONObject account = user.getJSONObject("gold_info");
        if (account == null) {
            account = account(2, "金币", 0);
            user.put("gold_info", account);
        }
        account.put("amount", account.getIntValue("amount") + amount);
    }

    /**
     * Takes cost from the user's diamonds; null when done, else the answer that asks him to
     * recharge (balance untouched).
     */
    static JSONObject charge(Store store, int userId, int cost) {
        JSONObject account = diamonds(store, userId);
        if (account.getIntValue("amount") < cost) {
            JSONObject popup = new JSONObject();
            popup.put("style", "first_recharge");
            popup.putAll(DialogsHandlers.productChannels());
            popup.put("title", "钻石不足");
            popup.put("content", "需要" + cost + "钻石，余额" + account.getIntValue("amount") + "钻石，请先充值");
            JSONObject answer = new JSONObject();
            answer.put("error", -2);
            answer.put("error_code", -2);
            answer.put("error_reason", "钻石不足，请先充值");
            answer.put("tip_popup", popup);
            answer.put("diamond_amount", account.getIntValue("amount"));
            return answer;
        }
        account.put("amount", account.getIntValue("amount") - cost);
        return null;
    }

    static JSONObject gift(int id) {
        for (Object[] row : GIFTS) {
            if ((int) row[0] == id) {
                JSONObject gift = new JSONObject();
                gift.put("id", String.valueOf(id));
                gift.put("name", row[1]);
                gift.put("price", row[2]);
                gift.put("type", "normal");
                gift.put("image_url", "");
                gift.put("max_num", NUMBERS[NUMBERS.length - 1]);
                return gift;
            }
        }
        return null;
    }

    private static JSONObject designation(int id) {
        for (Object[] row : DESIGNATIONS) {
            if ((int) row[0] == id) {
                JSONObject designation = new JSONObject();
                designation.put("id", String.valueOf(id));
                designation.put("name", row[1]);
                designation.put("price", row[2]);
                designation.put("type", "designation");
                designation.put("image_url", "");
                return designation;
            }
        }
        return null;
    }

    /** The panel: the catalogue, the designations, the user's bag (what he was given to keep), and his diamonds. */
    private static Object giftList(Req req) throws ApiException {
        List<JSONObject> gifts = new ArrayList<>();
        for (Object[] row : GIFTS) {
            gifts.add(withEffect(req, gift((int) row[0])));
        }
        if ("live".equals(req.str("scene"))) {
            // a live room's panel also offers a red packet to send to the room
            JSONObject redPacket = new JSONObject();
            redPacket.put("id", "red_packet");
            redPacket.put("name", "红包");
            redPacket.put("type", "red_packet");
            redPacket.put("image_url", "");
            gifts.add(redPacket);
        }
        JSONObject tab = new JSONObject();
        tab.put("type", "normal");
        tab.put("title", "礼物");
        tab.put("gifts", gifts);
        List<JSONObject> designations = new ArrayList<>();
        for (Object[] row : DESIGNATIONS) {
            designations.add(designation((int) row[0]));
        }
        JSONObject designationTab = new JSONObject();
        designationTab.put("type", "designation");
        designationTab.put("title", "称号");
        designationTab.put("designations", designations);
        JSONObject bagTab = new JSONObject();
        bagTab.put("type", "bag");
        bagTab.put("title", "背包");
        JSONArray bag = req.user().getJSONArray("bag");
        bagTab.put("props", bag == null ? new JSONArray() : bag);
        JSONObject recharge = new JSONObject();
        recharge.put("type", "android_diamond");
        JSONObject answer = new JSONObject();
        answer.put("ranks", Arrays.asList(tab, designationTab, bagTab));
        answer.put("diamond_amount", diamonds(req.store, req.userId()).getIntValue("amount"));
        answer.put("recharge", recharge);
        return answer;
    }

    /**
     * The users in a scene: "room"/"live"/"voice_room"/"full_voice_room" (its id a room),
     * "family"/"familychat" (a family), "group"/"groupchat"/"groupmember" (a group chat), "chat"
     * (its id the other user of a one-to-one chat).
     */
    static Set<Integer> members(Store store, String scene, int sceneId) {
        if (scene.contains("room") || scene.equals("live")) {
            return store.related("room_members", sceneId);
        } else if (scene.contains("family")) {
            return store.related("family_members", sceneId);
        } else if (scene.contains("group")) {
            return store.related("group_members", sceneId);
        } else if (scene.equals("chat")) {
            return new LinkedHashSet<>(Collections.singleton(sceneId));
        }
        return new LinkedHashSet<>();
    }

    /** The gift with the link of its effect, an .svga file served under /effects/. */
    private static JSONObject withEffect(Req req, JSONObject gift) {
        gift.put("animation_url", req.backend.baseUrl() + "/effects/" + gift.getString("id") + ".svga");
        return gift;
    }

    /**
     * A gift's effect: an .svga file (the zip form) whose movie.spec gives its timing, 20 frames a
     * second for three seconds; it holds no pictures.
     */
    private static Object effect(Req req) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"fps\":20,\"frames\":60}}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                .setBody(new Buffer().write(bytes.toByteArray()));
    }

    /**
     * Sends a gift: to user_ids (comma separated) or user_id; scope "all" gives it to everyone
     * else in the scene, "all_mic" to everyone on a seat of the room. One from the bag is taken
     * from what the user holds there and costs no diamonds; the answer's num is then what is
     * left of it in the bag.
     */
    private static Object send(Req req, boolean fromBag) throws ApiException {
        int me = req.userId();
        JSONObject gift = gift(req.integer("gift_id", 0));
        if (gift == null) {
            throw new ApiException("礼物不存在");
        }
        withEffect(req, gift);
        int num = Math.max(1, req.integer("num", 1));
        String scene = req.str("scene", "normal");
        int sceneId = req.integer("scene_id", 0);
        Set<Integer> receivers = new LinkedHashSet<>();
        String scope = req.str("scope", "");
        if (scope.equals("all")) {
            receivers.addAll(members(req.store, scene, sceneId));
        } else if (scope.equals("all_mic")) {
            JSONObject room = req.store.table("rooms").get(sceneId);
            if (room != null) {
                receivers.addAll(RoomHandlers.seated(room));
            }
        }
        for (String id : (req.str("user_ids", "") + "," + req.str("user_id", "")).split(",")) {
            if (id.trim().matches("\\d+")) {
                receivers.add(Integer.valueOf(id.trim()));
            }
        }
        // an anchor's own panel gives to himself, in his live room alone
        JSONObject liveRoom = scene.equals("live") || scene.equals("room") ? req.store.table("rooms").get(sceneId) : null;
        if (liveRoom != null && !"live".equals(liveRoom.getString("kind"))) {
            liveRoom = null;
        }
        if (liveRoom == null || liveRoom.getIntValue("user_id") != me) {
            receivers.remove(me);
        }
        receivers.retainAll(req.store.users.keySet());
        if (receivers.isEmpty()) {
            throw new ApiException("请选择送礼对象");
        }
        int each = gift.getIntValue("price") * num;
        JSONObject held = null;
        if (fromBag) {
            JSONArray bag = req.user().getJSONArray("bag");
            for (int i = 0; bag != null && i < bag.size(); i++) {
                if (gift.getString("id").equals(bag.getJSONObject(i).getString("id"))) {
                    held = bag.getJSONObject(i);
                }
            }
            if (held == null || held.getIntValue("num") < num * receivers.size()) {
                throw new ApiException("背包里的礼物不够了");
            }
            held.put("num", held.getIntValue("num") - num * receivers.size());
            if (held.getIntValue("num") == 0) {
                bag.remove(held);
            }
        } else {
            JSONObject refused = charge(req.store, me, each * receivers.size());
            if (refused != null) {
                return refused;
            }
        }
        JSONObject sent = new JSONObject(new LinkedHashMap<>(gift));
        sent.put("num", num);
        sent.put("scene", scene);
        sent.put("room_id", String.valueOf(sceneId));
        sent.put("sender", req.store.userView(me, null));
        List<String> ids = new ArrayList<>();
        for (int receiver : receivers) {
            earn(req.store, receiver, each);
            ids.add(String.valueOf(receiver));
            JSONObject record = new JSONObject();
            int id = req.store.nextId();
            record.put("id", id);
            record.put("gift_id", gift.getIntValue("id"));
            record.put("num", num);
            record.put("sender_id", me);
            record.put("receiver_id", receiver);
            record.put("scene", scene);
            record.put("scene_id", sceneId);
            record.put("created_at", System.currentTimeMillis());
            req.store.table("gift_records").put(id, record);
        }
        sent.put("user_ids", ids);
        int first = receivers.iterator().next();
        sent.put("receiver_id", first);
        sent.put("receiver", req.store.userView(first, me));
        boolean inRoom = scene.contains("room") || scene.equals("live");
        Set<Integer> told = new LinkedHashSet<>(receivers);
        if (inRoom) {
            told.addAll(members(req.store, scene, sceneId));
        }
        told.remove(me);
        for (int user : told) {
            JSONObject pushed = new JSONObject(new LinkedHashMap<>(sent));
            pushed.put("push_type", inRoom ? "room" : "normal");
            req.backend.push(user, "gift", pushed);
        }
        if (scene.equals("normal")) {
            // a gift to a user (from his chat or profile) shows in the conversation with him too
            for (int receiver : receivers) {
                ChatHandlers.pushMessage(req, receiver, "gift", gift.getString("name") + " x" + num);
            }
        }
        if (liveRoom != null) {
            LiveHandlers.afterGift(req, liveRoom);
        }
        sent.put("diamond_amount", diamonds(req.store, me).getIntValue("amount"));
        if (held != null) {
            sent.put("num", held.getIntValue("num"));
        }
        return sent;
    }

    private static JSONObject packetView(Store store, JSONObject packet, Integer viewer) {
        JSONObject view = new JSONObject();
        int id = packet.getIntValue("id");
        JSONObject sender = store.users.get(packet.getIntValue("user_id"));
        view.put("id", id);
        view.put("from", packet.getString("type"));
        view.put("name", sender.getString("nickname"));
        view.put("type", packet.getString("type"));
        // a chat's packet names the chat's other side as the viewer sees it: for its receiver, the sender
        boolean received = "chat".equals(packet.getString("type")) && viewer != null && viewer != packet.getIntValue("user_id");
        view.put("room_id", packet.getString(received ? "user_id" : "room_id"));
        view.put("message", packet.getString("message"));
        view.put("amount", String.valueOf(packet.getIntValue("total")));
        view.put("unit_text", "钻石");
        Map<String, Object> got = packet.getJSONObject("got");
        boolean opened = viewer != null && got != null && got.containsKey(String.valueOf(viewer));
        if (opened) {
            view.put("amount", String.valueOf(got.get(String.valueOf(viewer))));
        }
        // 1: opened by the viewer, 2: none left, 0: still to open
        view.put("status", opened ? 1 : packet.getIntValue("left") == 0 ? 2 : 0);
        return view;
    }

    /** Opens a red packet once: an even share of what is left over the shares left. */
    private static Object openRedPacket(Req req) throws ApiException {
        int me = req.userId();
        JSONObject packet = req.store.table("red_packets").get(req.integer("red_packet_id", req.integer("id", 0)));
        if (packet == null) {
            throw new ApiException("红包不存在");
        }
        Set<Integer> opened = req.store.related("red_packet_opened", packet.getIntValue("id"));
        if (opened.contains(me)) {
            throw new ApiException("你已经领过这个红包了");
        }
        int sharesLeft = packet.getIntValue("num") - opened.size();
        if (sharesLeft <= 0 || packet.getIntValue("left") <= 0) {
            throw new ApiException("红包已被领完");
        }
        int share = packet.getIntValue("left") / sharesLeft;
        packet.put("left", packet.getIntValue("left") - share);
        opened.add(me);
        JSONObject got = packet.getJSONObject("got");
        if (got == null) {
            got = new JSONObject();
            packet.put("got", got);
        }
        got.put(String.valueOf(me), share);
        JSONObject account = diamonds(req.store, me);
        account.put("amount", account.getIntValue("amount") + share);
        return packetView(req.store, packet, me);
    }
}
