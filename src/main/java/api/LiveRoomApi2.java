package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * Members taking a UserListP or DynamicListP report back the same type. fetchHotUsers,
 * fetchTopUsers, fetchLiveRooms and fetchRecommendDynamics take no list argument.
 */
public interface LiveRoomApi2 {

    /**
     * LiveRoomP is both argument and result here, while fetchLiveRooms reports the same type
     * without one.
     */
    void fetchLiveRoom(String roomId, LiveRoomP liveRoomP, RequestDataCallback<LiveRoomP> callback);

    void searchUsers(String keyword, UserListP userListP, RequestDataCallback<UserListP> callback);

    void fetchRecommendUsers(UserListP userListP, RequestDataCallback<UserListP> callback);

    void fetchNearbyUsers(UserListP userListP, RequestDataCallback<UserListP> callback);

    void fetchOnlineUsers(UserListP userListP, RequestDataCallback<UserListP> callback);

    void fetchLiveOwner(String userId, RequestDataCallback<User> callback);

    void fetchRecommendDynamics(RequestDataCallback<DynamicListP> callback);

    void fetchHotUsers(RequestDataCallback<UserListP> callback);

    void fetchLiveRooms(RequestDataCallback<LiveRoomP> callback);

    void fetchNewUsers(UserListP userListP, RequestDataCallback<UserListP> callback);

    void searchDynamics(String keyword, DynamicListP dynamicListP, RequestDataCallback<DynamicListP> callback);

    void fetchTopUsers(RequestDataCallback<UserListP> callback);

    /** The tabs of the share picker (a tab with a url lists the users of that url). */
    void fetchShareTabs(RequestDataCallback<UserListP> callback);

    /** A page of the users a tab's url (a path of the server) lists. */
    void fetchUsersByUrl(String url, UserListP userListP, RequestDataCallback<UserListP> callback);
}
