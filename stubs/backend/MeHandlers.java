// Part of the stand-in for the app's backend (see Backend): the "me" tab (the user's own profile
// with its menus and wallet, the client switches, the daily sign-in, banners) and what the
// profile editor offers and keeps (choices, a suggested nickname, the album, the cover video tip).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeHandlers {

    /** Diamonds for the 1st to 7th day of a sign-in streak; after the 7th a new streak begins. */
    static final int[] SIGN_IN_REWARDS = {10, 20, 30, 40, 50, 60, 100};
    /** The banners (records: image_url, redirect_url, position) the tab shows. */
    static final String BANNERS = "banners";
    private static final String[] NICK_FIRST = {"快乐的", "安静的", "勇敢的", "温柔的", "好奇的", "可爱的"};
    private static final String[] NICK_SECOND = {"小鹿", "星星", "海豚", "白云", "橘子", "月亮"};

    public static void register(Backend backend) {
        backend.handle("/api/fetchUserProfile", MeHandlers::profile);
        backend.handle("/api/fetchClientConfig", req -> {
            req.userId();
            JSONObject config = new JSONObject();
            config.put("recharge_mode", true);
            config.put("self_bg_url", "");
            return config;
        });
        backend.handle("/api/fetchSignInList", req -> signInList(req.user()));
        backend.handle("/api/signIn", MeHandlers::signIn);
        backend.handle("/api/fetchBannersByPosition", req -> {
            req.userId();
            List<JSONObject> banners = new ArrayList<>();
            for (JSONObject banner : req.store.table(BANNERS).values()) {
                if (banner.getString("position") == null || banner.getString("position").equals(req.str("text"))) {
                    banners.add(banner);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("banners", banners);
            return answer;
        });
        backend.handle("/api/fetchUserOptions", MeHandlers::options);
        backend.handle("/api/fetchAlbum", req -> {
            Integer viewer = req.signedIn() ? req.userId() : null;
            JSONObject user = req.store.users.get(req.integer("user_id", viewer == null ? 0 : viewer));
            if (user == null) {
                throw new ApiException("用户不存在");
            }
            JSONObject answer = new JSONObject();
            answer.put("albums", albums(user));
            return answer;
        });
        backend.handle("/api/uploadAlbumPhoto", MeHandlers::addPhoto);
        backend.handle("/api/deleteAlbumPhoto", req -> {
            int id = req.integer("photo_id", 0);
            if (!albums(req.user()).removeIf(photo -> ((JSONObject) photo).getIntValue("id") == id)) {
                throw new ApiException("照片不存在");
            }
            return null;
        });
    }

    /** What makes a good cover video (fetchAbilities, type cover_video; ProfileHandlers answers it). */
    static JSONObject coverVideoTip() {
        JSONObject tip = new JSONObject();
        tip.put("title", "上传封面视频");
        tip.put("content", "5-60秒本人出镜的视频，审核通过后展示在资料页");
        return tip;
    }

    /** The own profile with the tab's menus and the wallet (diamonds to spend, gold earned). */
    private static Object profile(Req req) throws ApiException {
        int me = req.userId();
        GiftHandlers.diamonds(req.store, me);
        JSONObject view = req.store.userView(me, me);
        view.put("diamond_info", wallet(view.getJSONObject("diamond_info"), "url://m/products/diamond"));
        JSONObject gold = view.getJSONObject("gold_info");
        if (gold == null) {
            gold = new JSONObject();
            gold.put("account_type", 2);
            gold.put("title", "金币");
            gold.put("amount", 0);
        }
        view.put("gold_info", wallet(gold, "url://m/products/gold"));
        view.put("top_menus", Arrays.asList(menu("好友", "app://firends"), menu("关注", "app://firends/follow"),
                menu("粉丝", "app://firends/fans"), menu("群聊", "app://family/chats")));
        view.put("menus", Arrays.asList(menu("我的动态", "app://users/feeds"), menu("快捷回复", "app://users/quick_reply"),
                menu("设置", "app://users/setting")));
        return view;
    }

    private static JSONObject wallet(JSONObject account, String rechargeUrl) {
        JSONObject shown = new JSONObject(new LinkedHashMap<>(account));
        shown.put("description", String.valueOf(account.getIntValue("amount")));
        shown.put("recharge_url", rechargeUrl);
        return shown;
    }

    private static JSONObject menu(String title, String url) {
        JSONObject menu = new JSONObject();
        menu.put("title", title);
        menu.put("url", url);
        menu.put("icon_url", "");
        menu.put("sub_heads", new ArrayList<String>());
        return menu;
    }

    /** The days of the streak already signed: 0 when the last sign-in was before yesterday. */
    private static int streak(JSONObject user) {
        String last = user.getString("sign_in_date");
        LocalDate today = LocalDate.now();
        if (last == null || !(last.equals(today.toString()) || last.equals(today.minusDays(1).toString()))) {
            return 0;
        }
        int days = user.getIntValue("sign_in_days");
        return !last.equals(today.toString()) && days >= SIGN_IN_REWARDS.length ? 0 : days;
    }

    /** The seven days: signed (1), today's to sign (2), to come (0). */
    private static Object signInList(JSONObject user) {
        boolean signedToday = LocalDate.now().toString().equals(user.getString("sign_in_date"));
        int days = streak(user);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < SIGN_IN_REWARDS.length; i++) {
            int status = i < days ? 1 : (i == days && !signedToday ? 2 : 0);
            JSONObject day = new JSONObject();
            day.put("num", i + 1);
            day.put("name", SIGN_IN_REWARDS[i] + "钻石");
            day.put("day_text", status == 1 ? "已签到" : "第" + (i + 1) + "天");
            day.put("status", status);
            day.put("icon", "");
            day.put("active_icon", "");
            list.add(day);
        }
        JSONObject answer = new JSONObject();
        answer.put("daily_bonus", list);
        answer.put("num", days);
        answer.put("is_complete", signedToday);
        return answer;
    }

    /** Signs today in: the streak grows by one day, and its reward goes to the diamonds. */
    private static Object signIn(Req req) throws ApiException {
        JSONObject user = req.user();
        if (LocalDate.now().toString().equals(user.getString("sign_in_date"))) {
            throw new ApiException("今天已经签到过了");
        }
        int days = streak(user) + 1;
        int reward = SIGN_IN_REWARDS[days - 1];
        JSONObject diamonds = GiftHandlers.diamonds(req.store, req.userId());
        diamonds.put("amount", diamonds.getIntValue("amount") + reward);
        user.put("sign_in_days", days);
        user.put("sign_in_date", LocalDate.now().toString());
        JSONObject answer = new JSONObject();
        answer.put("num", days);
        answer.put("name", reward + "钻石");
        answer.put("title", "签到成功");
        answer.put("tip_text", "获得" + reward + "钻石，连续签到" + days + "天");
        answer.put("url", "");
        return answer;
    }

    /**
     * The choices of the editor's picker fields, the hometown tree, the cover video examples and
     * a nickname no one has yet.
     */
    private static Object options(Req req) throws ApiException {
        req.userId();
        JSONObject answer = new JSONObject();
        Map<String, List<String>> options = new LinkedHashMap<>();
        options.put("occupation", Arrays.asList("学生", "教师", "医生", "工程师", "设计师", "销售", "自由职业"));
        List<String> heights = new ArrayList<>();
        for (int cm = 150; cm <= 200; cm += 5) {
            heights.add(cm + "cm");
        }
        options.put("height_text", heights);
        List<String> weights = new ArrayList<>();
        for (int kg = 40; kg <= 100; kg += 5) {
            weights.add(kg + "kg");
        }
        options.put("weight_text", weights);
        options.put("income", Arrays.asList("5千以下", "5千-1万", "1万-2万", "2万以上"));
        options.put("education", Arrays.asList("高中", "大专", "本科", "硕士", "博士"));
        options.put("marriage", Arrays.asList("单身", "恋爱中", "已婚"));
        options.put("personal_tags", Arrays.asList("爱笑", "吃货", "旅行", "音乐", "运动", "宅", "文艺", "游戏"));
        answer.put("options", options);
        answer.put("hometown", Arrays.asList(province("广东", "广州", "深圳", "珠海"), province("浙江", "杭州", "宁波"),
                province("北京", "北京")));
        List<JSONObject> examples = new ArrayList<>();
        for (String title : new String[]{"自我介绍", "才艺展示", "日常生活"}) {
            JSONObject example = new JSONObject();
            example.put("title", title);
            example.put("preview_image_url", "");
            examples.add(example);
        }
        answer.put("examples", examples);
        for (String first : NICK_FIRST) {
            for (String second : NICK_SECOND) {
                if (!taken(req.store, first + second)) {
                    answer.put("nickname", first + second);
                    return answer;
                }
            }
        }
        return answer;
    }

    private static boolean taken(Store store, String nickname) {
        for (JSONObject user : store.users.values()) {
            if (nickname.equals(user.getString("nickname"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject province(String name, String... cities) {
        JSONObject province = new JSONObject();
        province.put("name", name);
        List<JSONObject> list = new ArrayList<>();
        for (String city : cities) {
            JSONObject c = new JSONObject();
            c.put("name", city);
            list.add(c);
        }
        province.put("cities", list);
        return province;
    }

    /** The user's album pictures (made on first use). */
    static JSONArray albums(JSONObject user) {
        JSONArray albums = user.getJSONArray("albums");
        if (albums == null) {
            albums = new JSONArray();
            user.put("albums", albums);
        }
        return albums;
    }

    /** Keeps the uploaded picture (served under /files/) and adds it to the album. */
    private static Object addPhoto(Req req) throws ApiException {
        JSONObject user = req.user();
        if (req.files.isEmpty()) {
            throw new ApiException("没有收到文件");
        }
        Map.Entry<String, byte[]> part = req.files.entrySet().iterator().next();
        int fileId = req.store.nextId();
        JSONObject file = new JSONObject();
        file.put("data", part.getValue());
        file.put("name", req.fileNames.get(part.getKey()));
        file.put("user_id", req.userId());
        req.store.table("files").put(fileId, file);
        String url = req.backend.baseUrl() + "/files/" + fileId;
        JSONObject photo = new JSONObject();
        photo.put("id", req.store.nextId());
        photo.put("image_url", url);
        photo.put("preview_url", url);
        photo.put("file_url", url);
        albums(user).add(photo);
        return photo;
    }
}
