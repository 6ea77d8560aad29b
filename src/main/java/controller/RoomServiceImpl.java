/*
 * Turns MainApi calls for accounts, profiles, posts, comments, guards, rings and similar features
 * into backend requests through post, mostly one endpoint named after each method. Methods whose
 * answer is the signed-in user wrap the caller's callback in SessionCallback. It hands each answer
 * to AppHostImpl.handleUser before the caller sees it, so the app's session is updated first.
 * fetchAlbum keeps each successful answer in a per-user map that getCachedAlbum reads without a
 * request. logout clears the user data on success before passing the answer on, and getCurrentUser
 * reads RuntimeData directly without sending anything.
 */
package controller;

import api.MainApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FeedBackTypeListP;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.TopicSquareDetailP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.FeedsListP;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.SuperExposure;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.TopicSquareP;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;
import com.app.model.RuntimeData;
import java.util.HashMap;
import java.util.Map;

/**
 * MainApi over the backend: each member posts its fields to /api/<member>; answers that carry the signed-in user update the session.
 */
public class RoomServiceImpl extends BaseService implements MainApi {

    /**
     * Lazily made shared instance; the album cache lives on it, so every caller sees the same
     * cache.
     */
    private static RoomServiceImpl instance;

    /** The albums fetched, by user id (getCachedAlbum). */
    private final Map<String, AlbumListP> albums = new HashMap<>();

    /**
     * Synchronized so two threads making the first call at once still get one object and one album
     * map.
     */
    public static synchronized RoomServiceImpl getInstance() {
        if (instance == null) {
            instance = new RoomServiceImpl();
        }
        return instance;
    }

    @Override
    public void loginByAccount(String account, String password, RequestDataCallback<User> callback) {
        // Wrapped in SessionCallback, so AppHostImpl.handleUser sees the logged-in user before the
        // caller's callback runs.
        post("/api/loginByAccount", User.class, new SessionCallback(callback), "account", account, "password", password);
    }

    @Override
    public void fetchUserList(UserListP userListP, RequestDataCallback<UserListP> callback) {
        // The UserListP page object is sent as the field user_list_p.
        post("/api/fetchUserList", UserListP.class, callback, "user_list_p", userListP);
    }

    @Override
    public void updateUser(Map<String, String> params, RequestDataCallback<User> callback) {
        // The whole map goes out as one params field; SessionCallback passes the answer to the
        // session before the caller gets it.
        post("/api/updateUser", User.class, new SessionCallback(callback), "params", params);
    }

    @Override
    public void updateDisturbStatus(boolean close, RequestDataCallback<User> callback) {
        // close true sends disturb_status 0 and false sends 1. Going through updateUser means this
        // answer also refreshes the session user.
        updateUser(java.util.Collections.singletonMap("disturb_status", close ? "0" : "1"), callback);
    }

    @Override
    public void relieveRelation(String userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/relieveRelation", BaseProtocol.class, callback, "user_id", userId);
    }

    @Override
    public void fetchUserById(String userId, RequestDataCallback<User> callback) {
        // Not wrapped in SessionCallback, so this User answer leaves the session as it is.
        post("/api/fetchUserById", User.class, callback, "user_id", userId);
    }

    @Override
    public void fetchDynamicConfig(RequestDataCallback<DynamicConfiguration> callback) {
        post("/api/fetchDynamicConfig", DynamicConfiguration.class, callback);
    }

    @Override
    public void fetchUserOptions(String userId, RequestDataCallback<UserOptionP> callback) {
        post("/api/fetchUserOptions", UserOptionP.class, callback, "user_id", userId);
    }

    @Override
    public void updateOnlineStatus(int status, RequestDataCallback<BaseProtocol> callback) {
        // The int status is passed through; no range is checked here.
        post("/api/updateOnlineStatus", BaseProtocol.class, callback, "status", status);
    }

    @Override
    public void reportUser(String userId, String type, String content, RequestDataCallback<GeneralResultP> callback) {
        post("/api/reportUser", GeneralResultP.class, callback, "user_id", userId, "type", type, "content", content);
    }

