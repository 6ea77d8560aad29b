/*
 * Turns each FamilyService call into one request through the inherited post, with an endpoint
 * path, the class the answer is read into, the caller's callback and alternating field names and
 * values. Most paths are /api/ followed by the method name; updateFamilyList alone may take its
 * path from an argument. Several overloads share a path but send different fields: the two
 * loadFamily variants, the two loadFamilyList variants and the two setFamilyStatus variants each
 * reach one endpoint with different bodies. No state is kept apart from the shared instance from
 * getInstance.
 */
package controller;

import android.text.TextUtils;

import api.FamilyService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

/**
 * Families (api.FamilyService).
 */
public class FamilyServiceImpl extends BaseService implements FamilyService {

    /**
     * One shared service, built on the first request; nothing in this class replaces it.
     */
    private static FamilyServiceImpl instance;

    /**
     * The class-level lock keeps concurrent first callers from each creating their own instance.
     */
    public static synchronized FamilyServiceImpl getInstance() {
        if (instance == null) {
            instance = new FamilyServiceImpl();
        }
        return instance;
    }

    @Override
    public void loadFamily(RequestDataCallback<Family> callback) {
        // Sends no fields at all; the overload further down sends a family id and a red packet id
        // to this same path.
        post("/api/loadFamily", Family.class, callback);
    }

    @Override
    public void loadFamilyList(RequestDataCallback<FamilyListP> callback) {
        post("/api/loadFamilyList", FamilyListP.class, callback);
    }

    @Override
    public void loadLoveList(int uid, LoveListP loveListP, RequestDataCallback<LoveListP> callback) {
        // The uid int and the LoveListP page object are both passed as values as they are, under
        // uid and love_list_p.
        post("/api/loadLoveList", LoveListP.class, callback, "uid", uid, "love_list_p", loveListP);
    }

    @Override
    public void getChatWithFamily(String family_id, String user_id, RequestDataCallback<Chat> callback) {
        post("/api/getChatWithFamily", Chat.class, callback, "family_id", family_id, "user_id", user_id);
    }

    @Override
    public void applyJoinFamily(int uid, int group, RequestDataCallback<BaseProtocol> callback) {
        // The fields are renamed on the way: the Java parameter uid goes out as user_id and group
        // as family_id; agreeJoin, approveFamily, setFamilyRole and removeFamilyMember use the
        // same mapping.
        post("/api/applyJoinFamily", BaseProtocol.class, callback, "user_id", uid, "family_id", group);
    }

    @Override
    public void agreeJoin(int uid, int group, RequestDataCallback<BaseProtocol> callback) {
        post("/api/agreeJoin", BaseProtocol.class, callback, "user_id", uid, "family_id", group);
    }

    @Override
    public void approveFamily(int uid, int group, RequestDataCallback<BaseProtocol> callback) {
        post("/api/approveFamily", BaseProtocol.class, callback, "user_id", uid, "family_id", group);
    }

    @Override
    public void exitFamily(int family_id, int role, RequestDataCallback<BaseProtocol> callback) {
        post("/api/exitFamily", BaseProtocol.class, callback, "family_id", family_id);
    }

    @Override
    public void setFamilyRole(int uid, int group, int role, RequestDataCallback<BaseProtocol> callback) {
        // role is sent as a plain int after the user and family fields.
        post("/api/setFamilyRole", BaseProtocol.class, callback, "user_id", uid, "family_id", group, "role", role);
    }

    /** With a family id first, updates that family (avatar, name, notice); with none, creates one. */
    @Override
    public void createFamily(String familyId, String avatarUrl, String name, String notice, String uids, RequestDataCallback<Family> callback) {
        // All five fields are sent every time, whatever familyId holds, null included; nothing
        // here chooses between update and create.
        post("/api/createFamily", Family.class, callback, "family_id", familyId, "avatar_url", avatarUrl, "name", name, "notice", notice, "uids", uids);
    }

    @Override
    public void updateFamilyMembers(String type, UserListP members, RequestDataCallback<UserListP> callback) {
        post("/api/updateFamilyMembers", UserListP.class, callback, "type", type, "members", members);
    }

