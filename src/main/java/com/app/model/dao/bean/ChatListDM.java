package com.app.model.dao.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One conversation of the chat list, stored on the device as JSON in the signed-in user's own
 * shared preferences, keyed by the other user's id. The list is ordered pinned first (status 1),
 * then by the last message, newest first. Family chats are kept under user id 3 (member) and 4
 * (tourist) or under the family's id.
 */
public class ChatListDM {

    public static final String CHAT_PRIVATE = "private";
    public static final String CHAT_FAMILY = "family";
    public static final String CHAT_FAMILY_TOURIST = "family_tourist";

    public static final String TYPE_MISS_CALL = "miss_call";
    public static final String TYPE_PRIVATE = "private";

    /** Sum of the unread counts of all conversations, renewed on every change. */
    public static int totalUnReadCount;
    /** The user whose chat is open now, 0 when none. */
    private static int currentChatUserId;

    /** The store totalUnReadCount was counted from. */
    private static String storeName;

    private int userId;
    private String name;
    private String avatar_url;
    private int sex;
    private int age;
    /** The last message, as HTML. */
    private String content;
    /** The last message's kind (ChatMsgDM.TYPE_ values, TYPE_MISS_CALL, TYPE_PRIVATE). */
    private String type;
    private String chatType = CHAT_PRIVATE;
    /** -1 failed to send; 10 an audio message that was listened to. */
    private int msgStatus;
    private int unReadCount;
    private int status;
    /** When the last message came (ms). */
    private long updatedAt;
    private String extInfoJson;
    private ExtInfo extInfo;

    public static ChatListDM get(int position) {
        List<ChatListDM> list = all();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    /** How many conversations are stored. */
    public static int getCount() {
        return all().size();
    }

    public static ChatListDM findByUserId(int userId) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : fromJson(prefs.getString(key(userId), null));
    }

    public static ChatListDM getFamilyChatList() {
        return newest(CHAT_FAMILY, false);
    }

    public static ChatListDM getFamilyTourist() {
        return newest(CHAT_FAMILY_TOURIST, false);
    }

    /** The private conversation with the newest unread message, null when all are read. */
    public static ChatListDM findNewestListDm() {
        return newest(CHAT_PRIVATE, true);
    }

