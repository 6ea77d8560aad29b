// Part of the stand-in for the app's backend (see Backend): user searches and the home's user
// tabs (the lists the profile service asks for).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListHandlers {

    public static void register(Backend backend) {
        // Users whose nickname holds the keyword, or whose id it is
        backend.handle("/api/searchUsers", req -> {
            int me = req.userId();
            String keyword = req.require("keyword").trim();
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject user : req.store.users.values()) {
                int id = user.getIntValue("id");
                if (id != me && !req.store.related("blocked", me).contains(id)
                        && (String.valueOf(user.get("nickname")).contains(keyword) || String.valueOf(id).equals(keyword))) {
                    users.add(req.store.userView(id, me));
                }
            }
            return req.page(users, "users");
        });
        // The home's user tabs, with the users most followed first
        backend.handle("/api/fetchHotUsers", req -> {
            int me = req.userId();
            List<JSONObject> users = new ArrayList<>();
            for (int id : req.store.users.keySet()) {
                // people only: not the system accounts (ChatAreaHandlers)
                if (id != me && id > 5 && !req.store.related("blocked", me).contains(id)) {
                    users.add(req.store.userView(id, me));
                }
            }
            Collections.reverse(users);
            users.sort((a, b) -> b.getIntValue("follower_num") - a.getIntValue("follower_num"));
            JSONObject answer = req.page(users, "users");
            answer.put("tabs", Arrays.asList(PostHandlers.tab("推荐", "recommend", ""), PostHandlers.tab("附近", "near", ""),
                    PostHandlers.tab("夜聊", "night_chat", "")));
            return answer;
        });
    }
}
