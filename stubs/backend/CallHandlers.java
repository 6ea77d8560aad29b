// Part of the stand-in for the app's backend (see Backend): one-to-one calls (placed, pushed to
// the callee's web socket as "dialog", answered, hung up, paid by the minute by the caller), the
// RTC channel membership the engine stand-in (agora.AgoraManager) keeps here, topics and ratings
// after a call.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Calls live in the table "dialogs": id, type (video/audio), fr, call_from, sender_id,
 * receiver_id, action (call, accept, reject, cancel, timeout, close), channel_no, price (diamonds a
 * minute: the callee's video_price or dialog_price, speed dating's own), accepted_at (ms), charged (diamonds taken),
 * short (the caller was asked to recharge). Each side is sent the call as "dialog" when the
 * other changes it. The caller pays each begun minute at his heartbeat; when he cannot, he is
 * asked to recharge once, then the call ends. Recharging is never paid here.
 */
public class CallHandlers {

    /** Diamonds a minute of a speed dating call. */
    static final int VIDEO_PRICE = 20;
    static final int AUDIO_PRICE = 10;
    /** Seconds a call rings unanswered before the apps end it (a ringing call's delay_time). */
    public static final int RING_SECONDS = 60;
    static final List<String> TOPICS = Arrays.asList("你平时喜欢做什么？", "最近看过什么好看的电影？",
            "你去过最远的地方是哪里？", "周末一般怎么过？", "你喜欢什么样的音乐？");
    static final List<String> CHANNEL_REPORTS = Arrays.asList("in", "leave", "log", "agora_log");

    public static void register(Backend backend) {
        backend.handle("/api/sendDialogAction", req -> {
            JSONObject call = JSON.parseObject(req.require("call"));
            JSONObject receiver = call.getJSONObject("receiver");
            return check(req, receiver == null ? 0 : receiver.getIntValue("id"), call.getString("type"));
        });
        backend.handle("/api/call", CallHandlers::call);
        backend.handle("/api/startAgoraCall", req -> "recharge".equals(req.str("action")) ? recharge(req) : answer(req));
        backend.handle("/api/acceptCall", req -> {
            req.params.put("action", "accept");
            return answer(req);
        });
        backend.handle("/api/closeDialog", CallHandlers::close);
        backend.handle("/api/cancelCall", CallHandlers::close);
        backend.handle("/api/fetchDialog", req -> {
            JSONObject dialog = mine(req);
            return view(req.store, dialog, req.userId());
        });
        backend.handle("/api/reportHeartbeat", CallHandlers::heartbeat);
        backend.handle("/api/fetchTopic", req -> {
            JSONObject seen = req.store.table("topics_seen").computeIfAbsent(req.userId(), k -> new JSONObject());
            int n = seen.getIntValue("count");
            seen.put("count", n + 1);
            JSONObject topic = new JSONObject();
            topic.put("name", "话题");
            topic.put("content", TOPICS.get(n % TOPICS.size()));
            topic.put("can_click", true);
            return topic;
        });
        // Channel reports of a call (score in, leave, log, agora_log) and ratings after it
        backend.handle("/api/submitComment", CallHandlers::comment);
        backend.handle("/api/fetchCommentOptions", req -> {
            JSONObject answer = new JSONObject();
            answer.put("options", Arrays.asList("声音好听", "很有礼貌", "聊得开心", "颜值高", "不太热情"));
            return answer;
        });

        // The RTC engine stand-in's channels: who is in which
        backend.handle("/rtc/join", req -> {
            String channel = req.require("channel_no");
            channels(req.store, channel).add(Integer.parseInt(req.require("uid")));
            return members(req.store, channel);
        });
        backend.handle("/rtc/leave", req -> {
            String channel = req.require("channel_no");
            channels(req.store, channel).remove(Integer.parseInt(req.require("uid")));
            return members(req.store, channel);
        });
        backend.handle("/rtc/members", req -> members(req.store, req.require("channel_no")));
        registerSpeedDating(backend);
        backend.handle("/api/applyVideoGoddess", CallHandlers::applyVideoGoddess);
    }

