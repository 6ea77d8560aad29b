// Part of the stand-in for the app's backend (see Backend): the gifts a user received or sent,
// for the other version's "my gifts" screen.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OtherHandlers {

    public static void register(Backend backend) {
        // type received|sent: one gift a sending (newest first), with the other user
        backend.handle("/api/fetchGiftRecords", req -> {
            int me = req.userId();
            boolean received = "received".equals(req.require("type"));
            List<JSONObject> gifts = new ArrayList<>();
            for (JSONObject record : req.store.table("gift_records").values()) {
                if (record.getIntValue(received ? "receiver_id" : "sender_id") != me) {
                    continue;
                }
                JSONObject gift = GiftHandlers.gift(record.getIntValue("gift_id"));
                if (gift == null) {
                    continue;
                }
                gift.put("num", record.getIntValue("num"));
                gift.put("sender", req.store.userView(record.getIntValue("sender_id"), me));
                gift.put("receiver", req.store.userView(record.getIntValue("receiver_id"), me));
                gifts.add(gift);
            }
            Collections.reverse(gifts);
            JSONObject tab = new JSONObject();
            tab.put("type", req.require("type"));
            tab.put("gifts", gifts);
            JSONObject answer = new JSONObject();
            answer.put("ranks", Arrays.asList(tab));
            return answer;
        });
    }
}