    public static void deleteByUserId(int userId) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        prefs.edit().remove(key(userId)).commit();
        updateTotalUnReadCount(prefs);
    }

    public static int getCurrentChatUserId() {
        return currentChatUserId;
    }

    public static void setCurrentChatUserId(int userId) {
        currentChatUserId = userId;
    }

    /**
     * Where to scroll to reach the next unread conversation: the first one below the top visible
     * row, or, when there is none or the list already shows its end, the first one of all.
     * offset is the number of rows shown above the conversations (a header). -1 when nothing is
     * unread.
     */
    public static int unreadAtScroll(int firstVisible, int offset, int lastVisible) {
        List<ChatListDM> list = all();
        List<Integer> unread = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).unReadCount > 0) {
                unread.add(i + offset);
            }
        }
        if (unread.isEmpty()) {
            return -1;
        }
        int end = list.size() - 1 + offset;
        for (int position : unread) {
            if (position > firstVisible) {
                if (lastVisible >= end && position <= lastVisible) {
                    break;
                }
                return position;
            }
        }
        return unread.get(0);
    }

    /** Adds the conversation or replaces the stored one of the same user. */
    public void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        if (extInfo != null) {
            extInfoToJsonString();
        }
        prefs.edit().putString(key(userId), toJson()).commit();
        updateTotalUnReadCount(prefs);
    }

    /** Marks the conversation read and stores it with its ext info. */
    public void resetUnReadCount() {
        unReadCount = 0;
        SharedPreferences prefs = prefs();
        if (prefs == null || !prefs.contains(key(userId))) {
            return;
        }
        prefs.edit().putString(key(userId), toJson()).commit();
        updateTotalUnReadCount(prefs);
    }

    public void resetAtCount(int atCount) {
        getExtInfo().setAtCount(atCount);
    }

    /** Writes the ext info back into its JSON form, which resetUnReadCount and save store. */
    public String extInfoToJsonString() {
        extInfoJson = JSON.toJSONString(getExtInfo());
        return extInfoJson;
    }

    public ExtInfo getExtInfo() {
        if (extInfo == null) {
            if (!TextUtils.isEmpty(extInfoJson)) {
                extInfo = JSON.parseObject(extInfoJson, ExtInfo.class);
            }
            if (extInfo == null) {
                extInfo = new ExtInfo();
            }
        }
        return extInfo;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    /** Family chat lines are prefixed with the sender's nickname, tips are not. */
    public boolean canAddNickName() {
        return !ChatMsgDM.TYPE_TIP.equals(type);
    }

    /** The unread count as the badge shows it. */
    public String getShowCount() {
        return unReadCount > 99 ? "99+" : String.valueOf(unReadCount);
    }

    public String getShowName() {
        return name;
    }

    public boolean isFamily() {
        return CHAT_FAMILY.equals(chatType);
    }

    public boolean isFamilyTourist() {
        return CHAT_FAMILY_TOURIST.equals(chatType);
    }

    /** The assistant's conversation (user id 2). */
    public boolean isAssistant() {
        return userId == 2;
    }

    /** The customer service's conversation (user id 5). */
    public boolean isService() {
        return userId == 5;
    }

    public boolean isAudio() {
        return ChatMsgDM.TYPE_AUDIO.equals(type);
    }

    public boolean isGift() {
        return ChatMsgDM.TYPE_GIFT.equals(type);
    }

    public boolean isRedPacket() {
        return ChatMsgDM.TYPE_RED_PACKET.equals(type);
    }

    public boolean isTextGift() {
        return ChatMsgDM.TYPE_TEXT_GIFT.equals(type);
    }

    public boolean isTextGiftCupid() {
        return ChatMsgDM.TYPE_TEXT_GIFT_CUPID.equals(type);
    }

    public boolean isMissCall() {
        return TYPE_MISS_CALL.equals(type);
    }

    public boolean isTypePrivate() {
        return TYPE_PRIVATE.equals(type);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    private String toJson() {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("name", name);
        json.put("avatar_url", avatar_url);
        json.put("sex", sex);
        json.put("age", age);
        json.put("content", content);
        json.put("type", type);
        json.put("chatType", chatType);
        json.put("msgStatus", msgStatus);
        json.put("unReadCount", unReadCount);
        json.put("status", status);
        json.put("updatedAt", updatedAt);
        json.put("ext_info", extInfoJson);
        return json.toJSONString();
    }

    private static ChatListDM fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        JSONObject json = JSON.parseObject(text);
        ChatListDM dm = new ChatListDM();
        dm.userId = json.getIntValue("userId");
        dm.name = json.getString("name");
        dm.avatar_url = json.getString("avatar_url");
        dm.sex = json.getIntValue("sex");
        dm.age = json.getIntValue("age");
        dm.content = json.getString("content");
        dm.type = json.getString("type");
        dm.chatType = json.getString("chatType");
        dm.msgStatus = json.getIntValue("msgStatus");
        dm.unReadCount = json.getIntValue("unReadCount");
        dm.status = json.getIntValue("status");
        dm.updatedAt = json.getLongValue("updatedAt");
        dm.extInfoJson = json.getString("ext_info");
        return dm;
    }

    /** Every stored conversation, pinned first, then newest first. */
    private static List<ChatListDM> all() {
        List<ChatListDM> list = new ArrayList<>();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return list;
        }
        for (Object value : prefs.getAll().values()) {
            ChatListDM dm = fromJson(String.valueOf(value));
            if (dm != null) {
                list.add(dm);
            }
        }
        Collections.sort(list, new Comparator<ChatListDM>() {
            @Override
            public int compare(ChatListDM a, ChatListDM b) {
                if (a.status != b.status) {
                    return b.status - a.status;
                }
                return Long.compare(b.updatedAt, a.updatedAt);
            }
        });
        return list;
    }

    private static ChatListDM newest(String chatType, boolean unreadOnly) {
        ChatListDM newest = null;
        for (ChatListDM dm : all()) {
            if (TextUtils.equals(chatType, dm.chatType) && (!unreadOnly || dm.unReadCount > 0)
                    && (newest == null || dm.updatedAt > newest.updatedAt)) {
                newest = dm;
            }
        }
        return newest;
    }

    private static void updateTotalUnReadCount(SharedPreferences prefs) {
        int total = 0;
        for (Object value : prefs.getAll().values()) {
            ChatListDM dm = fromJson(String.valueOf(value));
            if (dm != null) {
                total += dm.unReadCount;
            }
        }
        totalUnReadCount = total;
    }

    private static String key(int userId) {
        return String.valueOf(userId);
    }

    /** The signed-in user's store, null before the app has a context. */
    private static synchronized SharedPreferences prefs() {
        RuntimeData runtimeData = RuntimeData.getInstance();
        Context context = runtimeData.getContext();
        if (context == null) {
            return null;
        }
        String name = "chat_list_" + runtimeData.getUserId();
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (!name.equals(storeName)) {
            storeName = name;
            updateTotalUnReadCount(prefs);
        }
        return prefs;
    }
}
