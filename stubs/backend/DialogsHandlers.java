// Part of the stand-in for the app's backend (see Backend): the global dialogs' calls: the
// recharge products and payment channels (never paid: see UserHandlers.pay), invitation shares,
// the share picker's tabs and the ad slots with what became of each ad shown.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads: fetchAdByScene answers the slot of the asked kind ("reward" or "insert"); reportAd keeps
 * each report with its user (table "ad_reports": ad_slot_id, status, ecpm, click_num, user_id).
 */
public class DialogsHandlers {

    /** Recharge products: id, diamonds, price in yuan, bonus diamonds, tag. */
    private static final Object[][] PRODUCTS = {{"p6", 60, "6", 0, ""}, {"p30", 300, "30", 30, "热卖"}, {"p98", 980, "98", 120, "超值"}};

    public static void register(Backend backend) {
        backend.handle("/api/fetchProductChannels", req -> productChannels());
        backend.handle("/api/fetchInviteShareByCode", req -> invite(req, req.str("first", "link")));
        backend.handle("/api/fetchShareTabs", req -> {
            req.userId();
            List<JSONObject> tabs = new ArrayList<>();
            tabs.add(tab("好友", "", 0));
            tabs.add(tab("关注", "/api/fetchFollowingUsers", 1));
            tabs.add(tab("粉丝", "/api/fetchFollowers", 2));
            JSONObject answer = new JSONObject();
            answer.put("tabs", tabs);
            return answer;
        });
        backend.handle("/api/fetchAdByScene", req -> {
            String scene = JSON.parseObject(req.require("scene")).getString("scene");
            if (!"reward".equals(scene) && !"insert".equals(scene)) {
                throw new ApiException("该场景暂无广告");
            }
            JSONObject ad = new JSONObject();
            ad.put("ad_type", scene);
            ad.put("ad_slot_id", scene + "_slot_1");
            return ad;
        });
        backend.handle("/api/reportAd", req -> {
            JSONObject ad = JSON.parseObject(req.require("ad"));
            ad.put("user_id", req.userId());
            req.store.table("ad_reports").put(req.store.nextId(), ad);
            return ad;
        });
    }

    /** The products (the middle one chosen), each with its pack as guide_infos, and both channels. */
    static JSONObject productChannels() {
        List<JSONObject> products = new ArrayList<>();
        for (Object[] row : PRODUCTS) {
            JSONObject product = new JSONObject();
            product.put("id", row[0]);
            product.put("name", row[2] + "元");
            product.put("amount", row[1]);
            product.put("price", row[2]);
            product.put("give_diamond_amount", row[3]);
            product.put("tag_text", row[4]);
            product.put("is_selected", "p30".equals(row[0]));
            product.put("guide_infos", new ArrayList<>(List.of(product.clone())));
            products.add(product);
        }
        JSONObject answer = new JSONObject();
        answer.put("products", products);
        answer.put("payment_channels", List.of(channel("1", "weixin", "微信支付"), channel("2", "alipay", "支付宝")));
        return answer;
    }

    /** The invitation to what first and second name ("live" room id, "family" id), else the user's own. */
    static JSONObject invite(Req req, String type) throws ApiException {
        JSONObject user = req.user();
        String id = req.str("second", "");
        JSONObject share = new JSONObject();
        JSONObject family = "family".equals(type) ? req.store.table("families").get(req.integer("second", 0)) : null;
        if (family != null) {
            share.put("title", family.getString("name") + "家族");
            share.put("icon_url", family.getString("avatar_url"));
        } else {
            // a live room is its anchor's (third); anything else is the user's own invitation
            JSONObject owner = "live".equals(type) ? req.store.users.getOrDefault(req.integer("third", 0), user) : user;
            share.put("title", owner.getString("nickname") + ("live".equals(type) ? "的直播间" : "邀请你一起来玩"));
            share.put("icon_url", owner.getString("avatar_url"));
        }
        share.put("slogan", "邀请码 " + req.userId());
        share.put("download_url", req.backend.baseUrl() + "/invite?type=" + type + "&id=" + id + "&code=" + req.userId());
        JSONObject answer = new JSONObject();
        answer.put("invite_share", share);
        return answer;
    }

    private static JSONObject tab(String title, String url, int index) {
        JSONObject tab = new JSONObject();
        tab.put("title", title);
        tab.put("url", url);
        tab.put("index", index);
        tab.put("is_select", index == 0);
        return tab;
    }

    private static JSONObject channel(String id, String code, String name) {
        JSONObject channel = new JSONObject();
        channel.put("id", id);
        channel.put("code", code);
        channel.put("name", name);
        return channel;
    }
}
