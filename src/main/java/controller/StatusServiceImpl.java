/*
 * Sends voice room actions such as seats, mics, admins, mutes, blocks, chat, barrage, and room
 * creation and entry. Every action calls the inherited post method with a path, a response class,
 * the caller's callback and then alternating key and value arguments. No method returns a result;
 * the outcome reaches the caller only through the callback, typed by the response class passed
 * along. The only state is the shared instance handed out by getInstance.
 */
package controller;

import api.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.VoiceRoomForbiddenUserP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.model.protocol.bean.VoiceRoomModeP;
import com.app.model.protocol.bean.VoiceRoomPrepare;

/**
 * Voice rooms (api.VoiceRoomApi): each member posts to /api/voiceRoom/<member>.
 */
public class StatusServiceImpl extends BaseService implements VoiceRoomApi {

    /**
     * Shared instance, created lazily on the first getInstance call and not cleared anywhere in
     * this class.
     */
    private static StatusServiceImpl instance;

    /**
     * Synchronized so two threads that call this at the same moment cannot both see null and each
     * build an instance; after the first call, every call returns the same object.
     */
    public static synchronized StatusServiceImpl getInstance() {
        if (instance == null) {
            instance = new StatusServiceImpl();
        }
        return instance;
    }

    @Override
    public void kickOutUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        // After the callback, arguments come in key then value order, here "room_id" then roomId
        // and "user_id" then userId; breaking that alternation would pair a value with the wrong
        // name.
        post("/api/voiceRoom/kickOutUser", BaseProtocol.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void muteUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/muteUser", BaseProtocol.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void fetchForbiddenUsers(int roomId, VoiceRoomForbiddenUserP forbiddenUserP, RequestDataCallback<VoiceRoomForbiddenUserP> callback) {
        // The whole VoiceRoomForbiddenUserP is sent as one value under forbidden_user_p, and the
        // same type is the expected response, so a caller can pass back the object it last
        // received.
        post("/api/voiceRoom/fetchForbiddenUsers", VoiceRoomForbiddenUserP.class, callback, "room_id", roomId, "forbidden_user_p", forbiddenUserP);
    }

    @Override
    public void applyForSeat(int roomId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/applyForSeat", BaseProtocol.class, callback, "room_id", roomId);
    }

    @Override
    public void fetchAuthList(int roomId, RequestDataCallback<VoiceAuthListP> callback) {
        post("/api/voiceRoom/fetchAuthList", VoiceAuthListP.class, callback, "room_id", roomId);
    }

    @Override
    public void updateRoomInfo(int roomId, String name, RequestDataCallback<VoiceRoom> callback) {
        // The response is read as a VoiceRoom instead of the BaseProtocol that most actions here
        // expect.
        post("/api/voiceRoom/updateRoomInfo", VoiceRoom.class, callback, "room_id", roomId, "name", name);
    }

