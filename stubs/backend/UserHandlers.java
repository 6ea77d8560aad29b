// Part of the stand-in for the app's backend (see Backend): accounts, sessions, profiles,
// follows and blocks, user lists, settings, reports, feedback, uploaded files and payments
// (always unpaid: there is no billing).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The users part of the api. A session starts with register, log-in by password or by sms code
 * (codes are issued by sendSmsCode and printed, there being no sms gateway) and ends with
 * logout. Paths are /api/ and the client's member name.
 */
public class UserHandlers {

    /** Fields a user cannot set on himself through profile edits. */
    private static final List<String> FIXED_FIELDS = Arrays.asList("id", "uid", "user_id", "password", "phone", "sid", "error",
            "error_code", "error_reason");
    private static final SecureRandom random = new SecureRandom();

    public static void register(Backend backend) {
        backend.handle("/api/sendSmsCode", UserHandlers::sendSmsCode);
        backend.handle("/api/sendVerificationCode", UserHandlers::sendSmsCode);
        backend.handle("/api/registerByPhone", UserHandlers::registerByPhone);
        backend.handle("/api/loginByAccount", UserHandlers::loginByAccount);
        backend.handle("/api/loginBySms", UserHandlers::loginBySms);
        backend.handle("/api/loginByThirdParty", UserHandlers::loginByThirdParty);
        backend.handle("/api/logout", UserHandlers::logout);
        backend.handle("/api/resetPassword", UserHandlers::resetPassword);
        backend.handle("/api/verifyOldPassword", req -> {
            if (!hash(req.require("password")).equals(req.user().getString("password"))) {
                throw new ApiException("密码错误");
            }
            return null;
        });
        backend.handle("/api/bindPhone", req -> {
            String phone = req.require("phone");
            checkCode(req, phone);
            if (findByPhone(req.store, phone) != null) {
                throw new ApiException("该手机号已被使用");
            }
            req.user().put("phone", phone);
            return self(req);
        });
        for (String path : new String[]{"/api/fetchUserProfile", "/api/fetchMyInfo", "/api/syncUserInfo"}) {
            backend.handle(path, UserHandlers::self);
        }
        backend.handle("/api/fetchUserById", UserHandlers::userDetail);
        backend.handle("/api/updateUser", UserHandlers::updateUser);
        backend.handle("/api/updateUserInfo", req -> {
            JSONObject user = JSON.parseObject(req.require("user"));
            String field = req.require("field");
            req.params.clear();
            req.params.put(field, user.getString(field));
            return updateUser(req);
        });
        backend.handle("/api/completeUserInfo", req -> {
            JSONObject user = req.user();
            user.put("nickname", req.require("nickname"));
            user.put("avatar_url", req.str("avatar", ""));
            user.put("sex", req.integer("sex", 1));
            setBirthday(user, req.str("birthday"));
            user.put("is_new_user", false);
            return self(req);
        });
        backend.handle("/api/followUser", req -> follow(req, true));
        backend.handle("/api/unfollowUser", req -> follow(req, false));
        backend.handle("/api/blockUser", req -> block(req, true));
        backend.handle("/api/unblockUser", req -> block(req, false));
        backend.handle("/api/relieveRelation", req -> {
            req.store.related("following", req.userId()).remove(target(req));
            req.store.related("following", target(req)).remove(req.userId());
            return req.store.userView(target(req), req.userId());
        });
        backend.handle("/api/updateBlockStatus", req -> block(req, !req.store.related("blocked", req.userId()).contains(target(req))));
        backend.handle("/api/fetchUserList", req -> userList(req, "recommend"));
        backend.handle("/api/fetchFollowingUsers", req -> userList(req, "following"));
        backend.handle("/api/fetchFollowers", req -> userList(req, "followers"));
        backend.handle("/api/fetchFriends", req -> userList(req, "friends"));
        backend.handle("/api/fetchBlockedUsers", req -> userList(req, "blocked"));
        backend.handle("/api/fetchUserListByType", req -> userList(req, req.str("type", "recommend")));
        backend.handle("/api/reportUser", req -> record(req, "reports"));
        backend.handle("/api/submitReport", req -> {
            // "black": block the reported user as well
            if ("1".equals(req.str("black")) && !req.str("user_id", "").isEmpty()) {
                block(req, true);
            }
            return record(req, "reports");
        });
        backend.handle("/api/submitFeedback", req -> record(req, "feedbacks"));
        backend.handle("/api/fetchFeedbackTypes", req -> {
            JSONObject answer = new JSONObject();
            answer.put("feedback_types", Arrays.asList("功能异常", "产品建议", "账号问题", "其他"));
            return answer;
        });
        backend.handle("/api/updateSwitch", req -> setting(req, "switch_" + req.require("type"), req.require("status")));
        backend.handle("/api/updateNoticeSetting", req -> setting(req, "notice_type", req.require("type")));
        backend.handle("/api/updateMessageSetting", req -> setting(req, "message_status", req.require("status")));
        backend.handle("/api/updateOnlineStatus", req -> setting(req, "online_status", req.require("status")));
        backend.handle("/api/updateHiddenStatus", req -> setting(req, "hidden_status", req.require("status")));
        backend.handle("/api/updatePrivacySetting", req -> setting(req, req.require("key"), req.require("value")));
        backend.handle("/api/fetchCometUrl", req -> {
            JSONObject answer = new JSONObject();
            answer.put("url", req.backend.webSocketUrl(req.user().getString("sid")));
            return answer;
        });
        backend.handle("/api/upload", UserHandlers::upload);
        backend.handle("/files/", req -> {
            JSONObject file = req.store.table("files").get(Integer.valueOf(req.path.substring("/files/".length())));
            if (file == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                    .setBody(new Buffer().write(file.getBytes("data")));
        });
        backend.handle("/api/logs", req -> record(req, "logs"));
        for (String path : new String[]{"/api/requestPayments", "/api/fetchPayments", "/api/fetchPaymentsByChannel"}) {
            backend.handle(path, UserHandlers::pay);
        }
    }

    /** There is no billing: the order is kept unpaid and the payment refused. */
    private static Object pay(Req req) throws ApiException {
        req.userId();
        record(req, "orders");
        throw new ApiException("暂时无法支付，订单未支付");
    }

    private static Object sendSmsCode(Req req) throws ApiException {
        String phone = req.str("phone", req.str("account"));
        if (phone == null || phone.trim().isEmpty()) {
            throw new ApiException("请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        req.store.smsCodes.put(phone.trim(), code);
        System.out.println("backend: sms code for " + phone.trim() + ": " + code);
        JSONObject answer = new JSONObject();
        answer.put("token", hash(phone.trim() + code).substring(0, 16));
        return answer;
    }

    /** Refuses unless code is the one last issued to phone; a code is good once. */
    private static void checkCode(Req req, String phone) throws ApiException {
        String code = req.require("code");
        if (!code.equals(req.store.smsCodes.get(phone))) {
            throw new ApiException("验证码错误");
        }
        req.store.smsCodes.remove(phone);
    }

    private static Object registerByPhone(Req req) throws ApiException {
        String phone = req.require("phone");
        String password = req.require("password");
        checkCode(req, phone);
        if (findByPhone(req.store, phone) != null) {
            throw new ApiException("该手机号已注册");
        }
        return startSession(req.store, newUser(req.store, phone, password));
    }

    private static Object loginByAccount(Req req) throws ApiException {
        String account = req.require("account");
        JSONObject user = findByPhone(req.store, account);
        if (user == null && account.matches("\\d+")) {
            user = req.store.users.get(Integer.valueOf(account));
        }
        if (user == null || !hash(req.require("password")).equals(user.getString("password"))) {
            throw new ApiException("账号或密码错误");
        }
        return startSession(req.store, user);
    }

    /** Logs in by sms code; a phone number not seen before gets a new account. */
    private static Object loginBySms(Req req) throws ApiException {
        String phone = req.require("phone");
        checkCode(req, phone);
        JSONObject user = findByPhone(req.store, phone);
        return startSession(req.store, user != null ? user : newUser(req.store, phone, null));
    }

    /**
     * Logs in by WeChat: the auth code names the WeChat account (WeChat's server side is the SDK
     * stand-in's exchangeCode); an account not seen before gets a new user.
     */
    private static Object loginByThirdParty(Req req) throws ApiException {
        JSONObject login = JSON.parseObject(req.require("third_login"));
        if (!"weixin".equals(login.getString("type"))) {
            throw new ApiException("不支持该登录方式");
        }
        String openid = wechat.WeChatAuth.exchangeCode(login.getString("code"));
        if (openid == null) {
            throw new ApiException("微信授权已失效，请重新登录");
        }
        for (JSONObject user : req.store.users.values()) {
            if (openid.equals(user.getString("wechat_openid"))) {
                return startSession(req.store, user);
            }
        }
        JSONObject user = newUser(req.store, null, null);
        user.put("wechat_openid", openid);
        return startSession(req.store, user);
    }

    private static Object logout(Req req) throws ApiException {
        JSONObject user = req.user();
        req.store.sessions.remove(user.getString("sid"));
        user.remove("sid");
        return null;
    }

    private static Object resetPassword(Req req) throws ApiException {
        String phone = req.require("phone");
        String password = req.require("password");
        checkCode(req, phone);
        JSONObject user = findByPhone(req.store, phone);
        if (user == null) {
            throw new ApiException("该手机号还没有注册账号");
        }
        user.put("password", hash(password));
        return null;
    }

    private static JSONObject newUser(Store store, String phone, String password) {
        int id = store.nextId();
        JSONObject user = new JSONObject();
        user.put("id", id);
        user.put("uid", id);
        user.put("user_id", id);
        user.put("nickname", "用户" + id);
        user.put("sex", 1);
        user.put("avatar_url", "");
        user.put("is_new_user", true);
        // the default age that profile completion shows and keeps: the age picker's first row
        user.put("age", "18");
        user.put("age_text", "18岁");
        user.put("phone", phone);
        user.put("password", password == null ? null : hash(password));
        store.users.put(id, user);
        return user;
    }

    /**
     * A banned account (status "banned") is refused with the popup that says so, a cancelled one
     * ("cancelled") with its reason; a new account is sent on to complete its profile.
     */
    private static JSONObject startSession(Store store, JSONObject user) throws ApiException {
        if ("cancelled".equals(user.getString("status"))) {
            throw new ApiException("该账号已注销");
        }
        if ("banned".equals(user.getString("status"))) {
            JSONObject popup = new JSONObject();
            popup.put("title", "账号已封禁");
            popup.put("content", "该账号因违规已被封禁");
            JSONObject answer = new JSONObject();
            answer.put("error", -2);
            answer.put("error_reason", "账号已封禁");
            answer.put("tip_popup", popup);
            return answer;
        }
        store.newSession(user.getIntValue("id"));
        JSONObject view = store.userView(user.getIntValue("id"), user.getIntValue("id"));
        if (user.getBooleanValue("is_new_user")) {
            view.put("redirect_url", "app://users/complete_profile");
        }
        return view;
    }

    static JSONObject findByPhone(Store store, String phone) {
        for (JSONObject user : store.users.values()) {
            if (phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    private static Object self(Req req) throws ApiException {
        return req.store.userView(req.userId(), req.userId());
    }

    /** Another user's profile; looking at it counts as a visit. */
    private static Object userDetail(Req req) throws ApiException {
        int id = target(req);
        Integer viewer = req.signedIn() ? req.userId() : null;
        JSONObject view = req.store.userView(id, viewer);
        if (view == null) {
            throw new ApiException("用户不存在");
        }
        if (viewer != null && viewer != id) {
            req.store.related("visitors", id).remove(viewer);
            req.store.related("visitors", id).add(viewer);
            req.store.related("visited", viewer).remove(id);
            req.store.related("visited", viewer).add(id);
        }
        return view;
    }

    /** Sets the given fields on the signed-in user (birthday also sets age) and answers his profile. */
    private static Object updateUser(Req req) throws ApiException {
        JSONObject user = req.user();
        for (Map.Entry<String, String> field : req.params.entrySet()) {
            if (!FIXED_FIELDS.contains(field.getKey()) && !isCommonField(field.getKey())) {
                user.put(field.getKey(), jsonOrText(field.getValue()));
            }
        }
        setBirthday(user, req.str("birthday"));
        if (req.str("special_effects_type") != null) {
            user.put("vivid", "vivid".equals(req.str("special_effects_type")));
        }
        return self(req);
    }

    /** A value sent as JSON (an object, e.g. the tags {"list":[...]}) is kept as that object. */
    private static Object jsonOrText(String value) {
        if (value != null && value.startsWith("{")) {
            try {
                return JSON.parseObject(value);
            } catch (Exception e) {
                // not JSON after all: kept as text
            }
        }
        return value;
    }

    private static void setBirthday(JSONObject user, String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return;
        }
        user.put("birthday", birthday);
        try {
            int age = Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
            user.put("age", String.valueOf(age));
            user.put("age_text", age + "岁");
        } catch (Exception e) {
            // a birthday in another form keeps the age as it was
        }
    }

    /** The fields every request carries (NUtil.post, HttpResponseHandler's try_no). */
    private static boolean isCommonField(String name) {
        return Arrays.asList("ts", "dno", "dno1", "ckey", "h", "try_no").contains(name);
    }

    private static int target(Req req) throws ApiException {
        try {
            return Integer.parseInt(req.require("user_id"));
        } catch (NumberFormatException e) {
            throw new ApiException("用户不存在");
        }
    }

    private static Object follow(Req req, boolean follow) throws ApiException {
        int me = req.userId();
        int id = target(req);
        if (id == me || !req.store.users.containsKey(id)) {
            throw new ApiException("用户不存在");
        }
        if (follow) {
            req.store.related("following", me).add(id);
        } else {
            req.store.related("following", me).remove(id);
        }
        return req.store.userView(id, me);
    }

    /** Blocking also ends both follows. */
    private static Object block(Req req, boolean block) throws ApiException {
        int me = req.userId();
        int id = target(req);
        if (id == me || !req.store.users.containsKey(id)) {
            throw new ApiException("用户不存在");
        }
        if (block) {
            req.store.related("blocked", me).add(id);
            req.store.related("following", me).remove(id);
            req.store.related("following", id).remove(me);
        } else {
            req.store.related("blocked", me).remove(id);
        }
        return req.store.userView(id, me);
    }

    /**
     * A page of users ("users"): recommend (everyone else, newest first), nearby (same city),
     * online (web socket open), following, followers, friends (both follow), visitors (0: who
     * looked at the user's profile) and visited (1: whose profiles he looked at), latest first,
     * blocked. Blocked users show only in their own list.
     */
    private static Object userList(Req req, String type) throws ApiException {
        int me = req.userId();
        Store store = req.store;
        List<Integer> ids = new ArrayList<>();
        switch (type) {
            case "following":
                ids.addAll(store.related("following", me));
                break;
            case "followers":
                ids.addAll(store.relatedTo("following", me));
                break;
            case "friends":
                for (int id : store.related("following", me)) {
                    if (store.related("following", id).contains(me)) {
                        ids.add(id);
                    }
                }
                break;
            case "0":
            case "visitors":
                ids.addAll(store.related("visitors", me));
                Collections.reverse(ids);
                break;
            case "1":
            case "visited":
                ids.addAll(store.related("visited", me));
                Collections.reverse(ids);
                break;
            case "blocked":
                ids.addAll(store.related("blocked", me));
                break;
            default:
                String city = store.users.get(me).getString("city_name");
                for (JSONObject user : store.users.values()) {
                    int id = user.getIntValue("id");
                    // people only: not the system accounts (ChatAreaHandlers)
                    if (id != me && id > 5 && ("recommend".equals(type)
                            || "online".equals(type) && req.backend.isOnline(id)
                            || "nearby".equals(type) && (city == null || city.equals(user.getString("city_name"))))) {
                        ids.add(id);
                    }
                }
                Collections.reverse(ids);
        }
        if (!"blocked".equals(type)) {
            ids.removeAll(store.related("blocked", me));
        }
        List<JSONObject> users = new ArrayList<>();
        for (int id : ids) {
            users.add(store.userView(id, me));
        }
        JSONObject answer = req.page(users, "users");
        if ("0".equals(type) || "visitors".equals(type)) {
            ProfileHandlers.lockVisitors(store.users.get(me), answer);
        }
        return answer;
    }

    private static Object setting(Req req, String field, String value) throws ApiException {
        req.user().put(field, value);
        return self(req);
    }

    /** Keeps what was sent (reports, feedback, logs) with its sender and time. */
    private static Object record(Req req, String table) throws ApiException {
        JSONObject entry = new JSONObject();
        for (Map.Entry<String, String> field : req.params.entrySet()) {
            if (!isCommonField(field.getKey())) {
                entry.put(field.getKey(), field.getValue());
            }
        }
        entry.put("from_user_id", req.signedIn() ? req.userId() : 0);
        entry.put("created_at", System.currentTimeMillis() / 1000);
        int id = req.store.nextId();
        entry.put("id", id);
        req.store.table(table).put(id, entry);
        return null;
    }

    /** Keeps the uploaded file and answers its url (served under /files/). */
    private static Object upload(Req req) throws ApiException {
        if (req.files.isEmpty()) {
            throw new ApiException("没有收到文件");
        }
        Map.Entry<String, byte[]> part = req.files.entrySet().iterator().next();
        int id = req.store.nextId();
        JSONObject file = new JSONObject();
        file.put("data", part.getValue());
        file.put("name", req.fileNames.get(part.getKey()));
        file.put("user_id", req.userId());
        req.store.table("files").put(id, file);
        JSONObject answer = new JSONObject();
        answer.put("url", req.backend.baseUrl() + "/files/" + id);
        return answer;
    }

    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
