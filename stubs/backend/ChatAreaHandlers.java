// Part of the stand-in for the app's backend (see Backend): the chat area's calls around the
// messages (ChatHandlers): the system accounts, the chat list's menus and conversations, the
// online matching and the notice prompt.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The system accounts (1 notices, 2 assistant, 5 customer service) are users of the store, so
 * they can be written to and can write. A conversation is every user the signed-in user has a
 * message with that he did not delete (ChatHandlers' hidden_by).
 */
public class ChatAreaHandlers {

    public static void register(Backend backend) {
        account(backend.store, 1, "系统通知");
        account(backend.store, 2, "小助手");
        account(backend.store, 5, "在线客服");

        backend.handle("/api/loadMenu", req -> {
            req.userId();
            JSONObject answer = new JSONObject();
            answer.put("meet_chance_status", 1);
            answer.put("online_pairing_status", 1);
            JSONArray menus = new JSONArray();
            menus.add(menu("系统通知", 1));
            menus.add(menu("小助手", 2));
            answer.put("menus", menus);
            return answer;
        });
        backend.handle("/api/fetchChatList", ChatAreaHandlers::chatList);
        // Up to six online users the user has no conversation with yet
        backend.handle("/api/fetchOnlineMatching", req -> {
            int me = req.userId();
            List<JSONObject> users = new ArrayList<>();
            for (int id : req.store.users.keySet()) {
                if (id != me && id > 5 && req.backend.isOnline(id) && !talks(req.store, me, id) && users.size() < 6) {
                    users.add(req.store.userView(id, me));
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("users", users);
            return answer;
        });
        // The users to greet: those the user has no messages with, and the greetings he may still
        // send free today (a greeting is a first message to someone)
        backend.handle("/api/fetchGreetUsers", req -> {
            int me = req.userId();
            List<JSONObject> users = new ArrayList<>();
            for (int id : req.store.users.keySet()) {
                if (id != me && id > 5 && !talks(req.store, me, id) && !req.store.related("blocked", me).contains(id)
                        && !req.store.related("blocked", id).contains(me)) {
                    users.add(req.store.userView(id, me));
                }
            }
            JSONObject answer = req.page(users, "users");
            answer.put("free_chat_num", Math.max(0, FREE_GREETINGS - greetingsToday(req.store, me)));
            return answer;
        });
        // Common phrases: the built-in ones, then the user's own (table "fast_words": owner, content)
        backend.handle("/api/fetchFastWords", ChatAreaHandlers::fastWords);
        backend.handle("/api/saveFastWord", req -> {
            int me = req.userId();
            String content = req.require("content").trim();
            if (content.isEmpty()) {
                throw new ApiException("请输入常用语");
            }
            if (content.length() > 50) {
                throw new ApiException("常用语最多50个字");
            }
            for (JSONObject word : req.store.table("fast_words").values()) {
                if (word.getIntValue("owner") == me && content.equals(word.getString("content"))) {
                    throw new ApiException("该常用语已存在");
                }
            }
            JSONObject word = new JSONObject();
            int id = req.store.nextId();
            word.put("id", id);
            word.put("owner", me);
            word.put("content", content);
            req.store.table("fast_words").put(id, word);
            req.params.remove("page");
            return fastWords(req);
        });
        backend.handle("/api/deleteFastWord", req -> {
            int me = req.userId();
            JSONObject word = req.store.table("fast_words").get(req.integer("fast_word_id", 0));
            if (word == null || word.getIntValue("owner") != me) {
                throw new ApiException("系统常用语不能删除");
            }
            req.store.table("fast_words").remove(word.getIntValue("id"));
            req.params.remove("page");
            return fastWords(req);
        });
        // Quick voice replies: the user's voice greetings (his record's voice_hellos, which
        // loadQuickRepliesByType lists)
        backend.handle("/api/saveQuickReply", req -> {
            JSONObject user = req.user();
            String remark = req.require("remark").trim();
            if (remark.isEmpty()) {
                throw new ApiException("请先输入招呼语");
            }
            JSONObject reply = new JSONObject();
            reply.put("id", req.store.nextId());
            reply.put("remark", remark);
            reply.put("file_url", req.require("file_url"));
            reply.put("duration", req.integer("duration", 0));
            voiceHellos(user).add(reply);
            return quickReplies(user);
        });
        backend.handle("/api/deleteQuickReply", req -> {
            JSONObject user = req.user();
            int id = req.integer("id", 0);
            if (!voiceHellos(user).removeIf(reply -> ((JSONObject) reply).getIntValue("id") == id)) {
                throw new ApiException("常用语不存在");
            }
            return quickReplies(user);
        });
        // first: 1 when all that keeps messages coming is on; second: 1 when notifications are
        // on. The prompt is offered while notifications are off, unless the user closed it
        // (notice setting 0).
        backend.handle("/api/fetchPurviewNotify", req -> {
            JSONObject user = req.user();
            JSONObject answer = new JSONObject();
            if ("0".equals(req.str("second", "0")) && !"0".equals(user.getString("notice_type"))) {
                answer.put("title", "开启消息通知");
                answer.put("sub_title", "及时收到TA的消息");
                answer.put("button_content", "去开启");
                answer.put("client_url", "app://users/setting");
            }
            return answer;
        });
    }

    /** Free greetings a user has each day. */
    static final int FREE_GREETINGS = 3;

    /** The first messages of conversations the user began today. */
    static int greetingsToday(Store store, int me) {
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        int count = 0;
        for (JSONObject message : store.table("messages").values()) {
            int from = message.getIntValue("sender_id");
            int to = message.getIntValue("receiver_id");
            int other = from == me ? to : to == me ? from : -1;
            if (other < 0 || !seen.add(other)) {
                continue;
            }
            if (from == me && message.getLongValue("created_at") >= dayStart) {
                count++;
            }
        }
        return count;
    }

    private static final String[] SYSTEM_WORDS = {"你好呀，很高兴认识你", "在干嘛呢？", "可以交个朋友吗？"};

    private static Object fastWords(Req req) throws ApiException {
        int me = req.userId();
        List<JSONObject> words = new ArrayList<>();
        for (int i = 0; i < SYSTEM_WORDS.length; i++) {
            JSONObject word = new JSONObject();
            word.put("id", i + 1);
            word.put("content", SYSTEM_WORDS[i]);
            word.put("is_system", true);
            words.add(word);
        }
        for (JSONObject word : req.store.table("fast_words").values()) {
            if (word.getIntValue("owner") == me) {
                words.add(word);
            }
        }
        return req.page(words, "fast_words");
    }

    private static JSONArray voiceHellos(JSONObject user) {
        JSONArray replies = user.getJSONArray("voice_hellos");
        if (replies == null) {
            replies = new JSONArray();
            user.put("voice_hellos", replies);
        }
        return replies;
    }

    private static JSONObject quickReplies(JSONObject user) {
        JSONObject answer = new JSONObject();
        answer.put("quick_replies", voiceHellos(user));
        return answer;
    }

    private static void account(Store store, int id, String nickname) {
        JSONObject user = new JSONObject();
        user.put("id", id);
        user.put("nickname", nickname);
        user.put("sex", 0);
        store.users.put(id, user);
    }

    private static JSONObject menu(String title, int userId) {
        JSONObject menu = new JSONObject();
        menu.put("title", title);
        menu.put("click_url", "app://chats?user_id=" + userId);
        return menu;
    }

    private static boolean talks(Store store, int a, int b) {
        for (JSONObject message : store.table("messages").values()) {
            int from = message.getIntValue("sender_id");
            int to = message.getIntValue("receiver_id");
            if (from == a && to == b || from == b && to == a) {
                return true;
            }
        }
        return false;
    }

    /** Per other user: his view, the last message he and the user see, his unread messages. */
    private static Object chatList(Req req) throws ApiException {
        int me = req.userId();
        Map<Integer, JSONObject> last = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new LinkedHashMap<>();
        for (JSONObject message : req.store.table("messages").values()) {
            int from = message.getIntValue("sender_id");
            int to = message.getIntValue("receiver_id");
            if (from != me && to != me || message.getJSONArray("hidden_by").contains(me)) {
                continue;
            }
            int other = from == me ? to : from;
            last.put(other, message);
            if (to == me && !message.getBooleanValue("read")) {
                unread.merge(other, 1, Integer::sum);
            }
        }
        List<JSONObject> chats = new ArrayList<>();
        for (Map.Entry<Integer, JSONObject> entry : last.entrySet()) {
            JSONObject message = new JSONObject(new LinkedHashMap<>(entry.getValue()));
            message.remove("hidden_by");
            JSONObject chat = new JSONObject();
            chat.put("user", req.store.userView(entry.getKey(), me));
            chat.put("messages", java.util.Collections.singletonList(message));
            chat.put("unread_num", unread.getOrDefault(entry.getKey(), 0));
            chats.add(chat);
        }
        JSONObject answer = new JSONObject();
        answer.put("chats", chats);
        return answer;
    }
}
