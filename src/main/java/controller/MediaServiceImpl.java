/*
 * Turns each live-room action into one backend request. Every method hands post four things: an
 * endpoint path, the bean type to parse the answer into, the caller's callback, and the request
 * fields as alternating name and value arguments. The two log reporters share /api/logs and tell
 * their records apart by a fixed type field. Every other path is /api/ followed by the method's
 * own name. The class keeps no state beyond its single lazily made instance, so its methods can be
 * called in any order, and whatever happens after sending is left to post in BaseService.
 */
package controller;

import api.LiveRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.WishChildP;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.LiveUserListP;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.Wish;

/**
 * Live rooms (api.LiveRoomApi): each member posts to /api/<member> and answers its bean.
 */
public class MediaServiceImpl extends BaseService implements LiveRoomApi {

    /**
     * Made on the first getInstance call and shared after that; nothing in this class resets it.
     */
    private static MediaServiceImpl instance;

    /**
     * Synchronized so two threads making the first call at once still end up with the same object;
     * later calls just return the stored one.
     */
    public static synchronized MediaServiceImpl getInstance() {
        if (instance == null) {
            instance = new MediaServiceImpl();
        }
        return instance;
    }

    @Override
    public void fetchUserList(RequestDataCallback<UserListP> callback) {
        post("/api/fetchUserList", UserListP.class, callback);
    }

    @Override
    public void submitGeneralResult(String first, String second, String third, RequestDataCallback<GeneralResultP> callback) {
        // The three strings go out under the literal field names first, second and third, so
        // renaming a parameter here does not change the request.
        post("/api/submitGeneralResult", GeneralResultP.class, callback, "first", first, "second", second, "third", third);
    }

    /** Mic status of PK fight first (0 ends it). */
    @Override
    public void fetchBaseByIds(int first, int second, RequestDataCallback<BaseProtocol> callback) {
        // The field names differ from the parameter names: first is sent as fight_id and second as
        // status. fetchLiveFight and sendBaseByPair send the same pair of fields to their own
        // endpoints.
        post("/api/fetchBaseByIds", BaseProtocol.class, callback, "fight_id", first, "status", second);
    }

    @Override
    public void updateUserList(String text, UserListP list, RequestDataCallback<UserListP> callback) {
        // The UserListP argument is sent as the list field next to text, and the answer is parsed
        // into the same type.
        post("/api/updateUserList", UserListP.class, callback, "text", text, "list", list);
    }

    @Override
    public void fetchUserListByTag(String first, String second, RequestDataCallback<UserListP> callback) {
        // By the names they are sent under, first is the room id and second is the type filter.
        post("/api/fetchUserListByTag", UserListP.class, callback, "room_id", first, "type", second);
    }

    @Override
    public void updateUserListWithTag(String first, String second, UserListP list, RequestDataCallback<UserListP> callback) {
        // Sends the page object next to two string fields with generic names.
        post("/api/updateUserListWithTag", UserListP.class, callback, "first", first, "second", second, "list", list);
    }

    @Override
    public void updateLiveRoom(String text, LiveRoomP room, RequestDataCallback<LiveRoomP> callback) {
        // The text argument goes out as the keyword field and the LiveRoomP as room.
        post("/api/updateLiveRoom", LiveRoomP.class, callback, "keyword", text, "room", room);
    }

    @Override
    public void fetchForbidden(String first, String second, RequestDataCallback<Forbidden> callback) {
        post("/api/fetchForbidden", Forbidden.class, callback, "first", first, "second", second);
    }

    @Override
    public void syncUserList(String text, UserListP list, RequestDataCallback<UserListP> callback) {
        post("/api/syncUserList", UserListP.class, callback, "text", text, "list", list);
    }

    @Override
    public void submitWish(Wish wish, RequestDataCallback<WishP> callback) {
        // The whole Wish bean is sent as a single wish field; the answer is parsed as a WishP, not
        // a Wish.
        post("/api/submitWish", WishP.class, callback, "wish", wish);
    }

    /** The room (text: its id). */
    @Override
    public void fetchRoom(String text, RequestDataCallback<Room> callback) {
        // Sends the same room_id field as fetchRoomById, only to its own endpoint.
        post("/api/fetchRoom", Room.class, callback, "room_id", text);
    }

    @Override
    public void fetchLiveRoom(RequestDataCallback<LiveRoomP> callback) {
        post("/api/fetchLiveRoom", LiveRoomP.class, callback);
    }

