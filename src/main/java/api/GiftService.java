package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;

/**
 * 礼物模块接口
 */
public interface GiftService {

    void loadGiftList(String level, RequestDataCallback<GiftListP> callback);


    void loadGiftNumbers(RequestDataCallback<SelectNumberP> callback);

    void loadGiftListByType(String from, String type, String identity, String method, RequestDataCallback<GiftListP> callback);


    void loadDesignations(String target, String status, String objects, String order, String desc, RequestDataCallback<Designation> callback);


    void buyDesignation(Designation vap, RequestDataCallback<Gift> callback);


    void sendGift(String target, String gift, String type, String option, int price, String extra, RequestDataCallback<Gift> callback);

    void sendGiftWithNum(String target, String gift, String type, String option, int price, String extra, String spos, RequestDataCallback<Gift> callback);

    void sendGiftToUsers(String target, String gift, UserListP param, RequestDataCallback<UserListP
            > callback);


    void sendGiftBatch(String target, String gift, String type, int price, String number, String userId, String channel, RequestDataCallback<Gift> callback);


    /** The gifts the user received or sent (type "received" / "sent"), as one tab. */
    void fetchGiftRecords(String type, RequestDataCallback<GiftListP> callback);
}
