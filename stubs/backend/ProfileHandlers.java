// Part of the stand-in for the app's backend (see Backend): what a profile shows besides the
// user's own fields (remark, intimacy, voice-intro likes, medals, guards, received gifts) and the
// profile's actions (call choices, remark, post ban, greeting on a post, removing a fan), and
// the web pages of the intimacy rule and of a user's guards.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

public class ProfileHandlers {

    /** Noble level from which a viewer may ban another user's posts. */
    static final int FEED_BAN_NOBLE_LEVEL = 8;

    public static void register(Backend backend) {
        // The call sheet: video and audio at the user's prices (none on one's own profile)
        backend.handle("/api/fetchAbilities", req -> {
            int me = req.userId();
            int id = target(req);
            JSONObject answer = new JSONObject();
            List<JSONObject> buttons = new ArrayList<>();
            if (id != me && "dialog".equals(req.str("type", "dialog"))) {
                JSONObject user = req.store.users.get(id);
                buttons.add(button("视频通话", "video", user.getString("video_price_diamond_per_minute_text")));
                buttons.add(button("语音通话", "audio", user.getString("dialog_price_diamond_per_minute_text")));
            }
            answer.put("dialog", buttons);
            if ("cover_video".equals(req.str("type"))) {
                answer.put("cover_video", MeHandlers.coverVideoTip());
            }
            return answer;
        });
        backend.handle("/api/updateRemark", req -> {
            int id = target(req);
            String remark = req.str("remark", "").trim();
            if (remark.length() > 20) {
                throw new ApiException("备注不能超过20个字");
            }
            remarks(req.user()).put(String.valueOf(id), remark);
            JSONObject answer = new JSONObject();
            answer.put("remark", remark);
            return answer;
        });
        backend.handle("/api/likeAudio", req -> {
            int me = req.userId();
            int id = target(req);
            if (id == me) {
                throw new ApiException("不能给自己点赞");
            }
            req.store.related("audio_likes", id).add(me);
            JSONObject answer = new JSONObject();
            answer.put("audio_like_num", req.store.related("audio_likes", id).size());
            answer.put("is_like_audio", true);
            return answer;
        });
        backend.handle("/api/fetchFeedAuth", req -> {
            int id = target(req);
            JSONObject answer = new JSONObject();
            answer.put("feed_auth", mayBanFeeds(req) ? (isFeedBanned(req.store, id) ? 0 : 1) : -1);
            return answer;
        });
        backend.handle("/api/updateFeedAuth", req -> {
            int id = target(req);
            if (!mayBanFeeds(req)) {
                throw new ApiException("贵族" + FEED_BAN_NOBLE_LEVEL + "级以上才能封禁动态");
            }
            req.store.users.get(id).put("feed_banned", "0".equals(req.require("status")));
            return null;
        });
        // A greeting on a post: once per user
        backend.handle("/api/fetchRing", req -> {
            int me = req.userId();
            int id = target(req);
            if (id == me) {
                throw new ApiException("不能和自己打招呼");
            }
            if (!req.store.related("rings", me).add(id)) {
                throw new ApiException("你已经和TA打过招呼了");
            }
            JSONObject answer = new JSONObject();
            answer.put("error_reason", "打招呼成功");
            return answer;
        });
        backend.handle("/api/removeFollower", req -> {
            int me = req.userId();
            int id = target(req);
            if (!req.store.related("following", id).remove(me)) {
                throw new ApiException("TA不是你的粉丝");
            }
            JSONObject answer = new JSONObject();
            answer.put("error_reason", "已移出");
            return answer;
        });
        backend.handle("/api/fetchUserMedals", req -> {
            List<JSONObject> medals = medals(req.store, target(req));
            JSONObject answer = new JSONObject();
            answer.put("medals", medals);
            answer.put("medal_num", lit(medals).size());
            return answer;
        });
        // Guards are those who sent a user gifts, the biggest giver first
        backend.handle("/api/fetchGuards", req -> {
            int me = req.userId();
            int id = target(req);
            boolean guardMe = !"my_guard".equals(req.str("type", "guard_me"));
            List<JSONObject> guards = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : giftValues(req.store, id, guardMe).entrySet()) {
                JSONObject view = req.store.userView(entry.getKey(), me);
                view.put("guard_info", guardInfo(view, entry.getValue()));
                guards.add(view);
            }
            return req.page(guards, "guards");
        });
        // The pages the app opens by url://m/...: the intimacy rule, the guard rule, a user's guards
        backend.handle("/m/intimacy/rule", req -> page("亲密度规则",
                "<p>互发一条消息，亲密度+1℃</p><p>互送礼物每10钻石，亲密度+1℃</p>"));
        backend.handle("/m/guards/rule", req -> page("守护规则",
                "<p>给TA送礼物即成为TA的守护：骑士；送出的礼物满100钻石为伯爵，满1314钻石为公爵</p>"));
        backend.handle("/m/users/guards", req -> {
            StringBuilder rows = new StringBuilder();
            for (Map.Entry<Integer, Integer> entry : giftValues(req.store, target(req), true).entrySet()) {
                JSONObject guard = req.store.users.get(entry.getKey());
                rows.append("<p>").append(guard.getString("nickname")).append(" ")
                        .append(guardInfo(guard, entry.getValue()).getString("describes")).append("</p>");
            }
            return page("守护", rows.length() == 0 ? "<p>还没有人守护TA</p>" : rows.toString());
        });
        // The signed-in user's voice greetings (made on the say-hello screen)
        backend.handle("/api/loadQuickRepliesByType", req -> {
            Object replies = req.user().get("voice_hellos");
            JSONObject answer = new JSONObject();
            answer.put("quick_replies", replies == null ? new ArrayList<>() : replies);
            return answer;
        });
    }

    /**
     * Who visited a user opens only to a noble (can_click); anyone else sees the visitors blurred
     * and is offered the recharge (recharge, recharge_dialog).
     */
    static void lockVisitors(JSONObject viewer, JSONObject answer) {
        boolean open = viewer.getIntValue("noble_level") > 0;
        answer.put("can_click", open);
        if (!open) {
            JSONObject recharge = new JSONObject();
            recharge.put("type", "android_diamond");
            answer.put("recharge", recharge);
            answer.put("recharge_dialog", recharge);
            for (Object user : (List<?>) answer.get("users")) {
                ((JSONObject) user).put("is_blur", true);
            }
        }
    }

    /**
     * Adds to a user's view what depends on others: the viewer's remark and intimacy with him,
     * the likes of his voice intro, his medals, his first guard and the gifts he received.
     */
    static void decorate(Store store, JSONObject view, int id, Integer viewerId) {
        // the hometown is shown as province and city joined, unset parts as ""
        view.putIfAbsent("home_province_name", "");
        view.putIfAbsent("home_city_name", "");
        CallHandlers.decorateGoddess(view);
        for (int i = 0; i < TAG_KINDS.length; i++) {
            view.put(TAG_KINDS[i], tags(view.get(TAG_KINDS[i]), TAG_COLORS[i]));
        }
        Set<Integer> audioLikes = store.related("audio_likes", id);
        view.put("audio_like_num", audioLikes.size());
        List<JSONObject> medals = lit(medals(store, id));
        view.put("medals", medals);
        view.put("medal_num", medals.size());
        Map<Integer, Integer> guards = giftValues(store, id, true);
        if (!guards.isEmpty()) {
            Map.Entry<Integer, Integer> top = guards.entrySet().iterator().next();
            JSONObject guard = store.users.get(top.getKey());
            JSONObject info = guardInfo(guard, top.getValue());
            info.put("click_url", "url://m/users/guards?user_id=" + id);
            view.put("guard_info", info);
        }
        view.put("user_gifts", receivedGifts(store, id));
        if (viewerId != null && viewerId != id) {
            view.put("remark", remarks(store.users.get(viewerId)).getString(String.valueOf(id)));
            view.put("is_like_audio", audioLikes.contains(viewerId));
            int degree = intimacy(store, viewerId, id);
            JSONObject intimacy = new JSONObject();
            intimacy.put("intimacy_text", degree > 0 ? "亲密度" + degree + "℃" : "");
            intimacy.put("show_intimacy_icon", degree > 0);
            view.put("intimacy_info", intimacy);
        }
    }

    /** The kinds of a user's tags, and the colour each kind is shown in. */
    private static final String[] TAG_KINDS = {"personal_tags", "sports", "musics", "foots", "movies", "books", "tours"};
    private static final String[] TAG_COLORS = {"#FF7A5C", "#4CAF50", "#7A5CFF", "#FF9A3D", "#29B6F6", "#8D6E63", "#26A69A"};

    /** Tags of one kind as the profile reads them; set as text they are comma separated. */
    private static JSONObject tags(Object value, String color) {
        JSONObject tags = new JSONObject();
        List<String> list = new ArrayList<>();
        if (value instanceof JSONObject && ((JSONObject) value).getJSONArray("list") != null) {
            list.addAll(((JSONObject) value).getJSONArray("list").toJavaList(String.class));
        } else if (value instanceof String && !((String) value).trim().isEmpty()) {
            for (String tag : ((String) value).split(",")) {
                if (!tag.trim().isEmpty()) {
                    list.add(tag.trim());
                }
            }
        }
        tags.put("list", list);
        tags.put("text_color", "#FFFFFF");
        tags.put("back_color", color);
        return tags;
    }

    private static MockResponse page(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    private static int target(Req req) throws ApiException {
        String id = req.require("user_id");
        if (!id.matches("\\d+") || !req.store.users.containsKey(Integer.valueOf(id))) {
            throw new ApiException("用户不存在");
        }
        return Integer.parseInt(id);
    }

    private static JSONObject button(String title, String type, String price) {
        JSONObject button = new JSONObject();
        button.put("title", title);
        button.put("type", type);
        button.put("price_text", price);
        return button;
    }

    private static JSONObject remarks(JSONObject user) {
        JSONObject remarks = user.getJSONObject("remarks");
        if (remarks == null) {
            remarks = new JSONObject();
            user.put("remarks", remarks);
        }
        return remarks;
    }

    private static boolean mayBanFeeds(Req req) throws ApiException {
        return req.user().getIntValue("noble_level") >= FEED_BAN_NOBLE_LEVEL && target(req) != req.userId();
    }

    static boolean isFeedBanned(Store store, int id) {
        return store.users.get(id).getBooleanValue("feed_banned");
    }

    /** Every medal, lit where the user has earned it. */
    static List<JSONObject> medals(Store store, int id) {
        int posts = 0;
        for (JSONObject post : store.table("posts").values()) {
            if (post.getIntValue("user_id") == id) {
                posts++;
            }
        }
        int friends = 0;
        for (int other : store.related("following", id)) {
            if (store.related("following", other).contains(id)) {
                friends++;
            }
        }
        List<JSONObject> medals = new ArrayList<>();
        medals.add(medal("动态新星", "发布第一条动态", posts > 0));
        medals.add(medal("人气之星", "拥有第一位粉丝", !store.relatedTo("following", id).isEmpty()));
        medals.add(medal("交友达人", "结交第一位好友", friends > 0));
        medals.add(medal("慷慨之星", "送出第一份礼物", !giftValues(store, id, false).isEmpty()));
        medals.add(medal("万人迷", "收到第一份礼物", !giftValues(store, id, true).isEmpty()));
        return medals;
    }

    private static JSONObject medal(String name, String description, boolean light) {
        JSONObject medal = new JSONObject();
        medal.put("name", name);
        medal.put("description", description);
        medal.put("is_light", light);
        medal.put("icon_url", "");
        return medal;
    }

    private static List<JSONObject> lit(List<JSONObject> medals) {
        List<JSONObject> lit = new ArrayList<>();
        for (JSONObject medal : medals) {
            if (medal.getBooleanValue("is_light")) {
                lit.add(medal);
            }
        }
        return lit;
    }

    /**
     * The diamonds of the gifts between a user and the others, the biggest first: received from
     * each giver (received), or sent to each receiver.
     */
    static Map<Integer, Integer> giftValues(Store store, int id, boolean received) {
        Map<Integer, Integer> values = new LinkedHashMap<>();
        for (JSONObject record : store.table("gift_records").values()) {
            int other = record.getIntValue(received ? "sender_id" : "receiver_id");
            if (record.getIntValue(received ? "receiver_id" : "sender_id") == id && store.users.containsKey(other)) {
                values.merge(other, giftValue(record), Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(values.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        Map<Integer, Integer> sorted = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    private static int giftValue(JSONObject record) {
        JSONObject gift = GiftHandlers.gift(record.getIntValue("gift_id"));
        return gift == null ? 0 : gift.getIntValue("price") * Math.max(1, record.getIntValue("num"));
    }

    /** Guard level by the diamonds given: knight, earl, duke. */
    private static JSONObject guardInfo(JSONObject guard, int value) {
        int level = value >= 1314 ? 3 : value >= 100 ? 2 : 1;
        JSONObject info = new JSONObject();
        info.put("avatar_url", guard.getString("avatar_url"));
        info.put("level", String.valueOf(level));
        info.put("describes", Arrays.asList("骑士", "伯爵", "公爵").get(level - 1));
        info.put("anonymous_status", 0);
        return info;
    }

    /** The gifts a user received, one entry a kind with how many. */
    private static List<JSONObject> receivedGifts(Store store, int id) {
        Map<Integer, JSONObject> gifts = new LinkedHashMap<>();
        for (JSONObject record : store.table("gift_records").values()) {
            if (record.getIntValue("receiver_id") != id) {
                continue;
            }
            JSONObject gift = gifts.get(record.getIntValue("gift_id"));
            if (gift == null) {
                gift = GiftHandlers.gift(record.getIntValue("gift_id"));
                if (gift == null) {
                    continue;
                }
                gift.put("num", 0);
                gifts.put(record.getIntValue("gift_id"), gift);
            }
            gift.put("num", gift.getIntValue("num") + Math.max(1, record.getIntValue("num")));
        }
        return new ArrayList<>(gifts.values());
    }

    /** One degree a message and one a ten diamonds of gifts between the two, either way. */
    static int intimacy(Store store, int a, int b) {
        int degree = 0;
        for (JSONObject message : store.table("messages").values()) {
            int from = message.getIntValue("sender_id");
            int to = message.getIntValue("receiver_id");
            if (from == a && to == b || from == b && to == a) {
                degree++;
            }
        }
        Integer toA = giftValues(store, a, true).get(b);
        Integer toB = giftValues(store, b, true).get(a);
        return degree + ((toA == null ? 0 : toA) + (toB == null ? 0 : toB)) / 10;
    }
}