    @Override
    public void deleteDynamic(String dynamicId, RequestDataCallback<GeneralResultP> callback) {
        post("/api/deleteDynamic", GeneralResultP.class, callback, "dynamic_id", dynamicId);
    }

    @Override
    public void updateHiddenStatus(int status, RequestDataCallback<BaseProtocol> callback) {
        post("/api/updateHiddenStatus", BaseProtocol.class, callback, "status", status);
    }

    @Override
    public void fetchDynamicStatistics(int userId, int type, RequestDataCallback<Dynamic> callback) {
        // The user id is an int here, while most other user calls in this class take it as a
        // String.
        post("/api/fetchDynamicStatistics", Dynamic.class, callback, "user_id", userId, "type", type);
    }

    @Override
    public void syncUserInfo(boolean forceRefresh, RequestDataCallback<User> callback) {
        // forceRefresh goes out as force_refresh; the answer refreshes the session through
        // SessionCallback.
        post("/api/syncUserInfo", User.class, new SessionCallback(callback), "force_refresh", forceRefresh);
    }

    @Override
    public void updateNoticeSetting(int type, RequestDataCallback<GeneralResultP> callback) {
        post("/api/updateNoticeSetting", GeneralResultP.class, callback, "type", type);
    }

    @Override
    public void updatePrivacySetting(String key, int value, RequestDataCallback<BaseProtocol> callback) {
        // key names the setting and value gives its new int, both passed through unchecked.
        post("/api/updatePrivacySetting", BaseProtocol.class, callback, "key", key, "value", value);
    }

    @Override
    public void likeDynamic(String dynamicId, String userId, RequestDataCallback<Like> callback) {
        // Answers with a Like; cancelLikeDynamic sends the same two fields to its own endpoint.
        post("/api/likeDynamic", Like.class, callback, "dynamic_id", dynamicId, "user_id", userId);
    }

    @Override
    public void forwardDynamic(String dynamicId, String content, RequestDataCallback<Dynamic> callback) {
        post("/api/forwardDynamic", Dynamic.class, callback, "dynamic_id", dynamicId, "content", content);
    }

    @Override
    public void fetchAlbum(String userId, RequestDataCallback<AlbumListP> callback) {
        // Wraps the caller's callback so a successful album can be cached first. The wrapper uses
        // the no-argument constructor, so it takes no thread choice or try count from callback.
        post("/api/fetchAlbum", AlbumListP.class, new RequestDataCallback<AlbumListP>() {
            @Override
            public void dataCallback(int code, AlbumListP albumList, byte[] data) {
                // Only a non-null answer whose isSuccess is true is stored; a failure leaves any
                // earlier entry for this user in place.
                if (albumList != null && albumList.isSuccess()) {
                    // albums is a plain HashMap, so every read and write locks on it;
                    // getCachedAlbum takes the same lock.
                    synchronized (albums) {
                        // A later success for the same user replaces the earlier list under the
                        // same key.
                        albums.put(userId, albumList);
                    }
                }
                // The caller hears of every answer, success or not, after the cache step.
                if (callback != null) {
                    callback.dataCallback(code, albumList, data);
                }
            }
        }, "user_id", userId);
    }

    @Override
    public void registerByPhone(String phone, String code, String password, RequestDataCallback<User> callback) {
        // The answer goes through SessionCallback, the same as for the log-in methods.
        post("/api/registerByPhone", User.class, new SessionCallback(callback), "phone", phone, "code", code, "password", password);
    }

    @Override
    public void verifyOldPassword(String password, RequestDataCallback<BaseProtocol> callback) {
        post("/api/verifyOldPassword", BaseProtocol.class, callback, "password", password);
    }

    @Override
    public void editDynamic(int dynamicId, String content, String imageUrls, String videoUrl, String location, String topic, int visibility, RequestDataCallback<Dynamic> callback) {
        // Eight fields in argument order; the id and visibility are sent as ints, the rest as
        // strings.
        post("/api/editDynamic", Dynamic.class, callback, "dynamic_id", dynamicId, "content", content, "image_urls", imageUrls, "video_url", videoUrl, "location", location, "topic", topic, "visibility", visibility);
    }