    @Override
    public void sendGiftList(GiftListP list, RequestDataCallback<GiftListP> callback) {
        // The GiftListP is both the request's list field and the type the answer is parsed into.
        post("/api/sendGiftList", GiftListP.class, callback, "list", list);
    }

    /** Reports a PK message (room id, fight id, text). */
    @Override
    public void sendBaseWithText(int first, int second, String text, RequestDataCallback<BaseProtocol> callback) {
        // The constant type fight marks this as a PK record. sendBaseWithThree posts to the same
        // /api/logs path with type call, so this field is what separates the two kinds of record.
        post("/api/logs", BaseProtocol.class, callback, "type", "fight", "room_id", first, "fight_id", second, "content", text);
    }

    /** The user card of user value. */
    @Override
    public void fetchLiveUser(int value, RequestDataCallback<LiveUser> callback) {
        // value goes out as the int field user_id.
        post("/api/fetchLiveUser", LiveUser.class, callback, "user_id", value);
    }

    @Override
    public void sendGeneralResult(String first, String second, RequestDataCallback<GeneralResultP> callback) {
        post("/api/sendGeneralResult", GeneralResultP.class, callback, "first", first, "second", second);
    }

    /** Likes (value) given in room text. */
    @Override
    public void sendBaseByIndex(String text, int value, RequestDataCallback<BaseProtocol> callback) {
        // text is sent as room_id and value as num.
        post("/api/sendBaseByIndex", BaseProtocol.class, callback, "room_id", text, "num", value);
    }

    /** Ends the PK fight value. */
    @Override
    public void sendBaseById(int value, RequestDataCallback<BaseProtocol> callback) {
        // Only fight_id is sent, with no status field, unlike the other fight calls.
        post("/api/sendBaseById", BaseProtocol.class, callback, "fight_id", value);
    }

    /** Heartbeat in room text. */
    @Override
    public void requestGeneralResult(String text, RequestDataCallback<GeneralResultP> callback) {
        // Sends only room_id. Each call is one separate request; any repetition must be driven by
        // the caller, since nothing here schedules it.
        post("/api/requestGeneralResult", GeneralResultP.class, callback, "room_id", text);
    }

    /** The last chat lines of room text. */
    @Override
    public void fetchRoomChats(String text, RequestDataCallback<RoomChatListP> callback) {
        // The answer is parsed into RoomChatListP; no paging field is sent.
        post("/api/fetchRoomChats", RoomChatListP.class, callback, "room_id", text);
    }

    @Override
    public void requestResult(String text, RequestDataCallback<GeneralResultP> callback) {
        // text goes out under the generic field name text.
        post("/api/requestResult", GeneralResultP.class, callback, "text", text);
    }

    @Override
    public void fetchWishChildren(RequestDataCallback<WishChildP> callback) {
        post("/api/fetchWishChildren", WishChildP.class, callback);
    }

    @Override
    public void fetchRoomByCode(int value, String text, RequestDataCallback<Room> callback) {
        // value is sent as fight_status and text as room_id; the int comes first in the signature
        // but second in the fields.
        post("/api/fetchRoomByCode", Room.class, callback, "fight_status", value, "room_id", text);
    }

    @Override
    public void fetchUserByIndex(String text, int value, RequestDataCallback<User> callback) {
        post("/api/fetchUserByIndex", User.class, callback, "text", text, "value", value);
    }

    @Override
    public void sendResultWithText(String first, String second, RequestDataCallback<GeneralResultP> callback) {
        post("/api/sendResultWithText", GeneralResultP.class, callback, "first", first, "second", second);
    }

    @Override
    public void fetchBase(RequestDataCallback<BaseProtocol> callback) {
        post("/api/fetchBase", BaseProtocol.class, callback);
    }

    /** Enters room first (second: its password). */
    @Override
    public void fetchRoomWithId(String first, String second, RequestDataCallback<Room> callback) {
        post("/api/fetchRoomWithId", Room.class, callback, "room_id", first, "password", second);
    }

    /** Opens the user's live room, titled text. */
    @Override
    public void fetchRoomByName(String text, RequestDataCallback<Room> callback) {
        // The title goes out as the name field; no room id is sent, since the room belongs to the
        // caller's user.
        post("/api/fetchRoomByName", Room.class, callback, "name", text);
    }

    @Override
    public void postGeneralResult(String first, String second, RequestDataCallback<GeneralResultP> callback) {
        post("/api/postGeneralResult", GeneralResultP.class, callback, "first", first, "second", second);
    }