    @Override
    public void removeFamilyMember(int uid, int group, RequestDataCallback<BaseProtocol> callback) {
        post("/api/removeFamilyMember", BaseProtocol.class, callback, "user_id", uid, "family_id", group);
    }

    @Override
    public void reportFamily(String uid, int to, RequestDataCallback<BaseProtocol> callback) {
        // Unlike the join methods, uid is a String here and keeps its own key uid; to is an int
        // sent under to.
        post("/api/reportFamily", BaseProtocol.class, callback, "uid", uid, "to", to);
    }

    @Override
    public void loadGroupChatMessages(String uid, String type, RequestDataCallback<GroupChatMessageListP> callback) {
        // The argument named uid is sent as family_id, so callers must pass a family id here.
        post("/api/loadGroupChatMessages", GroupChatMessageListP.class, callback, "family_id", uid, "type", type);
    }

    @Override
    public void loadFamilyList(FamilyListP members, RequestDataCallback<FamilyListP> callback) {
        // Same path as the no-argument loadFamilyList, but adds the FamilyListP object under
        // members.
        post("/api/loadFamilyList", FamilyListP.class, callback, "members", members);
    }

    @Override
    public void updateFamilyInfo(String id, String familyName, Family icon, RequestDataCallback<Family> callback) {
        // Only the avatar url is taken from icon; a null icon sends a null avatar_url instead of
        // throwing, and the rest of the Family object is not sent.
        post("/api/updateFamilyInfo", Family.class, callback, "family_id", id, "name", familyName, "avatar_url", icon == null ? null : icon.getAvatar_url());
    }

    /** Enters family id (familyName: a red packet id). */
    @Override
    public void loadFamily(String id, String familyName, RequestDataCallback<Family> callback) {
        post("/api/loadFamily", Family.class, callback, "family_id", id, "red_packet_id", familyName);
    }

    @Override
    public void getFamilyDetail(String id, RequestDataCallback<Family> callback) {
        post("/api/getFamilyDetail", Family.class, callback, "family_id", id);
    }

    @Override
    public void getFamilyMembers(String id, String familyName, RequestDataCallback<Family> callback) {
        post("/api/getFamilyMembers", Family.class, callback, "family_id", id);
    }

    @Override
    public void searchFamily(String keyword, String type, RequestDataCallback<Family> callback) {
        post("/api/searchFamily", Family.class, callback, "keyword", keyword, "type", type);
    }

    @Override
    public void cancelFamily(String id, RequestDataCallback<BaseProtocol> callback) {
        post("/api/cancelFamily", BaseProtocol.class, callback, "family_id", id);
    }

    @Override
    public void updateMembers(int family_id, String param, UserListP id, RequestDataCallback<UserListP> callback) {
        // The UserListP argument, named id, is sent as page, and param is sent as type.
        post("/api/updateMembers", UserListP.class, callback, "family_id", family_id, "type", param, "page", id);
    }

    @Override
    public void dismissFamily(String id, RequestDataCallback<BaseProtocol> callback) {
        post("/api/dismissFamily", BaseProtocol.class, callback, "family_id", id);
    }

    /** Leaves family id; its patriarch leaving dismisses it. */
    @Override
    public void leaveFamily(String id, RequestDataCallback<BaseProtocol> callback) {
        post("/api/leaveFamily", BaseProtocol.class, callback, "family_id", id);
    }

    @Override
    public void getUserCard(String id, String userId, RequestDataCallback<User> callback) {
        post("/api/getUserCard", User.class, callback, "family_id", id, "user_id", userId);
    }

    @Override
    public void updateFamilyIntro(String id, String familyName, String notice, RequestDataCallback<Family> callback) {
        post("/api/updateFamilyIntro", Family.class, callback, "family_id", id, "name", familyName, "notice", notice);
    }

    @Override
    public void getFamilyInfo(String id, RequestDataCallback<Family> callback) {
        post("/api/getFamilyInfo", Family.class, callback, "family_id", id);
    }

