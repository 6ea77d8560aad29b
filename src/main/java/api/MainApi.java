/*
 * Declares the client's main server requests: signing in and out, the user's profile and settings,
 * posts (dynamics) with their comments and likes, follows, guards, medals, gifts, greetings, rings
 * and air drops. Nearly every method is asynchronous: it takes its arguments and a
 * RequestDataCallback, which receives the typed answer. Paged lists pass in the current list
 * object (UserListP, DynamicListP, GuardListP and the like) and get the same type back.
 * getCurrentUser and getCachedAlbum instead return their value directly, with no callback.
 */
package api;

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

import java.util.HashMap;
import java.util.Map;

public interface MainApi {
    /**
     * The account, SMS and third-party logins and registerByPhone all answer a User, so one
     * handler can serve each sign-in path once its callback fires.
     */
    void loginByAccount(String account, String password, RequestDataCallback<User> callback);

    void fetchUserList(UserListP userListP, RequestDataCallback<UserListP> callback);

    /**
     * Fields go as a map of names to text values, so the caller picks which fields change;
     * updateUserInfo instead sends a whole User with one field named.
     */
    void updateUser(Map<String, String> params, RequestDataCallback<User> callback);

    /**
     * Looks up any user by id, while fetchUserProfile and fetchMyInfo take no id.
     */
    void fetchUserById(String userId, RequestDataCallback<User> callback);

    /** Do not disturb: false turns it on, true turns it off. */
    void updateDisturbStatus(boolean close, RequestDataCallback<User> callback);

    void relieveRelation(String userId, RequestDataCallback<BaseProtocol> callback);

    void fetchDynamicConfig(RequestDataCallback<DynamicConfiguration> callback);

    void fetchUserOptions(String userId, RequestDataCallback<UserOptionP> callback);

    /**
     * status is a plain int; this interface does not fix its allowed values, and the same holds
     * for updateHiddenStatus.
     */
    void updateOnlineStatus(int status, RequestDataCallback<BaseProtocol> callback);

    void reportUser(String userId, String type, String content, RequestDataCallback<GeneralResultP> callback);

    void deleteDynamic(String dynamicId, RequestDataCallback<GeneralResultP> callback);

    void updateHiddenStatus(int status, RequestDataCallback<BaseProtocol> callback);

    /**
     * userId is an int here, though most methods take user ids as a String, so callers convert
     * before calling.
     */
    void fetchDynamicStatistics(int userId, int type, RequestDataCallback<Dynamic> callback);

    void syncUserInfo(boolean forceRefresh, RequestDataCallback<User> callback);

    void updateNoticeSetting(int type, RequestDataCallback<GeneralResultP> callback);

    /**
     * key names the privacy setting and value gives its new int state.
     */
    void updatePrivacySetting(String key, int value, RequestDataCallback<BaseProtocol> callback);

    /**
     * likeDynamic and cancelLikeDynamic take the same arguments and both answer a Like, so one
     * handler can update the post either way.
     */
    void likeDynamic(String dynamicId, String userId, RequestDataCallback<Like> callback);

    void forwardDynamic(String dynamicId, String content, RequestDataCallback<Dynamic> callback);

    void fetchAlbum(String userId, RequestDataCallback<AlbumListP> callback);

    void registerByPhone(String phone, String code, String password, RequestDataCallback<User> callback);

    void verifyOldPassword(String password, RequestDataCallback<BaseProtocol> callback);

    /**
     * Takes the fields of publishDynamic plus the post's int id; imageUrls is a single String for
     * all images.
     */
    void editDynamic(int dynamicId, String content, String imageUrls, String videoUrl, String location,
                     String topic, int visibility, RequestDataCallback<Dynamic> callback);

    /**
     * Parameters go as a HashMap, unlike fetchRingByType, sendRing and answerRing, which take
     * typed arguments; all four answer a Ring.
     */
    void fetchRing(HashMap<String, String> params, RequestDataCallback<Ring> callback);

    void fetchFeedbackTypes(RequestDataCallback<FeedBackTypeListP> callback);