    /**
     * The video goddess requirements as the user record holds them (-1: not done, 0: in review,
     * 1: done, 2: refused): an avatar, the real person check, a cover video, album pictures; and
     * the application (video_goddess_status, -1 until applied). Filled into every user view.
     */
    static void decorateGoddess(JSONObject view) {
        view.putIfAbsent("avatar_status", view.getString("avatar_url") == null || view.getString("avatar_url").isEmpty() ? -1 : 1);
        view.putIfAbsent("cover_status", view.getString("cover_video_oss_url") == null ? -1 : 1);
        JSONArray albums = view.getJSONArray("albums");
        view.putIfAbsent("album_status", albums == null || albums.isEmpty() ? -1 : 1);
        view.putIfAbsent("album_status_text", "已上传" + (albums == null ? 0 : albums.size()) + "张照片");
        view.putIfAbsent("real_person_status", -1);
        view.putIfAbsent("video_goddess_status", -1);
    }

    /** A woman applies once her requirements are done; the application then waits for review. */
    private static Object applyVideoGoddess(Req req) throws ApiException {
        int me = req.userId();
        JSONObject user = req.store.userView(me, me);
        if (user.getIntValue("sex") == 1) {
            throw new ApiException("只有女生可以申请视频女神");
        }
        int status = user.getIntValue("video_goddess_status");
        if (status == 0 || status == 1) {
            throw new ApiException(status == 0 ? "已提交审核，正在火速审核中" : "你已经是视频女神了");
        }
        List<String> missing = new ArrayList<>();
        String[][] requirements = {{"avatar_status", "头像"}, {"real_person_status", "真人认证"}, {"cover_status", "封面视频"},
                {"album_status", "相册照片"}};
        for (String[] requirement : requirements) {
            if (user.getIntValue(requirement[0]) != 1) {
                missing.add(requirement[1]);
            }
        }
        if (!missing.isEmpty()) {
            throw new ApiException("请先完成：" + String.join("、", missing));
        }
        JSONObject record = req.store.users.get(me);
        record.put("video_goddess_status", 0);
        record.put("video_goddess_status_text", "审核中");
        JSONObject answer = new JSONObject();
        answer.put("error_reason", "提交成功，我们将尽快完成审核");
        return answer;
    }

    /**
     * Speed dating: users waiting for a call of one type (video or audio) stand in the pool
     * "speed_pool:TYPE"; one who starts matching is called at once with the first other one
     * waiting there (the call is sent to both, fr "fast"), else waits. A man needs a minute's
     * diamonds to start. (The app's fields: fetchTelriNex id = the type; joinTelriNex user_id =
     * the remind flag; cancelTelriNex id = the type, user_id = close or wait.)
     */
    static void registerSpeedDating(Backend backend) {
        backend.handle("/api/fetchTelriNex", req -> {
            int me = req.userId();
            String type = speedType(req.require("id"));
            JSONObject answer = new JSONObject();
            List<JSONObject> users = new ArrayList<>();
            List<String> contents = new ArrayList<>();
            // who waits in the pool of that type now (online, in no call)
            for (int id : req.store.related("speed_pool:" + type, 0)) {
                if (id != me && req.backend.isOnline(id) && active(req.store, id) == null && users.size() < 10) {
                    JSONObject user = req.store.userView(id, me);
                    users.add(user);
                    contents.add(user.getString("nickname") + " 正在等待" + ("video".equals(type) ? "视频" : "语音") + "速配");
                }
            }
            answer.put("users", users);
            answer.put("contents", contents);
            boolean man = req.user().getIntValue("sex") == 1;
            answer.put("profit_text", man ? "速配成功后<font color='#FFC83D'>" + speedPrice(type) + "钻石/分钟</font>"
                    : "接听速配通话可获得<font color='#FFC83D'>收益</font>");
            answer.put("rule_url", "/m/rules/speed_dating");
            answer.put("backend_wait", 1);
            answer.put("backend_wait_tip", "后台等待");
            answer.put("next_wait_time", 5);
            answer.put("introduce_info", tip("video".equals(type) ? "视频速配" : "语音速配",
                    "系统将为你匹配正在等待的人，匹配成功后直接接通。"));
            answer.put("permission_info", tip("权限说明", "速配需要使用摄像头和麦克风。"));
            answer.put("permission_application_info", tip("申请权限", "请允许使用摄像头和麦克风，以便速配通话。"));
            return answer;
        });
        backend.handle("/api/joinTelriNex", req -> {
            int me = req.userId();
            String type = speedType(req.require("type"));
            int price = speedPrice(type);
            if (req.user().getIntValue("sex") == 1 && GiftHandlers.diamonds(req.store, me).getIntValue("amount") < price) {
                JSONObject recharge = new JSONObject();
                recharge.put("type", "android_diamond");
                recharge.put("recharge_url", "/m/products/diamond");
                JSONObject answer = new JSONObject();
                answer.put("error", -2);
                answer.put("error_code", -2);
                answer.put("error_reason", "余额不足，请充值后速配");
                answer.put("recharge", recharge);
                return answer;
            }
            Set<Integer> pool = req.store.related("speed_pool:" + type, 0);
            pool.remove(me);
            for (int other : pool) {
                if (req.backend.isOnline(other) && active(req.store, other) == null) {
                    pool.remove(other);
                    JSONObject call = ring(req, me, other, type, "fast", "speed_dating", speedPrice(type));
                    req.backend.push(me, "dialog", call);
                    return null;
                }
            }
            pool.add(me);
            return null;
        });
        backend.handle("/api/cancelTelriNex", req -> {
            int me = req.userId();
            String type = speedType(req.require("id"));
            if (!"wait".equals(req.str("user_id"))) {
                req.store.related("speed_pool:" + type, 0).remove(me);
            }
            return null;
        });
    }