    @Override
    public void unmuteUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/unmuteUser", BaseProtocol.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void fetchRoomModes(int roomId, String type, VoiceRoomModeP roomModeP, RequestDataCallback<VoiceRoomModeP> callback) {
        // Sends three pairs: the int room id, a type string passed as given, and a VoiceRoomModeP
        // object of the same type the response is read into.
        post("/api/voiceRoom/fetchRoomModes", VoiceRoomModeP.class, callback, "room_id", roomId, "type", type, "room_mode_p", roomModeP);
    }

    @Override
    public void fetchRoom(int roomId, RequestDataCallback<Room> callback) {
        post("/api/voiceRoom/fetchRoom", Room.class, callback, "room_id", roomId);
    }

    @Override
    public void setAdmin(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/setAdmin", BaseProtocol.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void removeAdmin(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/removeAdmin", BaseProtocol.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void fetchEmoticons(int roomId, RequestDataCallback<EmoticonListP> callback) {
        post("/api/voiceRoom/fetchEmoticons", EmoticonListP.class, callback, "room_id", roomId);
    }

    @Override
    public void setRoomNotice(int roomId, String notice, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/setRoomNotice", BaseProtocol.class, callback, "room_id", roomId, "notice", notice);
    }

    @Override
    public void lockSeat(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/lockSeat", BaseProtocol.class, callback, "room_id", roomId, "seat_index", seatIndex);
    }

    @Override
    public void fetchSeatUser(int roomId, int userId, RequestDataCallback<User> callback) {
        post("/api/voiceRoom/fetchSeatUser", User.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void fetchModeList(VoiceRoomModeP roomModeP, String type, RequestDataCallback<VoiceRoomModeP> callback) {
        // Matches fetchRoomModes in response type, but sends no room id and puts room_mode_p
        // before type.
        post("/api/voiceRoom/fetchModeList", VoiceRoomModeP.class, callback, "room_mode_p", roomModeP, "type", type);
    }

    @Override
    public void fetchRoomInfo(int roomId, Class clazz, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // The caller chooses the response class, and the raw cast drops the wildcard so the
        // callback fits post. The compiler therefore cannot check that clazz matches the callback;
        // a callback written for some subtype X of VoiceRoomBaseP must come with X.class, or the
        // mismatch only appears at runtime.
        post("/api/voiceRoom/fetchRoomInfo", clazz, (RequestDataCallback) callback, "room_id", roomId);
    }

    @Override
    public void fetchRoomUsers(int roomId, String type, RequestDataCallback<UserListP> callback) {
        // type is a free string with no check here; it is sent next to room_id unchanged.
        post("/api/voiceRoom/fetchRoomUsers", UserListP.class, callback, "room_id", roomId, "type", type);
    }

    @Override
    public void updateSeatStatus(int roomId, int seatIndex, int status, RequestDataCallback<BaseProtocol> callback) {
        // status is sent as a plain int beside seat_index, with no range check in this method.
        post("/api/voiceRoom/updateSeatStatus", BaseProtocol.class, callback, "room_id", roomId, "seat_index", seatIndex, "status", status);
    }

    @Override
    public void fetchRoomDetail(String roomId, RequestDataCallback<VoiceRoomDetail> callback) {
        // roomId is a String here, not the int most members take, so the value goes to post as
        // given with no conversion.
        post("/api/voiceRoom/fetchRoomDetail", VoiceRoomDetail.class, callback, "room_id", roomId);
    }

    @Override
    public void unlockSeat(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/unlockSeat", BaseProtocol.class, callback, "room_id", roomId, "seat_index", seatIndex);
    }

    @Override
    public void fetchRoomChats(String roomId, RequestDataCallback<RoomChatListP> callback) {
        // Like fetchRoomDetail, this takes the room id as a String.
        post("/api/voiceRoom/fetchRoomChats", RoomChatListP.class, callback, "room_id", roomId);
    }

    @Override
    public void enterRoomWithPassword(int roomId, String password, Class clazz, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // Uses the same raw cast as fetchRoomInfo, so clazz must match the callback's type; the
        // password is sent as given.
        post("/api/voiceRoom/enterRoomWithPassword", clazz, (RequestDataCallback) callback, "room_id", roomId, "password", password);
    }

    @Override
    public void closeSeatMic(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/closeSeatMic", BaseProtocol.class, callback, "room_id", roomId, "seat_index", seatIndex);
    }

    @Override
    public void enterRoom(int roomId, Class clazz, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // Entry without a password; the response class again comes from the caller, with the same
        // unchecked cast.
        post("/api/voiceRoom/enterRoom", clazz, (RequestDataCallback) callback, "room_id", roomId);
    }

    @Override
    public void fetchOnlineUsers(int roomId, UserListP userListP, String type, RequestDataCallback<UserListP> callback) {
        // Sends the previous UserListP object as a value, and the same type is read back.
        post("/api/voiceRoom/fetchOnlineUsers", UserListP.class, callback, "room_id", roomId, "user_list_p", userListP, "type", type);
    }

    @Override
    public void refreshForbiddenUsers(int roomId, RequestDataCallback<VoiceRoomForbiddenUserP> callback) {
        post("/api/voiceRoom/refreshForbiddenUsers", VoiceRoomForbiddenUserP.class, callback, "room_id", roomId);
    }

    @Override
    public void searchRoomUsers(int roomId, String keyword, String page, RequestDataCallback<UserListP> callback) {
        // page is a String, not an int, so the caller formats it before the call.
        post("/api/voiceRoom/searchRoomUsers", UserListP.class, callback, "room_id", roomId, "keyword", keyword, "page", page);
    }

    @Override
    public void openSeatMic(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/openSeatMic", BaseProtocol.class, callback, "room_id", roomId, "seat_index", seatIndex);
    }

    @Override
    public void inviteToSeat(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/inviteToSeat", BaseProtocol.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void fetchRoomMode(int roomId, RequestDataCallback<VoiceRoomModeP> callback) {
        post("/api/voiceRoom/fetchRoomMode", VoiceRoomModeP.class, callback, "room_id", roomId);
    }

    @Override
    public void createRoom(String name, String cover, String type, String notice, String password, String tag, Class clazz, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // No room_id is sent, because the room is created by this call; the six string pairs go
        // out in the order shown, with no checks here on empty or null values.
        post("/api/voiceRoom/createRoom", clazz, (RequestDataCallback) callback, "name", name, "cover", cover, "type", type, "notice", notice, "password", password, "tag", tag);
    }

    @Override
    public void prepareRoom(String type, RequestDataCallback<VoiceRoomPrepare> callback) {
        // Only type is sent; the result is a VoiceRoomPrepare and not the caller-chosen class that
        // createRoom uses.
        post("/api/voiceRoom/prepareRoom", VoiceRoomPrepare.class, callback, "type", type);
    }

    @Override
    public void switchRoomMode(int modeId, RequestDataCallback<VoiceRoomModeP> callback) {
        // Sends only mode_id and no room id, so nothing in this request says which room it
        // targets.
        post("/api/voiceRoom/switchRoomMode", VoiceRoomModeP.class, callback, "mode_id", modeId);
    }

    @Override
    public void checkPassword(int roomId, String password, RequestDataCallback<VoiceRoomBaseP> callback) {
        // The response class is fixed to VoiceRoomBaseP here, unlike enterRoomWithPassword, where
        // the caller picks it.
        post("/api/voiceRoom/checkPassword", VoiceRoomBaseP.class, callback, "room_id", roomId, "password", password);
    }

    @Override
    public void cancelSeatApplication(int roomId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/cancelSeatApplication", BaseProtocol.class, callback, "room_id", roomId);
    }

    @Override
    public void leaveRoom(int roomId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/leaveRoom", BaseProtocol.class, callback, "room_id", roomId);
    }

    @Override
    public void enterSitChat(RequestDataCallback<Room> callback) {
        // The only call with no key and value pairs at all: just path, response class and
        // callback.
        post("/api/voiceRoom/enterSitChat", Room.class, callback);
    }

    @Override
    public void reportUser(int roomId, int userId, String reason, RequestDataCallback<BaseProtocol> callback) {
        // reason is a free string sent as given, alongside both ids.
        post("/api/voiceRoom/reportUser", BaseProtocol.class, callback, "room_id", roomId, "user_id", userId, "reason", reason);
    }

    @Override
    public void leaveSeat(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/leaveSeat", BaseProtocol.class, callback, "room_id", roomId, "seat_index", seatIndex);
    }

    @Override
    public void sendBarrage(String roomId, String content, String type, RequestDataCallback<BarrageMessage> callback) {
        // Takes the room id as a String plus a type; sendRoomBarrage below takes an int id and has
        // no type.
        post("/api/voiceRoom/sendBarrage", BarrageMessage.class, callback, "room_id", roomId, "content", content, "type", type);
    }

    @Override
    public void sendRoomBarrage(int roomId, String content, RequestDataCallback<BarrageMessage> callback) {
        // The same BarrageMessage response as sendBarrage, with two pairs instead of three.
        post("/api/voiceRoom/sendRoomBarrage", BarrageMessage.class, callback, "room_id", roomId, "content", content);
    }

    @Override
    public void closeRoom(int roomId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/closeRoom", BaseProtocol.class, callback, "room_id", roomId);
    }

    @Override
    public void takeSeat(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback) {
        // Needs a seat index, while applyForSeat sends only the room id.
        post("/api/voiceRoom/takeSeat", BaseProtocol.class, callback, "room_id", roomId, "seat_index", seatIndex);
    }

    @Override
    public void blockUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/blockUser", BaseProtocol.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void unblockUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/voiceRoom/unblockUser", BaseProtocol.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void updateRoomSetting(int roomId, String name, String value, RequestDataCallback<BaseProtocol> callback) {
        // One generic name and value pair carries any setting; no list of allowed names is kept
        // here, so the caller must pass the exact setting name.
        post("/api/voiceRoom/updateRoomSetting", BaseProtocol.class, callback, "room_id", roomId, "name", name, "value", value);
    }
}