    /**
     * Returns a User directly rather than through a callback, unlike the fetch methods.
     */
    User getCurrentUser();

    void checkPluginUpdate(String version, RequestDataCallback<PluginUpdateP> callback);

    void loginByThirdParty(ThirdLogin thirdLogin, RequestDataCallback<User> callback);

    void loginBySms(String phone, String code, String token, RequestDataCallback<User> callback);

    /**
     * roomId and type are ints while userId is a String.
     */
    void removeGuard(int roomId, String userId, int type, RequestDataCallback<GuardRemove> callback);

    void fetchFishes(int type, String userId, RequestDataCallback<FishesP> callback);

    void cancelLikeDynamic(String dynamicId, String userId, RequestDataCallback<Like> callback);

    /**
     * topicId is an int here but a String in fetchTopicSquare and fetchTopicDynamics.
     */
    void fetchTopicSquareDetail(int topicId, FeedsListP feedsListP, RequestDataCallback<TopicSquareDetailP> callback);

    void completeUserInfo(String nickname, String avatar, String sex, String birthday,
                          RequestDataCallback<User> callback);

    /**
     * Both this and fetchUserDynamics take the list object first and the user id second, the
     * reverse of fetchTopicDynamics, which puts the id first.
     */
    void fetchFollowDynamics(DynamicListP dynamicListP, String userId, RequestDataCallback<DynamicListP> callback);

    void fetchUserDynamics(DynamicListP dynamicListP, String userId, RequestDataCallback<DynamicListP> callback);

    /**
     * Takes a type as well, while checkGreetingStatus takes only the user; both answer a
     * GreetCheck.
     */
    void checkGreeting(String userId, String type, RequestDataCallback<GreetCheck> callback);

    void signIn(RequestDataCallback<SignIn> callback);

    void submitFeedback(Map<String, String> params, RequestDataCallback<GeneralResultP> callback);

    void fetchRoomGuards(int roomId, GuardListP guardListP, RequestDataCallback<GuardListP> callback);

    void bindEmail(String email, RequestDataCallback<BaseProtocol> callback);

    void fetchUserProfile(RequestDataCallback<User> callback);

    void unfollowUser(String userId, RequestDataCallback<BaseProtocol> callback);

    void fetchFastWords(FastWordListP fastWordListP, RequestDataCallback<FastWordListP> callback);

    void fetchTopicSquare(String topicId, RequestDataCallback<TopicSquareP> callback);

    void fetchSignInList(RequestDataCallback<SignInListP> callback);

    void fetchAbilities(int userId, String type, RequestDataCallback<AbilitiesP> callback);

    void fetchDynamicDetail(String dynamicId, RequestDataCallback<Dynamic> callback);

    void fetchUserMedals(String userId, MedalsListP medalsListP, RequestDataCallback<MedalsListP> callback);