    private static String speedType(String type) throws ApiException {
        if (!"video".equals(type) && !"audio".equals(type)) {
            throw new ApiException("不支持的速配类型");
        }
        return type;
    }

    private static JSONObject tip(String title, String content) {
        JSONObject tip = new JSONObject();
        tip.put("title", title);
        tip.put("content", content);
        return tip;
    }

    /**
     * Refuses a call the user may not place now (nobody to call, blocked, busy); null when he may,
     * else the answer asking him to recharge (the tip popup error) when he cannot pay a minute.
     */
    static JSONObject check(Req req, int receiverId, String type) throws ApiException {
        int me = req.userId();
        if (!req.store.users.containsKey(receiverId)) {
            throw new ApiException("对方不存在");
        }
        if (receiverId == me) {
            throw new ApiException("不能呼叫自己");
        }
        if (req.store.related("blocked", receiverId).contains(me)) {
            throw new ApiException("对方拒绝接听你的通话");
        }
        if (active(req.store, receiverId) != null) {
            throw new ApiException("对方正在通话中，请稍后再试");
        }
        int price = price(req.store, receiverId, type);
        if (GiftHandlers.diamonds(req.store, me).getIntValue("amount") < price) {
            JSONObject answer = GiftHandlers.charge(req.store, me, price);
            answer.put("error_reason", "余额不足" + price + "钻石，充值后才能通话，是否充值？");
            return answer;
        }
        return null;
    }

    /** Makes the call and rings the callee. */
    private static Object call(Req req) throws ApiException {
        JSONObject sent = JSON.parseObject(req.require("agora_dialog"));
        JSONObject receiver = sent.getJSONObject("receiver");
        int receiverId = receiver == null ? 0 : receiver.getIntValue("id");
        String type = "audio".equals(sent.getString("type")) ? "audio" : "video";
        JSONObject refusal = check(req, receiverId, type);
        if (refusal != null) {
            return refusal;
        }
        if (!req.backend.isOnline(receiverId)) {
            throw new ApiException("对方不在线，请稍后再试");
        }
        return ring(req, req.userId(), receiverId, type, sent.getString("fr"), sent.getString("call_from"));
    }

    /** A new call from one user to another, sent to the callee; the caller's view of it. */
    static JSONObject ring(Req req, int senderId, int receiverId, String type, String fr, String from) {
        return ring(req, senderId, receiverId, type, fr, from, price(req.store, receiverId, type));
    }

    static JSONObject ring(Req req, int senderId, int receiverId, String type, String fr, String from, int price) {
        JSONObject dialog = new JSONObject();
        int id = req.store.nextId();
        dialog.put("id", id);
        dialog.put("type", type);
        dialog.put("fr", fr == null ? "single" : fr);
        dialog.put("call_from", from);
        dialog.put("sender_id", senderId);
        dialog.put("receiver_id", receiverId);
        dialog.put("action", "call");
        dialog.put("channel_no", "call_" + id);
        dialog.put("price", price);
        req.store.table("dialogs").put(id, dialog);
        req.backend.push(receiverId, "dialog", view(req.store, dialog, receiverId));
        return view(req.store, dialog, senderId);
    }

