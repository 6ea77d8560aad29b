/*
 * Declares the live-room request contract: each method returns void and hands its result to a
 * RequestDataCallback typed with the protocol class it yields, such as UserListP, Room, LiveFight
 * or GeneralResultP. Several methods take a protocol object next to a callback of that same type,
 * so a caller passes its current list or room and receives one of that type back. Parameters have
 * only generic names, so their meaning comes from position and type.
 */
package api;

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
 * With no return values, every outcome, failure included, reaches the caller only through the
 * callback. Code that needs results in sequence must start the next call from inside the previous
 * callback.
 */
public interface LiveRoomApi {
    void fetchUserList(RequestDataCallback<UserListP> callback);
    void submitGeneralResult(String first, String second, String third, RequestDataCallback<GeneralResultP> callback);
    void fetchBaseByIds(int first, int second, RequestDataCallback<BaseProtocol> callback);
    /**
     * Four methods take a UserListP and deliver a UserListP: updateUserList,
     * updateUserListWithTag, syncUserList and pageUserList. The passed list and the delivered one
     * are separate parameters, so callers should not assume they are the same instance, or that
     * the passed one is changed.
     */
    void updateUserList(String text, UserListP list, RequestDataCallback<UserListP> callback);
    void fetchUserListByTag(String first, String second, RequestDataCallback<UserListP> callback);
    void updateUserListWithTag(String first, String second, UserListP list, RequestDataCallback<UserListP> callback);
    /**
     * Both updateLiveRoom and refreshLiveRoom pass a LiveRoomP in and get one back; only this one
     * also takes a leading String.
     */
    void updateLiveRoom(String text, LiveRoomP room, RequestDataCallback<LiveRoomP> callback);
    void fetchForbidden(String first, String second, RequestDataCallback<Forbidden> callback);
    void syncUserList(String text, UserListP list, RequestDataCallback<UserListP> callback);
    void submitWish(Wish wish, RequestDataCallback<WishP> callback);
    void fetchRoom(String text, RequestDataCallback<Room> callback);
    void fetchLiveRoom(RequestDataCallback<LiveRoomP> callback);
    /**
     * Follows the same in-and-out pattern with GiftListP, as fetchLiveUserList does with
     * LiveUserListP.
     */
    void sendGiftList(GiftListP list, RequestDataCallback<GiftListP> callback);
    /**
     * Six methods deliver a BaseProtocol and differ only in their argument lists:
     * sendBaseWithText, sendBaseByIndex, sendBaseById, sendBase, sendBaseByPair and
     * sendBaseWithThree. A caller must pick the one whose exact int and String order it can
     * supply.
     */
    void sendBaseWithText(int first, int second, String text, RequestDataCallback<BaseProtocol> callback);
    void fetchLiveUser(int value, RequestDataCallback<LiveUser> callback);
    void sendGeneralResult(String first, String second, RequestDataCallback<GeneralResultP> callback);
    void sendBaseByIndex(String text, int value, RequestDataCallback<BaseProtocol> callback);
    void sendBaseById(int value, RequestDataCallback<BaseProtocol> callback);
    void requestGeneralResult(String text, RequestDataCallback<GeneralResultP> callback);
    void fetchRoomChats(String text, RequestDataCallback<RoomChatListP> callback);
    void requestResult(String text, RequestDataCallback<GeneralResultP> callback);
    void fetchWishChildren(RequestDataCallback<WishChildP> callback);
    /**
     * Argument order varies between methods. Here the int comes before the String, while
     * fetchUserByIndex, fetchForbiddenByIndex and fetchRecommendHot put the String first; the
     * compiler catches a swap only because the two types differ.
     */
    void fetchRoomByCode(int value, String text, RequestDataCallback<Room> callback);
    void fetchUserByIndex(String text, int value, RequestDataCallback<User> callback);
    void sendResultWithText(String first, String second, RequestDataCallback<GeneralResultP> callback);
    void fetchBase(RequestDataCallback<BaseProtocol> callback);
    void fetchRoomWithId(String first, String second, RequestDataCallback<Room> callback);
    void fetchRoomByName(String text, RequestDataCallback<Room> callback);
    void postGeneralResult(String first, String second, RequestDataCallback<GeneralResultP> callback);
    void fetchForbiddenByIndex(String text, int value, RequestDataCallback<Forbidden> callback);
    void fetchRoomById(String text, RequestDataCallback<Room> callback);
    void fetchLiveUserList(LiveUserListP list, RequestDataCallback<LiveUserListP> callback);
    void fetchWish(String first, String second, RequestDataCallback<WishP> callback);
    void fetchRecommendHot(String text, int value, RequestDataCallback<RecommendHot> callback);
    void refreshLiveRoom(LiveRoomP room, RequestDataCallback<LiveRoomP> callback);
    void fetchLiveFight(int first, int second, RequestDataCallback<LiveFight> callback);
    void pageUserList(String text, UserListP list, RequestDataCallback<UserListP> callback);
    void sendBaseWithThree(String first, String second, String third, RequestDataCallback<BaseProtocol> callback);
    void sendBase(int value, RequestDataCallback<BaseProtocol> callback);
    void fetchLiveFightByCode(String first, int value, String second, RequestDataCallback<LiveFight> callback);
    /**
     * The only method with four String arguments before its callback; all four share one type, so
     * a swapped pair compiles and goes unnoticed.
     */
    void fetchBarrage(String first, String second, String third, String fourth, RequestDataCallback<BarrageMessage> callback);
    void sendBaseByPair(int first, int second, RequestDataCallback<BaseProtocol> callback);
    /**
     * Six methods deliver a Room: fetchRoom, fetchRoomByCode, fetchRoomWithId, fetchRoomByName,
     * fetchRoomById and this one. This one needs no argument besides the callback.
     */
    void fetchDefaultRoom(RequestDataCallback<Room> callback);
}