    @Override
    public void fetchRing(HashMap<String, String> params, RequestDataCallback<Ring> callback) {
        // The HashMap goes out as a single params field.
        post("/api/fetchRing", Ring.class, callback, "params", params);
    }

    @Override
    public void fetchFeedbackTypes(RequestDataCallback<FeedBackTypeListP> callback) {
        post("/api/fetchFeedbackTypes", FeedBackTypeListP.class, callback);
    }

    @Override
    public User getCurrentUser() {
        // Makes no request; returns whatever RuntimeData holds at this moment.
        return RuntimeData.getInstance().getUser();
    }

    @Override
    public void checkPluginUpdate(String version, RequestDataCallback<PluginUpdateP> callback) {
        post("/api/checkPluginUpdate", PluginUpdateP.class, callback, "version", version);
    }

    @Override
    public void loginByThirdParty(ThirdLogin thirdLogin, RequestDataCallback<User> callback) {
        // The ThirdLogin bean is sent as one third_login field, and the answer updates the
        // session.
        post("/api/loginByThirdParty", User.class, new SessionCallback(callback), "third_login", thirdLogin);
    }

    @Override
    public void loginBySms(String phone, String code, String token, RequestDataCallback<User> callback) {
        // token goes out next to phone and code; SessionCallback handles the answer as for the
        // other log-ins.
        post("/api/loginBySms", User.class, new SessionCallback(callback), "phone", phone, "code", code, "token", token);
    }

    @Override
    public void removeGuard(int roomId, String userId, int type, RequestDataCallback<GuardRemove> callback) {
        // The room id is an int, the user id a String; type is passed through as an int.
        post("/api/removeGuard", GuardRemove.class, callback, "room_id", roomId, "user_id", userId, "type", type);
    }

    @Override
    public void fetchFishes(int type, String userId, RequestDataCallback<FishesP> callback) {
        post("/api/fetchFishes", FishesP.class, callback, "type", type, "user_id", userId);
    }

    @Override
    public void cancelLikeDynamic(String dynamicId, String userId, RequestDataCallback<Like> callback) {
        post("/api/cancelLikeDynamic", Like.class, callback, "dynamic_id", dynamicId, "user_id", userId);
    }

    @Override
    public void fetchTopicSquareDetail(int topicId, FeedsListP feedsListP, RequestDataCallback<TopicSquareDetailP> callback) {
        // The topic id goes out as an int next to the FeedsListP page object.
        post("/api/fetchTopicSquareDetail", TopicSquareDetailP.class, callback, "topic_id", topicId, "feeds_list_p", feedsListP);
    }

    @Override
    public void completeUserInfo(String nickname, String avatar, String sex, String birthday, RequestDataCallback<User> callback) {
        // All four profile fields are strings; the returned user passes through SessionCallback.
        post("/api/completeUserInfo", User.class, new SessionCallback(callback), "nickname", nickname, "avatar", avatar, "sex", sex, "birthday", birthday);
    }

    @Override
    public void fetchFollowDynamics(DynamicListP dynamicListP, String userId, RequestDataCallback<DynamicListP> callback) {
        // Sends the page object as dynamic_list_p together with user_id.
        post("/api/fetchFollowDynamics", DynamicListP.class, callback, "dynamic_list_p", dynamicListP, "user_id", userId);
    }

    @Override
    public void fetchUserDynamics(DynamicListP dynamicListP, String userId, RequestDataCallback<DynamicListP> callback) {
        post("/api/fetchUserDynamics", DynamicListP.class, callback, "dynamic_list_p", dynamicListP, "user_id", userId);
    }

    @Override
    public void checkGreeting(String userId, String type, RequestDataCallback<GreetCheck> callback) {
        post("/api/checkGreeting", GreetCheck.class, callback, "user_id", userId, "type", type);
    }

    @Override
    public void signIn(RequestDataCallback<SignIn> callback) {
        post("/api/signIn", SignIn.class, callback);
    }

    @Override
    public void submitFeedback(Map<String, String> params, RequestDataCallback<GeneralResultP> callback) {
        post("/api/submitFeedback", GeneralResultP.class, callback, "params", params);
    }

