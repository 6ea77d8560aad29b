package controller;

import api.GiftService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;

/**
 * Gifts (api.GiftService). A gift is sent in a scene ("live", "voice_room", "family", "group",
 * "normal", ...) with the scene's id, to users or to a scope ("all", "all_mic"), and charged
 * against the sender's diamonds; without enough of them the answer is a recharge tip popup.
 */
public class GiftServiceImpl extends BaseService implements GiftService {

    private static GiftServiceImpl instance;

    public static synchronized GiftServiceImpl getInstance() {
        if (instance == null) {
            instance = new GiftServiceImpl();
        }
        return instance;
    }

    @Override
    public void loadGiftList(String sceneId, RequestDataCallback<GiftListP> callback) {
        post("/api/loadGiftList", GiftListP.class, callback, "scene_id", sceneId);
    }

    @Override
    public void loadGiftNumbers(RequestDataCallback<SelectNumberP> callback) {
        post("/api/loadGiftNumbers", SelectNumberP.class, callback);
    }

    @Override
    public void loadGiftListByType(String scene, String sceneId, String tab, String userId, RequestDataCallback<GiftListP> callback) {
        post("/api/loadGiftListByType", GiftListP.class, callback, "scene", scene, "scene_id", sceneId, "tab", tab, "user_id", userId);
    }

    /** An offer of designation giftId for user userId (bought with buyDesignation). */
    @Override
    public void loadDesignations(String scene, String userId, String num, String giftId, String type, RequestDataCallback<Designation> callback) {
        post("/api/loadDesignations", Designation.class, callback, "scene", scene, "user_id", userId, "num", num, "gift_id", giftId, "type", type);
    }

    @Override
    public void buyDesignation(Designation designation, RequestDataCallback<Gift> callback) {
        post("/api/buyDesignation", Gift.class, callback, "designation", designation);
    }

    @Override
    public void sendGift(String scene, String from, String userId, String giftId, int num, String sceneId, RequestDataCallback<Gift> callback) {
        post("/api/sendGift", Gift.class, callback, "scene", scene, "from", from, "user_id", userId, "gift_id", giftId, "num", num, "scene_id", sceneId);
    }

    @Override
    public void sendGiftWithNum(String scene, String sceneId, String userIds, String giftId, int num, String scope, String tag, RequestDataCallback<Gift> callback) {
        post("/api/sendGiftWithNum", Gift.class, callback, "scene", scene, "scene_id", sceneId, "user_ids", userIds, "gift_id", giftId, "num", num, "scope", scope, "tag", tag);
    }

    /** A page of the users of the scene who can be given a gift. */
    @Override
    public void sendGiftToUsers(String scene, String sceneId, UserListP page, RequestDataCallback<UserListP> callback) {
        post("/api/sendGiftToUsers", UserListP.class, callback, "scene", scene, "scene_id", sceneId, "page", page);
    }

    @Override
    public void sendGiftBatch(String scene, String userIds, String giftId, int num, String sceneId, String scope, String tag, RequestDataCallback<Gift> callback) {
        post("/api/sendGiftBatch", Gift.class, callback, "scene", scene, "user_ids", userIds, "gift_id", giftId, "num", num, "scene_id", sceneId, "scope", scope, "tag", tag);
    }

    @Override
    public void fetchGiftRecords(String type, RequestDataCallback<GiftListP> callback) {
        post("/api/fetchGiftRecords", GiftListP.class, callback, "type", type);
    }
}
