// Part of the stand-in for the app's backend (see Backend): private messages (sent, pushed to the
// receiver's web socket as "chat", listed, read, recalled), greetings and the typing state.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Messages live in the table "messages" (sender_id, receiver_id, type, content, created_at in ms,
 * read; hidden_by: the users who deleted the conversation). Someone who blocked the sender gets
 * nothing; "muted" (user to the ids he muted) only marks the pushed item.
 */
public class ChatHandlers {

    public static void register(Backend backend) {
        backend.handle("/api/sendMessage", req -> send(req, target(req, "user_id"), req.str("type", "text"),
                req.require("content")));
        backend.handle("/api/forwardChat", req -> send(req, target(req, "user_id"), "text", req.require("content")));
        backend.handle("/api/sendChatMessage", req -> {
            JSONObject message = JSON.parseObject(req.require("message"));
            req.params.put("receiver_id", message.getString("receiver_id"));
            String content = message.getString("content");
            return send(req, target(req, "receiver_id"), message.getString("type") == null ? "text" : message.getString("type"),
                    content == null ? "" : content, message);
        });
        // Typing (type 1) or stopped (0) in the chat with uid: kept as "inputting" (user to the ids)
        backend.handle("/api/reportInput", req -> {
            int other = target(req, "uid");
            if (req.integer("type", 0) == 1) {
                req.store.related("inputting", req.userId()).add(other);
            } else {
                req.store.related("inputting", req.userId()).remove(other);
            }
            return null;
        });
        backend.handle("/api/getChat", ChatHandlers::conversation);
        backend.handle("/api/fetchChat", ChatHandlers::conversation);
        backend.handle("/api/markRead", req -> {
            int me = req.userId();
            int other = target(req, "user_id");
            for (JSONObject message : req.store.table("messages").values()) {
                if (message.getIntValue("sender_id") == other && message.getIntValue("receiver_id") == me) {
                    message.put("read", true);
                }
            }
            return null;
        });
        backend.handle("/api/setMessageRead", req -> {
            JSONObject message = req.store.table("messages").get(req.integer("message_id", 0));
            if (message == null || message.getIntValue("receiver_id") != req.userId()) {
                throw new ApiException("消息不存在");
            }
            message.put("read", true);
            return null;
        });
        backend.handle("/api/deleteChat", req -> {
            int me = req.userId();
            int other = target(req, "user_id");
            for (JSONObject message : req.store.table("messages").values()) {
                if (between(message, me, other)) {
                    message.getJSONArray("hidden_by").add(me);
                }
            }
            return null;
        });
        // The sender takes back his message of that time (ms); the receiver is told by a tip
        backend.handle("/api/recallMessage", req -> {
            int me = req.userId();
            int other = target(req, "user_id");
            long time = Long.parseLong(req.require("timestamp"));
            JSONObject recalled = null;
            for (JSONObject message : req.store.table("messages").values()) {
                if (message.getIntValue("sender_id") == me && message.getIntValue("receiver_id") == other
                        && message.getLongValue("created_at") == time) {
                    recalled = message;
                }
            }
            if (recalled == null) {
                throw new ApiException("消息不存在");
            }
            req.store.table("messages").remove(recalled.getIntValue("id"));
            JSONObject tip = newMessage(req.store, me, other, "tip", "对方撤回了一条消息");
            tip.put("recall_id", recalled.getIntValue("id"));
            req.backend.push(other, "chat", view(req.store, tip));
            return null;
        });
        backend.handle("/api/setMuted", req -> {
            int other = target(req, "user_id");
            if (Boolean.parseBoolean(req.require("is_checked"))) {
                req.store.related("muted", req.userId()).add(other);
            } else {
                req.store.related("muted", req.userId()).remove(other);
            }
            return null;
        });
        backend.handle("/api/blockChat", req -> {
            int other = target(req, "user_id");
            if ("cancel".equals(req.str("type"))) {
                req.store.related("blocked", req.userId()).remove(other);
            } else {
                req.store.related("blocked", req.userId()).add(other);
            }
            return null;
        });
        // A greeting is offered only to someone the user has not written to yet
        backend.handle("/api/checkGreeting", ChatHandlers::checkGreeting);
        backend.handle("/api/checkGreetingStatus", ChatHandlers::checkGreeting);
    }