    @Override
    public void fetchForbiddenByIndex(String text, int value, RequestDataCallback<Forbidden> callback) {
        post("/api/fetchForbiddenByIndex", Forbidden.class, callback, "text", text, "value", value);
    }

    /** The room (text: its id). */
    @Override
    public void fetchRoomById(String text, RequestDataCallback<Room> callback) {
        // Same single room_id field as fetchRoom; only the endpoint differs.
        post("/api/fetchRoomById", Room.class, callback, "room_id", text);
    }

    @Override
    public void fetchLiveUserList(LiveUserListP list, RequestDataCallback<LiveUserListP> callback) {
        post("/api/fetchLiveUserList", LiveUserListP.class, callback, "list", list);
    }

    @Override
    public void fetchWish(String first, String second, RequestDataCallback<WishP> callback) {
        // first goes out as wish_id and second as type.
        post("/api/fetchWish", WishP.class, callback, "wish_id", first, "type", second);
    }

    @Override
    public void fetchRecommendHot(String text, int value, RequestDataCallback<RecommendHot> callback) {
        // text and value go out under the generic names text and value; the answer is a single
        // RecommendHot bean.
        post("/api/fetchRecommendHot", RecommendHot.class, callback, "text", text, "value", value);
    }

    /** A page of the open live rooms. */
    @Override
    public void refreshLiveRoom(LiveRoomP room, RequestDataCallback<LiveRoomP> callback) {
        // The LiveRoomP argument is sent as the page field and the answer arrives as another
        // LiveRoomP.
        post("/api/refreshLiveRoom", LiveRoomP.class, callback, "page", room);
    }

    @Override
    public void fetchLiveFight(int first, int second, RequestDataCallback<LiveFight> callback) {
        // Same fight_id and status fields as fetchBaseByIds and sendBaseByPair, but the answer is
        // parsed as a LiveFight.
        post("/api/fetchLiveFight", LiveFight.class, callback, "fight_id", first, "status", second);
    }

    @Override
    public void pageUserList(String text, UserListP list, RequestDataCallback<UserListP> callback) {
        post("/api/pageUserList", UserListP.class, callback, "room_id", text, "list", list);
    }

    /** Reports a call log (call id, text, file url). */
    @Override
    public void sendBaseWithThree(String first, String second, String third, RequestDataCallback<BaseProtocol> callback) {
        // Posts to /api/logs with type call; the three strings map to call_id, content and
        // file_url in argument order.
        post("/api/logs", BaseProtocol.class, callback, "type", "call", "call_id", first, "content", second, "file_url", third);
    }

    /** Leaves room value (its owner leaving closes it). */
    @Override
    public void sendBase(int value, RequestDataCallback<BaseProtocol> callback) {
        // The room id is an int here and goes out as room_id, while fetchRoom and several other
        // room methods here take it as a String.
        post("/api/sendBase", BaseProtocol.class, callback, "room_id", value);
    }

    /** Invites room second to a PK fight with room first (user value). */
    @Override
    public void fetchLiveFightByCode(String first, int value, String second, RequestDataCallback<LiveFight> callback) {
        // The fields follow the signature's order: first as room_id, value as user_id, second as
        // other_room_id.
        post("/api/fetchLiveFightByCode", LiveFight.class, callback, "room_id", first, "user_id", value, "other_room_id", second);
    }

    /** Chat line in a room: room id, style, content type, content. */
    @Override
    public void fetchBarrage(String first, String second, String third, String fourth, RequestDataCallback<BarrageMessage> callback) {
        // All four fields are strings passed through in argument order; the answer is parsed as a
        // BarrageMessage.
        post("/api/fetchBarrage", BarrageMessage.class, callback, "room_id", first, "type", second, "content_type", third, "content", fourth);
    }

    /** Switches PK fight first on (0) or off. */
    @Override
    public void sendBaseByPair(int first, int second, RequestDataCallback<BaseProtocol> callback) {
        // Same two fields as fetchBaseByIds; only the endpoint tells the server which change is
        // meant.
        post("/api/sendBaseByPair", BaseProtocol.class, callback, "fight_id", first, "status", second);
    }

    @Override
    public void fetchDefaultRoom(RequestDataCallback<Room> callback) {
        // Sends no fields; the answer is parsed as a Room.
        post("/api/fetchDefaultRoom", Room.class, callback);
    }
}
