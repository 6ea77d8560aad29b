package api;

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
 * 家族接口
 */
public interface FamilyService {

    void loadFamily(RequestDataCallback<Family> callback);

    /**
     * 获取家族列表
     *
     * @param callback
     */
    void loadFamilyList(RequestDataCallback<FamilyListP> callback);

    void loadLoveList(int uid, LoveListP loveListP, RequestDataCallback<LoveListP> callback);

    void getChatWithFamily( String family_id, String user_id,RequestDataCallback<Chat> callback);

    void applyJoinFamily(int uid, int group, RequestDataCallback<BaseProtocol> callback);

    void agreeJoin(int uid, int group, RequestDataCallback<BaseProtocol> callback);

    void approveFamily(int uid, int group, RequestDataCallback<BaseProtocol> callback);

    void exitFamily(int family_id, int role, RequestDataCallback<BaseProtocol> callback);

    void setFamilyRole(int uid, int group, int role, RequestDataCallback<BaseProtocol> callback);

    void createFamily(String iconUri, String name, String notice, String uids, String nicknames, RequestDataCallback<Family> callback);

    void updateFamilyMembers(String type, UserListP members, RequestDataCallback<UserListP> callback);

    void removeFamilyMember(int uid, int group, RequestDataCallback<BaseProtocol> callback);

    void reportFamily(String uid, int to, RequestDataCallback<BaseProtocol> callback);

    void loadGroupChatMessages(String uid, String type, RequestDataCallback<GroupChatMessageListP> callback);

    void loadFamilyList(FamilyListP members, RequestDataCallback<FamilyListP> callback);

    void updateFamilyInfo(String id, String familyName, Family icon, RequestDataCallback<Family> callback);

    void loadFamily(String id, String familyName, RequestDataCallback<Family> callback);

    void getFamilyDetail(String id, RequestDataCallback<Family> callback);

    void getFamilyMembers(String id, String familyName, RequestDataCallback<Family> callback);

    void searchFamily(String keyword, String type, RequestDataCallback<Family> callback);

    void cancelFamily(String id, RequestDataCallback<BaseProtocol> callback);

    void updateMembers(int family_id, String param, UserListP id, RequestDataCallback<UserListP> callback);

    void dismissFamily(String id, RequestDataCallback<BaseProtocol> callback);

    void leaveFamily(String id, RequestDataCallback<BaseProtocol> callback);

    void getUserCard(String id, String userId, RequestDataCallback<User> callback);

    void updateFamilyIntro(String id, String familyName, String notice, RequestDataCallback<Family> callback);

    void getFamilyInfo(String id, RequestDataCallback<Family> callback);

    void setFamilyStatus(String id, int familyName, RequestDataCallback<BaseProtocol> callback);

    void setFamilyLevel(String id, int familyName, RequestDataCallback<BaseProtocol> callback);

    void updateFamily(String id, String view_family_clause, RequestDataCallback<Family> callback);

    void updateFamilyNotice(String id, String view_family_clause, RequestDataCallback<BaseProtocol> callback);

    void refreshFamilyList(FamilyListP member, RequestDataCallback<FamilyListP> callback);

    void sendChat(Chat familychat, RequestDataCallback<Chat> callback);

    void updateFamilyById(int id, Family member, RequestDataCallback<Family> callback);

    void updateFamilyAdmin(int id, Family member, RequestDataCallback<Family> callback);

    void updateFamilyList(String id, String admin, FamilyListP member, RequestDataCallback<FamilyListP> callback);

    void setFamilyStatus(String id, RequestDataCallback<BaseProtocol> callback);

    void getFamilyStatus(String id, String status, RequestDataCallback<BaseProtocol> callback);

    void createFamilyWithInfo(String contentUri, int notice, String photos, String id, RequestDataCallback<Family> callback);

    void joinFamily(String familyId, String from, RequestDataCallback<BaseProtocol> callback);

    void getFamily(String familyId, RequestDataCallback<Family> callback);
}
