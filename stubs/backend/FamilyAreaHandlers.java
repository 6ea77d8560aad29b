// Part of the stand-in for the app's backend (see Backend): what the family screens ask beyond
// FamilyHandlers: the daily sign-in, the join condition, the join limit, a family's figures as its
// page shows them, and the love ranking of a group chat.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A family's activity ("active"; this week's: "week_active" of "week") grows by SIGN_IN_ACTIVITY
 * for each member's daily sign-in (the record's "signed": user id to the day). The join condition
 * ("join_condition") is 0 when applying joins at once, 1 when the leaders must agree.
 */
public class FamilyAreaHandlers {

    public static final int SIGN_IN_ACTIVITY = 10;

    public static void register(Backend backend) {
        // FamilyService.getFamily: the member's sign-in of the day
        backend.handle("/api/getFamily", req -> {
            JSONObject family = FamilyHandlers.member(req, FamilyHandlers.family(req));
            JSONObject signed = signed(family);
            String me = String.valueOf(req.userId());
            if (today().equals(signed.getString(me))) {
                throw new ApiException("今天已经签到过了");
            }
            signed.put(me, today());
            family.put("active", family.getIntValue("active") + SIGN_IN_ACTIVITY);
            family.put("week_active", weekActive(family) + SIGN_IN_ACTIVITY);
            family.put("week", week());
            JSONObject view = FamilyHandlers.view(req, family);
            view.put("error_reason", "签到成功，家族活跃度+" + SIGN_IN_ACTIVITY);
            return view;
        });
        // FamilyService.setFamilyStatus(id, condition): the leaders set who may join
        backend.handle("/api/setFamilyStatus", req -> {
            JSONObject family = FamilyHandlers.manage(req);
            int condition = req.integer("join_condition", -1);
            if (condition != 0 && condition != 1) {
                throw new ApiException("未知的加入条件");
            }
            family.put("join_condition", condition);
            JSONObject answer = new JSONObject();
            answer.put("error_reason", "加入条件已保存");
            return answer;
        });
        // The couples of a group chat: who gave whom gifts there, the most given first
        backend.handle("/api/loadGroupLoveList", req -> {
            int group = FamilyHandlers.group(req, false).getIntValue("id");
            Map<String, int[]> pairs = new LinkedHashMap<>();
            for (JSONObject record : req.store.table("gift_records").values()) {
                if (record.getString("scene").contains("group") && record.getIntValue("scene_id") == group) {
                    int a = record.getIntValue("sender_id");
                    int b = record.getIntValue("receiver_id");
                    int[] pair = pairs.computeIfAbsent(Math.min(a, b) + "," + Math.max(a, b),
                            k -> new int[]{Math.min(a, b), Math.max(a, b), 0});
                    pair[2] += GiftHandlers.gift(record.getIntValue("gift_id")).getIntValue("price") * record.getIntValue("num");
                }
            }
            List<int[]> sorted = new ArrayList<>(pairs.values());
            sorted.sort((x, y) -> y[2] - x[2]);
            List<JSONObject> loves = new ArrayList<>();
            for (int[] pair : sorted) {
                JSONObject love = new JSONObject();
                side(love, "left", req.store.users.get(pair[0]));
                side(love, "right", req.store.users.get(pair[1]));
                love.put("rank_value_text", "亲密度" + pair[2]);
                loves.add(love);
            }
            JSONObject answer = new JSONObject();
            answer.put("loves", loves);
            return answer;
        });
    }

    /** Joining a second family: the app shows the join limit popup. */
    static JSONObject joinLimit(JSONObject mine) {
        JSONObject close = new JSONObject();
        close.put("content", "知道了");
        close.put("style", "close");
        JSONObject popup = new JSONObject();
        popup.put("style", "join_family_limit");
        popup.put("title", "无法加入家族");
        popup.put("content", "你已是「" + mine.getString("name") + "」的成员，退出后才能加入其他家族");
        popup.put("buttons", Arrays.asList(close));
        JSONObject answer = new JSONObject();
        answer.put("error", -2);
        answer.put("error_code", -2);
        answer.put("error_reason", popup.getString("content"));
        answer.put("tip_popup", popup);
        return answer;
    }

    /** What the family's page and list show beyond FamilyHandlers' view. */
    static void addDetails(Req req, JSONObject family, JSONObject view) throws ApiException {
        int active = family.getIntValue("active");
        boolean joined = view.getBooleanValue("is_join");
        view.put("sign_in", today().equals(signed(family).getString(String.valueOf(req.userId()))));
        view.put("active_score_text", "活跃度" + active);
        view.put("join_condition", family.getIntValue("join_condition"));
        JSONObject level = new JSONObject();
        level.put("descriptions", "活跃度 " + active % 100 + "/100");
        level.put("molecule", active % 100);
        level.put("fraction", 100);
        view.put("level_info", level);
        JSONObject button = new JSONObject();
        button.put("content", joined ? "进入" : "加入");
        button.put("is_highlight", !joined);
        button.put("client_url", "app://family/detail?family_id=" + family.getIntValue("id"));
        view.put("button_info", button);
    }

    private static JSONObject signed(JSONObject family) {
        JSONObject signed = family.getJSONObject("signed");
        if (signed == null) {
            signed = new JSONObject();
            family.put("signed", signed);
        }
        return signed;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** The family's activity of this week (since Monday), kept with the week it was counted in. */
    static int weekActive(JSONObject family) {
        return week().equals(family.getString("week")) ? family.getIntValue("week_active") : 0;
    }

    private static String week() {
        return LocalDate.now().with(DayOfWeek.MONDAY).toString();
    }

    private static void side(JSONObject love, String side, JSONObject user) {
        love.put(side + "_user_id", user.getIntValue("id"));
        love.put(side + "_nickname", user.getString("nickname"));
        love.put(side + "_avatar", user.getString("avatar_url"));
        love.put(side + "_sex", user.getIntValue("sex"));
    }
}