    /** The callee accepts or refuses; the caller is told. */
    private static Object answer(Req req) throws ApiException {
        JSONObject dialog = mine(req);
        int me = req.userId();
        String action = req.require("action");
        if (dialog.getIntValue("receiver_id") != me) {
            throw new ApiException("这不是打给你的通话");
        }
        if (!"call".equals(dialog.getString("action"))) {
            throw new ApiException("通话已结束");
        }
        int caller = dialog.getIntValue("sender_id");
        if ("accept".equals(action)) {
            dialog.put("action", "accept");
            dialog.put("accepted_at", System.currentTimeMillis());
            req.backend.push(caller, "dialog", view(req.store, dialog, caller));
            return view(req.store, dialog, me);
        }
        if (!"reject".equals(action)) {
            throw new ApiException("未知的操作：" + action);
        }
        dialog.put("action", "reject");
        JSONObject told = view(req.store, dialog, caller);
        told.put("body", "对方拒绝了你的通话邀请");
        req.backend.push(caller, "dialog", told);
        JSONObject answer = view(req.store, dialog, me);
        answer.put("error_reason", "已拒绝");
        return answer;
    }

    /**
     * The user left a prompt for the recharge page (dialog_id: the call it came from, which must
     * be his; empty for none): noted in "recharge_actions".
     */
    private static Object recharge(Req req) throws ApiException {
        JSONObject record = new JSONObject();
        record.put("user_id", req.userId());
        record.put("dialog_id", req.str("dialog_id", "").isEmpty() ? 0 : mine(req).getIntValue("id"));
        req.store.table("recharge_actions").put(req.store.nextId(), record);
        return null;
    }

    /**
     * Either side ends the call: before it was answered the caller cancels (or it timed out: reason
     * timeout), after it it is closed.
     */
    private static Object close(Req req) throws ApiException {
        JSONObject dialog = mine(req);
        int me = req.userId();
        String action = dialog.getString("action");
        boolean talked = "accept".equals(action);
        if (talked) {
            dialog.put("action", "close");
        } else if ("call".equals(action)) {
            dialog.put("action", "timeout".equals(req.str("reason")) ? "timeout" : me == dialog.getIntValue("sender_id") ? "cancel" : "reject");
        }
        int other = me == dialog.getIntValue("sender_id") ? dialog.getIntValue("receiver_id") : dialog.getIntValue("sender_id");
        if (talked || "call".equals(action)) {
            JSONObject told = view(req.store, dialog, other);
            told.put("body", "timeout".equals(req.str("reason")) ? "通话超时" : talked ? "对方已挂断" : "对方已取消通话");
            req.backend.push(other, "dialog", told);
        }
        JSONObject answer = new JSONObject();
        answer.put("can_comment", talked && me == dialog.getIntValue("sender_id"));
        return answer;
    }

    /** A side of a running call is alive; the caller pays each begun minute. */
    private static Object heartbeat(Req req) throws ApiException {
        JSONObject dialog = mine(req);
        JSONObject answer = new JSONObject();
        if (!"accept".equals(dialog.getString("action"))) {
            answer.put("error", -1);
            answer.put("error_code", -1);
            answer.put("error_reason", "通话已结束");
            return answer;
        }
        int caller = dialog.getIntValue("sender_id");
        if (req.userId() != caller) {
            return answer;
        }
        int price = dialog.getIntValue("price");
        long minutes = Math.max(1, (System.currentTimeMillis() - dialog.getLongValue("accepted_at") + 59_999) / 60_000);
        int due = (int) (minutes * price) - dialog.getIntValue("charged");
        if (due > 0 && GiftHandlers.charge(req.store, caller, due) != null) {
            if (dialog.getBooleanValue("short")) {
                dialog.put("action", "close");
                JSONObject told = view(req.store, dialog, dialog.getIntValue("receiver_id"));
                told.put("body", "对方余额不足，通话已结束");
                req.backend.push(dialog.getIntValue("receiver_id"), "dialog", told);
                answer.put("error", -1);
                answer.put("error_code", -1);
                answer.put("error_reason", "余额不足，通话已结束");
                return answer;
            }
            dialog.put("short", true);
            JSONObject recharge = new JSONObject();
            recharge.put("type", "android_diamond");
            recharge.put("recharge_url", "/m/products/diamond");
            answer.put("error", -2);
            answer.put("error_code", -2);
            answer.put("error_reason", "余额不足，请充值");
            answer.put("recharge", recharge);
            return answer;
        }
        if (due > 0) {
            dialog.put("charged", dialog.getIntValue("charged") + due);
        }
        dialog.put("short", false);
        if (GiftHandlers.diamonds(req.store, caller).getIntValue("amount") < price) {
            answer.put("remind", "余额不足一分钟，请及时充值");
        }
        return answer;
    }

