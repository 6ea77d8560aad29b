/*
 * Declares the voice room requests: creating, entering, leaving and closing rooms, seat and mic
 * control, admins, mutes, kicks and blocks, and the room's chat, barrages and emoticons. Each
 * method is asynchronous and answers through the RequestDataCallback passed last. Room ids go as
 * int in most calls but as String in fetchRoomDetail, fetchRoomChats and sendBarrage. enterRoom,
 * enterRoomWithPassword, fetchRoomInfo and createRoom take a raw Class beside a callback of some
 * VoiceRoomBaseP subtype; the types do not tie the two together, so the Class passed has to match
 * what the callback expects.
 */
package api;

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

public interface VoiceRoomApi {

    /**
     * Like muteUser, setAdmin and the other room-and-user actions, takes both ids as int and
     * answers only a BaseProtocol.
     */
    void kickOutUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    void muteUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Takes the current VoiceRoomForbiddenUserP to continue from, while refreshForbiddenUsers
     * takes none.
     */
    void fetchForbiddenUsers(int roomId, VoiceRoomForbiddenUserP forbiddenUserP,
                             RequestDataCallback<VoiceRoomForbiddenUserP> callback);

    void applyForSeat(int roomId, RequestDataCallback<BaseProtocol> callback);

    void fetchAuthList(int roomId, RequestDataCallback<VoiceAuthListP> callback);

    /**
     * Changes only the name; other settings go through updateRoomSetting or setRoomNotice.
     */
    void updateRoomInfo(int roomId, String name, RequestDataCallback<VoiceRoom> callback);

    void unmuteUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Ties the mode list to a room, where fetchModeList takes no room and fetchRoomMode takes no
     * type or list object.
     */
    void fetchRoomModes(int roomId, String type, VoiceRoomModeP roomModeP,
                        RequestDataCallback<VoiceRoomModeP> callback);

    void fetchRoom(int roomId, RequestDataCallback<Room> callback);

    void setAdmin(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    void removeAdmin(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    void fetchEmoticons(int roomId, RequestDataCallback<EmoticonListP> callback);

    void setRoomNotice(int roomId, String notice, RequestDataCallback<BaseProtocol> callback);

    /**
     * Names a seat by its index within the room, as unlockSeat, openSeatMic, closeSeatMic,
     * takeSeat and leaveSeat do.
     */
    void lockSeat(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback);

    void fetchSeatUser(int roomId, int userId, RequestDataCallback<User> callback);

    void fetchModeList(VoiceRoomModeP roomModeP, String type, RequestDataCallback<VoiceRoomModeP> callback);

    void fetchRoomInfo(int roomId, Class clazz, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void fetchRoomUsers(int roomId, String type, RequestDataCallback<UserListP> callback);

    /**
     * status is an int whose values this interface does not fix.
     */
    void updateSeatStatus(int roomId, int seatIndex, int status, RequestDataCallback<BaseProtocol> callback);

    void fetchRoomDetail(String roomId, RequestDataCallback<VoiceRoomDetail> callback);

    void unlockSeat(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback);

    void fetchRoomChats(String roomId, RequestDataCallback<RoomChatListP> callback);

    /**
     * Adds a password to enterRoom; checkPassword tests one and answers a plain VoiceRoomBaseP
     * with no Class.
     */
    void enterRoomWithPassword(int roomId, String password, Class clazz,
                               RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void closeSeatMic(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback);

    void enterRoom(int roomId, Class clazz, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    /**
     * type narrows the list, and unlike fetchRoomUsers this takes the current list object.
     */
    void fetchOnlineUsers(int roomId, UserListP userListP, String type, RequestDataCallback<UserListP> callback);

    void refreshForbiddenUsers(int roomId, RequestDataCallback<VoiceRoomForbiddenUserP> callback);

    /**
     * page is a String here, not a list object.
     */
    void searchRoomUsers(int roomId, String keyword, String page, RequestDataCallback<UserListP> callback);

    void openSeatMic(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback);

    void inviteToSeat(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    void fetchRoomMode(int roomId, RequestDataCallback<VoiceRoomModeP> callback);

    /**
     * password and tag go as text with the other settings; prepareRoom takes the same kind of type
     * string.
     */
    void createRoom(String name, String cover, String type, String notice, String password, String tag, Class clazz,
                    RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void prepareRoom(String type, RequestDataCallback<VoiceRoomPrepare> callback);

    /**
     * Takes only the mode id, with no room id.
     */
    void switchRoomMode(int modeId, RequestDataCallback<VoiceRoomModeP> callback);

    void checkPassword(int roomId, String password, RequestDataCallback<VoiceRoomBaseP> callback);

    void cancelSeatApplication(int roomId, RequestDataCallback<BaseProtocol> callback);

    void leaveRoom(int roomId, RequestDataCallback<BaseProtocol> callback);

    /** Puts the user in the sit-chat room; answers the room (its id for the calls above). */
    void enterSitChat(RequestDataCallback<Room> callback);

    /**
     * reason goes as text, and both ids are ints, where reportUser in MainApi takes a String user
     * id.
     */
    void reportUser(int roomId, int userId, String reason, RequestDataCallback<BaseProtocol> callback);

    void leaveSeat(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback);

    /**
     * Takes a String room id and a type, while sendRoomBarrage takes an int room id and no type;
     * both answer a BarrageMessage.
     */
    void sendBarrage(String roomId, String content, String type, RequestDataCallback<BarrageMessage> callback);

    void sendRoomBarrage(int roomId, String content, RequestDataCallback<BarrageMessage> callback);

    /**
     * Takes only the room id, as leaveRoom does.
     */
    void closeRoom(int roomId, RequestDataCallback<BaseProtocol> callback);

    void takeSeat(int roomId, int seatIndex, RequestDataCallback<BaseProtocol> callback);

    /**
     * blockUser and unblockUser take both ids as int and answer only a BaseProtocol.
     */
    void blockUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    void unblockUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

    /** Sets one of the room's settings (upper_mic_pattern, visitor_pattern_status, bg_url); managers only. */
    void updateRoomSetting(int roomId, String name, String value, RequestDataCallback<BaseProtocol> callback);
}
