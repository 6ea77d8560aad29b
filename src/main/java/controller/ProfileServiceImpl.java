/*
 * Builds list and search requests for rooms, users and posts through post from BaseService.
 * Several user lists share the one endpoint /api/fetchUserListByType and differ only by the fixed
 * type string each method sends. Two methods take the endpoint path from the caller instead of
 * fixing it. Each paged method sends its page object under the field name page and gets the answer
 * parsed into that same list type.
 */
package controller;

import api.LiveRoomApi2;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * Room and user lists, recommended posts (api.LiveRoomApi2).
 */
public class ProfileServiceImpl extends BaseService implements LiveRoomApi2 {

    /**
     * Lazily made shared instance, returned by getInstance.
     */
    private static ProfileServiceImpl instance;

    /**
     * Synchronized so concurrent first calls still see one object.
     */
    public static synchronized ProfileServiceImpl getInstance() {
        if (instance == null) {
            instance = new ProfileServiceImpl();
        }
        return instance;
    }

    /** A page of a live tab's rooms: roomId is the tab's url. */
    @Override
    public void fetchLiveRoom(String roomId, LiveRoomP liveRoomP, RequestDataCallback<LiveRoomP> callback) {
        // roomId is used as the request path itself, not as a field, so it must be a full endpoint
        // path; the LiveRoomP goes out as page.
        post(roomId, LiveRoomP.class, callback, "page", liveRoomP);
    }

    @Override
    public void searchUsers(String keyword, UserListP userListP, RequestDataCallback<UserListP> callback) {
        post("/api/searchUsers", UserListP.class, callback, "keyword", keyword, "page", userListP);
    }

    @Override
    public void fetchRecommendUsers(UserListP userListP, RequestDataCallback<UserListP> callback) {
        // The type string recommend picks the list on the shared endpoint; nearby and online use
        // the same call with their own type string.
        post("/api/fetchUserListByType", UserListP.class, callback, "type", "recommend", "page", userListP);
    }

    @Override
    public void fetchNearbyUsers(UserListP userListP, RequestDataCallback<UserListP> callback) {
        post("/api/fetchUserListByType", UserListP.class, callback, "type", "nearby", "page", userListP);
    }

    @Override
    public void fetchOnlineUsers(UserListP userListP, RequestDataCallback<UserListP> callback) {
        post("/api/fetchUserListByType", UserListP.class, callback, "type", "online", "page", userListP);
    }

    @Override
    public void fetchLiveOwner(String userId, RequestDataCallback<User> callback) {
        // Uses the general user lookup endpoint with the id as user_id; the answer is a plain User
        // with no room data requested.
        post("/api/fetchUserById", User.class, callback, "user_id", userId);
    }

    @Override
    public void fetchRecommendDynamics(RequestDataCallback<DynamicListP> callback) {
        // Sends no fields; the answer is parsed into DynamicListP.
        post("/api/fetchRecommendDynamics", DynamicListP.class, callback);
    }

    @Override
    public void fetchHotUsers(RequestDataCallback<UserListP> callback) {
        post("/api/fetchHotUsers", UserListP.class, callback);
    }

    @Override
    public void fetchLiveRooms(RequestDataCallback<LiveRoomP> callback) {
        post("/api/fetchLiveRooms", LiveRoomP.class, callback);
    }

    @Override
    public void fetchNewUsers(UserListP userListP, RequestDataCallback<UserListP> callback) {
        post("/api/fetchUserListByType", UserListP.class, callback, "type", "recommend", "page", userListP);
    }

    @Override
    public void searchDynamics(String keyword, DynamicListP dynamicListP, RequestDataCallback<DynamicListP> callback) {
        post("/api/searchDynamics", DynamicListP.class, callback, "keyword", keyword, "page", dynamicListP);
    }

    @Override
    public void fetchTopUsers(RequestDataCallback<UserListP> callback) {
        post("/api/fetchTopUsers", UserListP.class, callback);
    }

    @Override
    public void fetchShareTabs(RequestDataCallback<UserListP> callback) {
        post("/api/fetchShareTabs", UserListP.class, callback);
    }

    @Override
    public void fetchUsersByUrl(String url, UserListP userListP, RequestDataCallback<UserListP> callback) {
        // url is the request path, so the caller chooses the endpoint; only the page object is
        // sent as a field.
        post(url, UserListP.class, callback, "page", userListP);
    }
}