    @Override
    public void setFamilyStatus(String id, int familyName, RequestDataCallback<BaseProtocol> callback) {
        // The int named familyName is sent as join_condition; the one-argument setFamilyStatus
        // further down hits the same path but sends only id under the key id.
        post("/api/setFamilyStatus", BaseProtocol.class, callback, "family_id", id, "join_condition", familyName);
    }

    @Override
    public void setFamilyLevel(String id, int familyName, RequestDataCallback<BaseProtocol> callback) {
        // Here the int named familyName is sent as level.
        post("/api/setFamilyLevel", BaseProtocol.class, callback, "family_id", id, "level", familyName);
    }

    @Override
    public void updateFamily(String id, String view_family_clause, RequestDataCallback<Family> callback) {
        // view_family_clause is sent as notice, the same key updateFamilyNotice uses; the two
        // differ in answer class, Family here and BaseProtocol there.
        post("/api/updateFamily", Family.class, callback, "family_id", id, "notice", view_family_clause);
    }

    @Override
    public void updateFamilyNotice(String id, String view_family_clause, RequestDataCallback<BaseProtocol> callback) {
        post("/api/updateFamilyNotice", BaseProtocol.class, callback, "family_id", id, "notice", view_family_clause);
    }

    @Override
    public void refreshFamilyList(FamilyListP member, RequestDataCallback<FamilyListP> callback) {
        post("/api/refreshFamilyList", FamilyListP.class, callback, "member", member);
    }

    @Override
    public void sendChat(Chat familychat, RequestDataCallback<Chat> callback) {
        post("/api/sendChat", Chat.class, callback, "familychat", familychat);
    }

    @Override
    public void updateFamilyById(int id, Family member, RequestDataCallback<Family> callback) {
        // id is an int under the key id, not family_id, and the whole Family object travels under
        // member; updateFamilyAdmin sends the same pair to its own path.
        post("/api/updateFamilyById", Family.class, callback, "id", id, "member", member);
    }

    @Override
    public void updateFamilyAdmin(int id, Family member, RequestDataCallback<Family> callback) {
        post("/api/updateFamilyAdmin", Family.class, callback, "id", id, "member", member);
    }

    /** A page of families: admin is the url of the list's tab. */
    @Override
    public void updateFamilyList(String id, String admin, FamilyListP member, RequestDataCallback<FamilyListP> callback) {
        // TextUtils.isEmpty is true for both null and "", so either falls back to
        // /api/updateFamilyList; any other value replaces the path exactly as given, with no /api/
        // prefix added.
        post(TextUtils.isEmpty(admin) ? "/api/updateFamilyList" : admin, FamilyListP.class, callback, "family_id", id, "page", member);
    }

    @Override
    public void setFamilyStatus(String id, RequestDataCallback<BaseProtocol> callback) {
        // This overload sends only id under the key id, not family_id, to the same path as the
        // join-condition overload above.
        post("/api/setFamilyStatus", BaseProtocol.class, callback, "id", id);
    }

    @Override
    public void getFamilyStatus(String id, String status, RequestDataCallback<BaseProtocol> callback) {
        post("/api/getFamilyStatus", BaseProtocol.class, callback, "id", id, "status", status);
    }

    @Override
    public void createFamilyWithInfo(String contentUri, int notice, String photos, String id, RequestDataCallback<Family> callback) {
        // notice is an int here, unlike the String notice of createFamily and the intro updates.
        post("/api/createFamilyWithInfo", Family.class, callback, "content_uri", contentUri, "notice", notice, "photos", photos, "id", id);
    }

    @Override
    public void joinFamily(String familyId, String from, RequestDataCallback<BaseProtocol> callback) {
        post("/api/joinFamily", BaseProtocol.class, callback, "family_id", familyId, "from", from);
    }

    /** The member's sign-in of the day in family familyId; answers the family. */
    @Override
    public void getFamily(String familyId, RequestDataCallback<Family> callback) {
        // Only family_id is sent; the path /api/getFamily differs from /api/getFamilyInfo and
        // /api/getFamilyDetail, which send the same single field.
        post("/api/getFamily", Family.class, callback, "family_id", familyId);
    }
}