    @Override
    public void fetchRoomGuards(int roomId, GuardListP guardListP, RequestDataCallback<GuardListP> callback) {
        // The room id is an int here; the GuardListP page goes out as guard_list_p.
        post("/api/fetchRoomGuards", GuardListP.class, callback, "room_id", roomId, "guard_list_p", guardListP);
    }

    @Override
    public void bindEmail(String email, RequestDataCallback<BaseProtocol> callback) {
        post("/api/bindEmail", BaseProtocol.class, callback, "email", email);
    }

    @Override
    public void fetchUserProfile(RequestDataCallback<User> callback) {
        // Sends no fields, but the user answer still goes through SessionCallback.
        post("/api/fetchUserProfile", User.class, new SessionCallback(callback));
    }

    @Override
    public void unfollowUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/unfollowUser", BaseProtocol.class, callback, "user_id", userId);
    }

    @Override
    public void fetchFastWords(FastWordListP fastWordListP, RequestDataCallback<FastWordListP> callback) {
        post("/api/fetchFastWords", FastWordListP.class, callback, "fast_word_list_p", fastWordListP);
    }

    @Override
    public void fetchTopicSquare(String topicId, RequestDataCallback<TopicSquareP> callback) {
        post("/api/fetchTopicSquare", TopicSquareP.class, callback, "topic_id", topicId);
    }

    @Override
    public void fetchSignInList(RequestDataCallback<SignInListP> callback) {
        post("/api/fetchSignInList", SignInListP.class, callback);
    }

    @Override
    public void fetchAbilities(int userId, String type, RequestDataCallback<AbilitiesP> callback) {
        post("/api/fetchAbilities", AbilitiesP.class, callback, "user_id", userId, "type", type);
    }

    @Override
    public void fetchFeedAuth(String userId, RequestDataCallback<User> callback) {
        // Returns a User but is not wrapped, so the session is left as it is.
        post("/api/fetchFeedAuth", User.class, callback, "user_id", userId);
    }

    @Override
    public void updateFeedAuth(String userId, int status, RequestDataCallback<BaseProtocol> callback) {
        post("/api/updateFeedAuth", BaseProtocol.class, callback, "user_id", userId, "status", status);
    }

    @Override
    public void likeAudio(String userId, RequestDataCallback<User> callback) {
        // likeAudio answers with a User without SessionCallback, so the session user is not
        // replaced.
        post("/api/likeAudio", User.class, callback, "user_id", userId);
    }

    @Override
    public void updateRemark(String userId, String remark, RequestDataCallback<User> callback) {
        // Same as likeAudio: a User answer that does not go through the session.
        post("/api/updateRemark", User.class, callback, "user_id", userId, "remark", remark);
    }

    @Override
    public void fetchGuards(String userId, String type, GuardListP guardListP, RequestDataCallback<GuardListP> callback) {
        post("/api/fetchGuards", GuardListP.class, callback, "user_id", userId, "type", type, "guard_list_p", guardListP);
    }

    @Override
    public void removeFollower(String userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/removeFollower", BaseProtocol.class, callback, "user_id", userId);
    }

    @Override
    public void fetchDynamicDetail(String dynamicId, RequestDataCallback<Dynamic> callback) {
        post("/api/fetchDynamicDetail", Dynamic.class, callback, "dynamic_id", dynamicId);
    }

    @Override
    public void fetchUserMedals(String userId, MedalsListP medalsListP, RequestDataCallback<MedalsListP> callback) {
        post("/api/fetchUserMedals", MedalsListP.class, callback, "user_id", userId, "medals_list_p", medalsListP);
    }

    @Override
    public void followUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/followUser", BaseProtocol.class, callback, "user_id", userId);
    }

    @Override
    public void fetchPayMethods(RequestDataCallback<GeneralResultP> callback) {
        post("/api/fetchPayMethods", GeneralResultP.class, callback);
    }

    @Override
    public void fetchUserGuards(String userId, GuardListP guardListP, RequestDataCallback<GuardListP> callback) {
        post("/api/fetchUserGuards", GuardListP.class, callback, "user_id", userId, "guard_list_p", guardListP);
    }

    @Override
    public void sendSmsCode(String phone, String type, String imageCode, RequestDataCallback<SmsToken> callback) {
        post("/api/sendSmsCode", SmsToken.class, callback, "phone", phone, "type", type, "image_code", imageCode);
    }

    @Override
    public void resetPassword(String phone, String code, String password, RequestDataCallback<BaseProtocol> callback) {
        post("/api/resetPassword", BaseProtocol.class, callback, "phone", phone, "code", code, "password", password);
    }

    @Override
    public void fetchMyInfo(RequestDataCallback<User> callback) {
        // Same session handling as fetchUserProfile, at its own endpoint.
        post("/api/fetchMyInfo", User.class, new SessionCallback(callback));
    }

    @Override
    public void applyVideoGoddess(RequestDataCallback<BaseProtocol> callback) {
        post("/api/applyVideoGoddess", BaseProtocol.class, callback);
    }

    @Override
    public void updateBlockStatus(String userId, RequestDataCallback<GeneralResultP> callback) {
        post("/api/updateBlockStatus", GeneralResultP.class, callback, "user_id", userId);
    }

    @Override
    public void updateSwitch(int type, int status, RequestDataCallback<BaseProtocol> callback) {
        post("/api/updateSwitch", BaseProtocol.class, callback, "type", type, "status", status);
    }

    @Override
    public void addDynamicComment(String dynamicId, String content, String replyCommentId, String replyUserId, String imageUrl, RequestDataCallback<DynamicComment> callback) {
        post("/api/addDynamicComment", DynamicComment.class, callback, "dynamic_id", dynamicId, "content", content, "reply_comment_id", replyCommentId, "reply_user_id", replyUserId, "image_url", imageUrl);
    }

    @Override
    public void updateMessageSetting(int status, RequestDataCallback<GeneralResultP> callback) {
        post("/api/updateMessageSetting", GeneralResultP.class, callback, "status", status);
    }

    @Override
    public void fetchDynamicComment(String commentId, RequestDataCallback<DynamicComment> callback) {
        post("/api/fetchDynamicComment", DynamicComment.class, callback, "comment_id", commentId);
    }

    @Override
    public void fetchOnlineMatching(RequestDataCallback<OnlineMatching> callback) {
        post("/api/fetchOnlineMatching", OnlineMatching.class, callback);
    }

    @Override
    public void deleteAlbumPhoto(int photoId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/deleteAlbumPhoto", BaseProtocol.class, callback, "photo_id", photoId);
    }

    @Override
    public void fetchTopicDynamics(String topicId, DynamicListP dynamicListP, RequestDataCallback<DynamicListP> callback) {
        post("/api/fetchTopicDynamics", DynamicListP.class, callback, "topic_id", topicId, "dynamic_list_p", dynamicListP);
    }

    @Override
    public void updateUserInfo(User user, String field, RequestDataCallback<User> callback) {
        // Sends the User bean together with the name of the field to change; the answer refreshes
        // the session.
        post("/api/updateUserInfo", User.class, new SessionCallback(callback), "user", user, "field", field);
    }

    @Override
    public void fetchDynamicList(DynamicListP dynamicListP, RequestDataCallback<DynamicListP> callback) {
        post("/api/fetchDynamicList", DynamicListP.class, callback, "dynamic_list_p", dynamicListP);
    }

    @Override
    public AlbumListP getCachedAlbum(String userId) {
        // Locks the same map fetchAlbum writes. Returns null for a user whose album was never
        // fetched successfully, and nothing in this class removes entries.
        synchronized (albums) {
            return albums.get(userId);
        }
    }

    @Override
    public void saveFastWord(FastWordListP fastWordListP, String content, RequestDataCallback<FastWordListP> callback) {
        // Sends the current page object together with the new content.
        post("/api/saveFastWord", FastWordListP.class, callback, "fast_word_list_p", fastWordListP, "content", content);
    }

    @Override
    public void deleteFastWord(String fastWordId, RequestDataCallback<FastWordListP> callback) {
        post("/api/deleteFastWord", FastWordListP.class, callback, "fast_word_id", fastWordId);
    }

    @Override
    public void fetchFollowingUsers(UserListP userListP, RequestDataCallback<UserListP> callback) {
        post("/api/fetchFollowingUsers", UserListP.class, callback, "user_list_p", userListP);
    }

    @Override
    public void submitReport(Map<String, String> params, RequestDataCallback<BaseProtocol> callback) {
        post("/api/submitReport", BaseProtocol.class, callback, "params", params);
    }

    @Override
    public void bindPhone(String phone, String code, String token, RequestDataCallback<User> callback) {
        // Binding a phone answers with the user, which SessionCallback passes to the session.
        post("/api/bindPhone", User.class, new SessionCallback(callback), "phone", phone, "code", code, "token", token);
    }

    @Override
    public void fetchDynamicById(int dynamicId, RequestDataCallback<Dynamic> callback) {
        post("/api/fetchDynamicById", Dynamic.class, callback, "dynamic_id", dynamicId);
    }

    @Override
    public void fetchWearMedals(String userId, MedalsListP medalsListP, RequestDataCallback<MedalsListP> callback) {
        post("/api/fetchWearMedals", MedalsListP.class, callback, "user_id", userId, "medals_list_p", medalsListP);
    }

    @Override
    public void fetchFollowers(UserListP userListP, RequestDataCallback<UserListP> callback) {
        post("/api/fetchFollowers", UserListP.class, callback, "user_list_p", userListP);
    }

    @Override
    public void switchUser(String userId, RequestDataCallback<User> callback) {
        // The answer is the user switched to, and SessionCallback hands it to the session before
        // the caller sees it.
        post("/api/switchUser", User.class, new SessionCallback(callback), "user_id", userId);
    }

    @Override
    public void fetchSuperExposure(RequestDataCallback<SuperExposure> callback) {
        post("/api/fetchSuperExposure", SuperExposure.class, callback);
    }

    @Override
    public void fetchIdCardStatus(RequestDataCallback<UploadIdCard> callback) {
        post("/api/fetchIdCardStatus", UploadIdCard.class, callback);
    }

    @Override
    public void sendGift(String userId, int giftId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/sendGift", BaseProtocol.class, callback, "user_id", userId, "gift_id", giftId);
    }

    @Override
    public void checkGreetingStatus(String userId, RequestDataCallback<GreetCheck> callback) {
        post("/api/checkGreetingStatus", GreetCheck.class, callback, "user_id", userId);
    }

    @Override
    public void setMessageRead(String messageId, RequestDataCallback<GeneralResultP> callback) {
        post("/api/setMessageRead", GeneralResultP.class, callback, "message_id", messageId);
    }

    @Override
    public void likeDynamicComment(String commentId, RequestDataCallback<GeneralResultP> callback) {
        post("/api/likeDynamicComment", GeneralResultP.class, callback, "comment_id", commentId);
    }

    @Override
    public void fetchAirDrop(String airDropId, RequestDataCallback<AirDrop> callback) {
        post("/api/fetchAirDrop", AirDrop.class, callback, "air_drop_id", airDropId);
    }

    @Override
    public void sendRoomMessage(String receiverId, String type, String message, RequestDataCallback<BaseProtocol> callback) {
        post("/api/sendRoomMessage", BaseProtocol.class, callback, "receiver_id", receiverId, "type", type, "message", message);
    }

    @Override
    public void blockUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/blockUser", BaseProtocol.class, callback, "user_id", userId);
    }

    @Override
    public void fetchFriends(UserListP userListP, RequestDataCallback<UserListP> callback) {
        post("/api/fetchFriends", UserListP.class, callback, "user_list_p", userListP);
    }

    @Override
    public void fetchUserListByType(int type, UserListP userListP, RequestDataCallback<UserListP> callback) {
        // The int type goes out next to the page object as user_list_p.
        post("/api/fetchUserListByType", UserListP.class, callback, "type", type, "user_list_p", userListP);
    }

    @Override
    public void exchangeContact(String userId, String content, int type, RequestDataCallback<BaseProtocol> callback) {
        post("/api/exchangeContact", BaseProtocol.class, callback, "user_id", userId, "content", content, "type", type);
    }

    @Override
    public void uploadIdCard(String realName, String idNumber, String frontImage, String backImage, RequestDataCallback<UploadIdCard> callback) {
        // Four string fields in argument order.
        post("/api/uploadIdCard", UploadIdCard.class, callback, "real_name", realName, "id_number", idNumber, "front_image", frontImage, "back_image", backImage);
    }

    @Override
    public void sendRing(String userId, int type, RequestDataCallback<Ring> callback) {
        post("/api/sendRing", Ring.class, callback, "user_id", userId, "type", type);
    }

    @Override
    public void sendVerificationCode(String account, RequestDataCallback<ApiResult> callback) {
        post("/api/sendVerificationCode", ApiResult.class, callback, "account", account);
    }

    @Override
    public void publishDynamic(String content, String imageUrls, String videoUrl, String location, String topic, int visibility, RequestDataCallback<Dynamic> callback) {
        // Seven fields in argument order; only visibility is an int.
        post("/api/publishDynamic", Dynamic.class, callback, "content", content, "image_urls", imageUrls, "video_url", videoUrl, "location", location, "topic", topic, "visibility", visibility);
    }

    @Override
    public void fetchGiftList(String type, String roomId, RequestDataCallback<GiftListP> callback) {
        post("/api/fetchGiftList", GiftListP.class, callback, "type", type, "room_id", roomId);
    }

    @Override
    public void fetchAirDropActivities(String roomId, String type, RequestDataCallback<AirDropActivities> callback) {
        post("/api/fetchAirDropActivities", AirDropActivities.class, callback, "room_id", roomId, "type", type);
    }

    @Override
    public void fetchMedals(String userId, String type, RequestDataCallback<Medals> callback) {
        post("/api/fetchMedals", Medals.class, callback, "user_id", userId, "type", type);
    }

    @Override
    public void deleteDynamicComment(String commentId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/deleteDynamicComment", BaseProtocol.class, callback, "comment_id", commentId);
    }

    @Override
    public void logout(RequestDataCallback<BaseProtocol> callback) {
        // Wrapped so the local user data is cleared only after a successful logout; the wrapper
        // takes no thread choice or try count from callback.
        post("/api/logout", BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(int code, BaseProtocol result, byte[] data) {
                // A failed or missing answer leaves the user data in place, so the app stays
                // signed in locally.
                if (result != null && result.isSuccess()) {
                    // Cleared before the caller's callback runs, so that code already sees the
                    // signed-out state.
                    AppHostImpl.getInstance().clearUserData();
                }
                // The caller gets every answer, success or not.
                if (callback != null) {
                    callback.dataCallback(code, result, data);
                }
            }
        });
    }

    @Override
    public void fetchCometUrl(RequestDataCallback<CometUrl> callback, int retryCount) {
        // With a null callback there is nothing to hold the try count, so retryCount is dropped.
        if (callback != null) {
            // Set on the caller's callback before post is called, since the count lives on the
            // callback object.
            callback.setRequestTryTimes(retryCount);
        }
        post("/api/fetchCometUrl", CometUrl.class, callback);
    }

    @Override
    public void fetchBlockedUsers(UserListP userListP, RequestDataCallback<UserListP> callback) {
        post("/api/fetchBlockedUsers", UserListP.class, callback, "user_list_p", userListP);
    }

    @Override
    public void fetchAirDropList(String roomId, String type, String page, RequestDataCallback<AirDropListP> callback) {
        // The page goes out as a String field, not a page object as in most list calls here.
        post("/api/fetchAirDropList", AirDropListP.class, callback, "room_id", roomId, "type", type, "page", page);
    }

    @Override
    public void submitRealPersonAuth(String realName, String idNumber, String imageUrl, String videoUrl, RequestDataCallback<RealPersonAuth> callback) {
        post("/api/submitRealPersonAuth", RealPersonAuth.class, callback, "real_name", realName, "id_number", idNumber, "image_url", imageUrl, "video_url", videoUrl);
    }

    @Override
    public void cancelLikeDynamicComment(String commentId, RequestDataCallback<GeneralResultP> callback) {
        post("/api/cancelLikeDynamicComment", GeneralResultP.class, callback, "comment_id", commentId);
    }

    @Override
    public void verifyEmailCode(String email, String code, RequestDataCallback<BaseProtocol> callback) {
        post("/api/verifyEmailCode", BaseProtocol.class, callback, "email", email, "code", code);
    }

    @Override
    public void fetchNoticeStatus(RequestDataCallback<GeneralResultP> callback) {
        post("/api/fetchNoticeStatus", GeneralResultP.class, callback);
    }

    @Override
    public void answerRing(String ringId, int status, String channel, RequestDataCallback<Ring> callback) {
        // ringId, status and channel go out in that order as ring_id, status and channel.
        post("/api/answerRing", Ring.class, callback, "ring_id", ringId, "status", status, "channel", channel);
    }

    /**
     * Hands an answer that carries the signed-in user to the session first (a log-in answer
     * starts it), then to the caller's callback.
     */
    private static class SessionCallback extends RequestDataCallback<User> {

        /**
         * The caller's callback, or null; every forward below checks it first.
         */
        private final RequestDataCallback<User> callback;

        SessionCallback(RequestDataCallback<User> callback) {
            // Keeps the caller's choice of answer thread; with no caller it passes false.
            super(callback != null && callback.isBackOnSubThread());
            this.callback = callback;
            if (callback != null) {
                // Copies the caller's try count once, so changes made to the caller's callback
                // after wrapping do not reach this one.
                setRequestTryTimes(callback.getRequestTryTimes());
            }
        }

        @Override
        public void dataCallback(int code, User user, byte[] response) {
            // Runs for every answer and before the caller's code, so the session already holds the
            // new user when the caller reads it; handleUser receives the answer whether or not the
            // request succeeded.
            AppHostImpl.getInstance().handleUser(user);
            if (callback != null) {
                // Forwards the same code, bean and raw bytes untouched.
                callback.dataCallback(code, user, response);
            }
        }

        @Override
        public void onRetry(boolean hasHostChanged, String host) {
            if (callback != null) {
                // Retry notices reach the caller as if it had been used directly.
                callback.onRetry(hasHostChanged, host);
            }
        }

        @Override
        public void setCall(okhttp3.Call call) {
            if (callback != null) {
                // Hands over the call so the caller gets the same call handle it would get without
                // the wrapper.
                callback.setCall(call);
            }
        }
    }

    @Override
    public void fetchDynamicComments(String dynamicId, DynamicCommentListP page, RequestDataCallback<DynamicCommentListP> callback) {
        // The page object goes out as page here, not as dynamic_list_p.
        post("/api/fetchDynamicComments", DynamicCommentListP.class, callback, "dynamic_id", dynamicId, "page", page);
    }

    @Override
    public void fetchDynamicLikes(String dynamicId, DynamicCommentListP page, RequestDataCallback<DynamicCommentListP> callback) {
        // Same fields as fetchDynamicComments, sent to a different endpoint.
        post("/api/fetchDynamicLikes", DynamicCommentListP.class, callback, "dynamic_id", dynamicId, "page", page);
    }

    @Override
    public void fetchRingByType(String type, int userId, RequestDataCallback<Ring> callback) {
        post("/api/fetchRingByType", Ring.class, callback, "type", type, "user_id", userId);
    }

    @Override
    public void fetchDynamicsByTag(String url, DynamicListP dynamicListP, RequestDataCallback<DynamicListP> callback) {
        // url is the request path itself, so the caller picks the endpoint; only the page object
        // is sent.
        post(url, DynamicListP.class, callback, "dynamic_list_p", dynamicListP);
    }

    @Override
    public void publishVoiceDynamic(String content, String imageUrls, String audioUrl, long duration, String location,
                                    String topic, int visibility, RequestDataCallback<Dynamic> callback) {
        // Shares /api/publishDynamic with publishDynamic but sends audio_url and a long duration
        // instead of video_url.
        post("/api/publishDynamic", Dynamic.class, callback, "content", content, "image_urls", imageUrls, "audio_url", audioUrl,
                "duration", duration, "location", location, "topic", topic, "visibility", visibility);
    }

    @Override
    public void fetchDynamicNotifies(DynamicCommentListP page, RequestDataCallback<DynamicCommentListP> callback) {
        // Only the page object is sent, under the field name page.
        post("/api/fetchDynamicNotifies", DynamicCommentListP.class, callback, "page", page);
    }
}