    /** The user named by field (or by any numeric field, for calls that pass the id in another place). */
    static int target(Req req, String field) throws ApiException {
        String value = req.str(field);
        if (value == null || !value.trim().matches("\\d+")) {
            for (String other : new String[]{"user_id", "uid", "id", "type"}) {
                if (req.str(other) != null && req.str(other).trim().matches("\\d+")) {
                    value = req.str(other);
                    break;
                }
            }
        }
        Integer id = value == null || !value.trim().matches("\\d+") ? null : Integer.valueOf(value.trim());
        if (id == null || !req.store.users.containsKey(id)) {
            throw new ApiException("用户不存在");
        }
        return id;
    }

    private static Object send(Req req, int to, String type, String content) throws ApiException {
        return send(req, to, type, content, null);
    }

    /** As send; an image or voice message also keeps its image, file_url and duration (of sent). */
    private static Object send(Req req, int to, String type, String content, JSONObject sent) throws ApiException {
        int me = req.userId();
        if (to == me) {
            throw new ApiException("不能给自己发消息");
        }
        if (req.store.related("blocked", to).contains(me)) {
            throw new ApiException("对方已将你拉黑");
        }
        JSONObject message = newMessage(req.store, me, to, type, content);
        for (String media : new String[]{"image", "file_url", "duration"}) {
            if (sent != null && sent.get(media) != null) {
                message.put(media, sent.get(media));
            }
        }
        JSONObject view = view(req.store, message);
        JSONObject pushed = new JSONObject(new LinkedHashMap<>(view));
        pushed.put("muted", req.store.related("muted", to).contains(me));
        req.backend.push(to, "chat", pushed);
        return view;
    }

    /** A gift or red packet the user gave to: a message of that type in their conversation, pushed to him. */
    static void pushMessage(Req req, int to, String type, String content) throws ApiException {
        JSONObject pushed = view(req.store, newMessage(req.store, req.userId(), to, type, content));
        pushed.put("muted", req.store.related("muted", to).contains(req.userId()));
        req.backend.push(to, "chat", pushed);
    }

    static JSONObject newMessage(Store store, int from, int to, String type, String content) {
        JSONObject message = new JSONObject();
        int id = store.nextId();
        message.put("id", id);
        message.put("type", type);
        message.put("sender_id", from);
        message.put("receiver_id", to);
        message.put("content", content);
        message.put("created_at", System.currentTimeMillis());
        message.put("read", false);
        message.put("hidden_by", new JSONArray());
        store.table("messages").put(id, message);
        return message;
    }

    /** The message as the ChatMsgDM bean, with its sender's profile. */
    private static JSONObject view(Store store, JSONObject message) {
        JSONObject view = new JSONObject(new LinkedHashMap<>(message));
        view.remove("hidden_by");
        view.put("sender", store.userView(message.getIntValue("sender_id"), message.getIntValue("receiver_id")));
        return view;
    }

    private static boolean between(JSONObject message, int a, int b) {
        int from = message.getIntValue("sender_id");
        int to = message.getIntValue("receiver_id");
        return from == a && to == b || from == b && to == a;
    }

    /** The conversation with a user, oldest first, and how many of his messages are unread. */
    private static Object conversation(Req req) throws ApiException {
        int me = req.userId();
        int other = target(req, "user_id");
        List<JSONObject> messages = new ArrayList<>();
        int unread = 0;
        for (JSONObject message : req.store.table("messages").values()) {
            if (between(message, me, other) && !message.getJSONArray("hidden_by").contains(me)) {
                messages.add(view(req.store, message));
                if (message.getIntValue("receiver_id") == me && !message.getBooleanValue("read")) {
                    unread++;
                }
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("user", req.store.userView(other, me));
        answer.put("messages", messages);
        answer.put("unread_num", unread);
        return answer;
    }

    private static Object checkGreeting(Req req) throws ApiException {
        int me = req.userId();
        int other = target(req, "user_id");
        // people only: the system accounts (ChatAreaHandlers) are not greeted
        if (other <= 5) {
            throw new ApiException("用户不存在");
        }
        for (JSONObject message : req.store.table("messages").values()) {
            if (message.getIntValue("sender_id") == me && message.getIntValue("receiver_id") == other) {
                throw new ApiException("你已经和TA打过招呼了");
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("default_greet", "你好，" + req.store.users.get(other).getString("nickname") + "，很高兴认识你");
        return answer;
    }
}