    void followUser(String userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Answers a GeneralResultP rather than a list type.
     */
    void fetchPayMethods(RequestDataCallback<GeneralResultP> callback);

    void fetchUserGuards(String userId, GuardListP guardListP, RequestDataCallback<GuardListP> callback);

    /**
     * Answers an SmsToken; loginBySms and bindPhone each take a phone, a code and a token.
     */
    void sendSmsCode(String phone, String type, String imageCode, RequestDataCallback<SmsToken> callback);

    /**
     * The same phone and code pair as registerByPhone, here with the new password and a bare
     * BaseProtocol answer.
     */
    void resetPassword(String phone, String code, String password, RequestDataCallback<BaseProtocol> callback);

    void fetchMyInfo(RequestDataCallback<User> callback);

    /** Applies to be a video goddess (one others may video call for a price). */
    void applyVideoGoddess(RequestDataCallback<BaseProtocol> callback);

    void updateBlockStatus(String userId, RequestDataCallback<GeneralResultP> callback);

    /**
     * type picks the switch and status gives its new int state.
     */
    void updateSwitch(int type, int status, RequestDataCallback<BaseProtocol> callback);

    /**
     * replyCommentId and replyUserId name the comment and user being answered, and imageUrl is a
     * single image url.
     */
    void addDynamicComment(String dynamicId, String content, String replyCommentId, String replyUserId,
                           String imageUrl, RequestDataCallback<DynamicComment> callback);

    void updateMessageSetting(int status, RequestDataCallback<GeneralResultP> callback);

    void fetchDynamicComment(String commentId, RequestDataCallback<DynamicComment> callback);

    void fetchOnlineMatching(RequestDataCallback<OnlineMatching> callback);

    void deleteAlbumPhoto(int photoId, RequestDataCallback<BaseProtocol> callback);

    void fetchTopicDynamics(String topicId, DynamicListP dynamicListP, RequestDataCallback<DynamicListP> callback);

    /**
     * Sends a whole User plus the name of the changed field, where updateUser takes a map instead.
     */
    void updateUserInfo(User user, String field, RequestDataCallback<User> callback);

    void fetchDynamicList(DynamicListP dynamicListP, RequestDataCallback<DynamicListP> callback);

    /**
     * Returns an AlbumListP for the user directly, with no callback; fetchAlbum answers the same
     * type through one.
     */
    AlbumListP getCachedAlbum(String userId);

    /**
     * Unlike deleteFastWord, takes the current list object along with the new content.
     */
    void saveFastWord(FastWordListP fastWordListP, String content, RequestDataCallback<FastWordListP> callback);

    /** Deletes one of the user's common phrases; the answer is the first page of them. */
    void deleteFastWord(String fastWordId, RequestDataCallback<FastWordListP> callback);

    void fetchFollowingUsers(UserListP userListP, RequestDataCallback<UserListP> callback);

    void submitReport(Map<String, String> params, RequestDataCallback<BaseProtocol> callback);

    void bindPhone(String phone, String code, String token, RequestDataCallback<User> callback);

    /**
     * Takes an int id, where fetchDynamicDetail takes a String; both answer a Dynamic.
     */
    void fetchDynamicById(int dynamicId, RequestDataCallback<Dynamic> callback);

    void fetchWearMedals(String userId, MedalsListP medalsListP, RequestDataCallback<MedalsListP> callback);

    void fetchFollowers(UserListP userListP, RequestDataCallback<UserListP> callback);

    void switchUser(String userId, RequestDataCallback<User> callback);

    void fetchSuperExposure(RequestDataCallback<SuperExposure> callback);

    void fetchIdCardStatus(RequestDataCallback<UploadIdCard> callback);

    /**
     * giftId is an int, and the answer is only a BaseProtocol.
     */
    void sendGift(String userId, int giftId, RequestDataCallback<BaseProtocol> callback);

    void checkGreetingStatus(String userId, RequestDataCallback<GreetCheck> callback);

    void setMessageRead(String messageId, RequestDataCallback<GeneralResultP> callback);

    void likeDynamicComment(String commentId, RequestDataCallback<GeneralResultP> callback);

    void fetchAirDrop(String airDropId, RequestDataCallback<AirDrop> callback);

    /** A message from the live room to one of its people (type: its kind). */
    void sendRoomMessage(String receiverId, String type, String message, RequestDataCallback<BaseProtocol> callback);

    void blockUser(String userId, RequestDataCallback<BaseProtocol> callback);

    void fetchFriends(UserListP userListP, RequestDataCallback<UserListP> callback);

    /**
     * type picks which user list is read, where the other user lists each have their own method.
     */
    void fetchUserListByType(int type, UserListP userListP, RequestDataCallback<UserListP> callback);

    void exchangeContact(String userId, String content, int type, RequestDataCallback<BaseProtocol> callback);

    /**
     * Sends two images as urls with the name and id number; submitRealPersonAuth sends one image
     * url and one video url instead.
     */
    void uploadIdCard(String realName, String idNumber, String frontImage, String backImage,
                      RequestDataCallback<UploadIdCard> callback);

    /**
     * type is an int here but a String in fetchRingByType.
     */
    void sendRing(String userId, int type, RequestDataCallback<Ring> callback);

    void sendVerificationCode(String account, RequestDataCallback<ApiResult> callback);

    void publishDynamic(String content, String imageUrls, String videoUrl, String location, String topic,
                        int visibility, RequestDataCallback<Dynamic> callback);

    /**
     * type and roomId are both Strings here, while VoiceRoomApi takes most room ids as int.
     */
    void fetchGiftList(String type, String roomId, RequestDataCallback<GiftListP> callback);

    void fetchAirDropActivities(String roomId, String type, RequestDataCallback<AirDropActivities> callback);

    void fetchMedals(String userId, String type, RequestDataCallback<Medals> callback);

    void deleteDynamicComment(String commentId, RequestDataCallback<BaseProtocol> callback);

    void logout(RequestDataCallback<BaseProtocol> callback);

    /**
     * The callback comes first and retryCount last, unlike the other methods; the count goes with
     * the request.
     */
    void fetchCometUrl(RequestDataCallback<CometUrl> callback, int retryCount);

    void fetchBlockedUsers(UserListP userListP, RequestDataCallback<UserListP> callback);

    /**
     * page is passed as a String rather than as a list object, as in the other paged calls.
     */
    void fetchAirDropList(String roomId, String type, String page, RequestDataCallback<AirDropListP> callback);

    void submitRealPersonAuth(String realName, String idNumber, String imageUrl, String videoUrl,
                              RequestDataCallback<RealPersonAuth> callback);

    void cancelLikeDynamicComment(String commentId, RequestDataCallback<GeneralResultP> callback);

    /**
     * Takes the email again along with the code.
     */
    void verifyEmailCode(String email, String code, RequestDataCallback<BaseProtocol> callback);

    void fetchNoticeStatus(RequestDataCallback<GeneralResultP> callback);

    /**
     * status is the int reply to the ring named by ringId, and channel goes as text.
     */
    void answerRing(String ringId, int status, String channel, RequestDataCallback<Ring> callback);

    /** Whether the viewer may ban the user's posts: the answer's feed_auth (1, 0, or -1 for no say). */
    void fetchFeedAuth(String userId, RequestDataCallback<User> callback);

    /**
     * status is an int, as feed_auth is in the answer of fetchFeedAuth.
     */
    void updateFeedAuth(String userId, int status, RequestDataCallback<BaseProtocol> callback);

    /** Likes the user's voice intro; the answer carries its new audio_like_num. */
    void likeAudio(String userId, RequestDataCallback<User> callback);

    /** The viewer's own name for the user; the answer carries it as remark. */
    void updateRemark(String userId, String remark, RequestDataCallback<User> callback);

    /** A page of guards: type GuardInfo.GUARD_ME those guarding the user, MY_GUARD those he guards. */
    void fetchGuards(String userId, String type, GuardListP guardListP, RequestDataCallback<GuardListP> callback);

    /** Ends the user's following of the signed-in user. */
    void removeFollower(String userId, RequestDataCallback<BaseProtocol> callback);

    /** A page of the post's comments, oldest first. */
    void fetchDynamicComments(String dynamicId, DynamicCommentListP page, RequestDataCallback<DynamicCommentListP> callback);

    /** A page of the post's likes, newest first, each as the liker's comment-shaped entry. */
    void fetchDynamicLikes(String dynamicId, DynamicCommentListP page, RequestDataCallback<DynamicCommentListP> callback);

    /** Greets the user (an accost) from one of the lists; type names the list. */
    void fetchRingByType(String type, int userId, RequestDataCallback<Ring> callback);

    /** A page of posts from a list url the server gave (a tab's url, e.g. "/api/feeds"). */
    void fetchDynamicsByTag(String url, DynamicListP dynamicListP, RequestDataCallback<DynamicListP> callback);

    /** As publishDynamic, with a voice clip (its url and length in seconds). */
    void publishVoiceDynamic(String content, String imageUrls, String audioUrl, long duration, String location,
                             String topic, int visibility, RequestDataCallback<Dynamic> callback);

    /** A page of what others did on the signed-in user's posts (comments, replies, likes), newest first. */
    void fetchDynamicNotifies(DynamicCommentListP page, RequestDataCallback<DynamicCommentListP> callback);
}