    /** A channel report (score: in, leave, log, agora_log) or a rating (score 1 to 5) of a call. */
    private static Object comment(Req req) throws ApiException {
        JSONObject dialog = mine(req);
        int me = req.userId();
        String score = req.require("score");
        JSONObject record = new JSONObject();
        record.put("dialog_id", dialog.getIntValue("id"));
        record.put("user_id", me);
        if (CHANNEL_REPORTS.contains(score)) {
            if ("in".equals(score) && !"accept".equals(dialog.getString("action")) && !"call".equals(dialog.getString("action"))) {
                throw new ApiException("通话已结束");
            }
            record.put("status", score);
            record.put("channel_no", req.str("tags"));
            req.store.table("channel_reports").put(req.store.nextId(), record);
            return null;
        }
        int stars;
        try {
            stars = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (stars < 1 || stars > 5) {
            throw new ApiException("请选择评分");
        }
        if (dialog.getIntValue("sender_id") != me || dialog.getLongValue("accepted_at") == 0) {
            throw new ApiException("只能评价与你通话过的人");
        }
        for (JSONObject old : req.store.table("ratings").values()) {
            if (old.getIntValue("dialog_id") == dialog.getIntValue("id")) {
                throw new ApiException("你已评价过了");
            }
        }
        record.put("anchor_id", dialog.getIntValue("receiver_id"));
        record.put("score", stars);
        record.put("tags", req.str("tags", ""));
        record.put("content", req.str("content", ""));
        req.store.table("ratings").put(req.store.nextId(), record);
        return null;
    }

    // ---- helpers

    /** The call named by dialog_id, which must be the signed-in user's. */
    static JSONObject mine(Req req) throws ApiException {
        int me = req.userId();
        JSONObject dialog = req.store.table("dialogs").get(req.integer("dialog_id", 0));
        if (dialog == null || (dialog.getIntValue("sender_id") != me && dialog.getIntValue("receiver_id") != me)) {
            throw new ApiException("通话不存在");
        }
        return dialog;
    }

    /** The user's running call, if any (a ringing one waits in the callee's queue). */
    static JSONObject active(Store store, int userId) {
        for (JSONObject dialog : store.table("dialogs").values()) {
            if ("accept".equals(dialog.getString("action"))
                    && (dialog.getIntValue("sender_id") == userId || dialog.getIntValue("receiver_id") == userId)) {
                return dialog;
            }
        }
        return null;
    }

    /** Diamonds a minute to call the user: the price he set (none set: free). */
    static int price(Store store, int userId, String type) {
        JSONObject user = store.users.get(userId);
        return user == null ? 0 : user.getIntValue("audio".equals(type) ? "dialog_price" : "video_price");
    }

    /** Diamonds a minute of a speed dating call. */
    static int speedPrice(String type) {
        return "audio".equals(type) ? AUDIO_PRICE : VIDEO_PRICE;
    }

    /** The call as one side receives it: both users as he sees them and his channel token. */
    static JSONObject view(Store store, JSONObject dialog, int viewerId) {
        JSONObject view = new JSONObject();
        for (String field : new String[]{"type", "fr", "call_from", "action", "channel_no"}) {
            view.put(field, dialog.get(field));
        }
        view.put("id", dialog.getString("id"));
        view.put("token", "rtc_" + dialog.getString("id") + "_" + viewerId);
        view.put("sender", store.userView(dialog.getIntValue("sender_id"), viewerId));
        view.put("receiver", store.userView(dialog.getIntValue("receiver_id"), viewerId));
        if ("call".equals(dialog.getString("action"))) {
            view.put("delay_time", RING_SECONDS);
        }
        return view;
    }

    private static Set<Integer> channels(Store store, String channel) {
        return store.related("rtc_channel:" + channel, 0);
    }

    private static JSONObject members(Store store, String channel) {
        JSONObject answer = new JSONObject();
        answer.put("uids", new JSONArray(new ArrayList<>(channels(store, channel))));
        return answer;
    }
}
