// Part of the stand-in for the app's backend (see Backend): the accost of a user from a list,
// the home's and the square's pieces (menus, TV news, love stories,
// super exposure), the square's feed tabs, and the pages of a post's comments, of its likes and
// of the notifications of one's posts.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Content the app's operators set (the tables "app_menus" by position, "televisions",
 * "love_stories", "super_exposures" by user_id) is whatever a test or the start put in the store;
 * the rest is computed from users, posts, comments, likes and follows.
 */
public class HomeHandlers {

    public static final String MENUS = "app_menus";
    public static final String TELEVISIONS = "televisions";
    public static final String LOVE_STORIES = "love_stories";
    public static final String EXPOSURES = "super_exposures";

    public static void register(Backend backend) {
        backend.handle("/api/fetchRingByType", req -> {
            int me = req.userId();
            int id = req.integer("user_id", 0);
            // people only: the system accounts (ChatAreaHandlers) are not greeted
            if (!req.store.users.containsKey(id) || id <= 5) {
                throw new ApiException("用户不存在");
            }
            if (id == me) {
                throw new ApiException("不能和自己打招呼");
            }
            if (!req.store.related("rings", me).add(id)) {
                throw new ApiException("你已经和TA打过招呼了");
            }
            return null;
        });
        backend.handle("/api/fetchAppMenus", req -> {
            req.userId();
            JSONObject answer = new JSONObject();
            answer.put("app_menus", records(req, MENUS, "position", req.str("text")));
            return answer;
        });
        // The news after the one whose id is sent (all of them without one)
        backend.handle("/api/fetchTelevisions", req -> {
            req.userId();
            int after = req.integer("text", 0);
            List<JSONObject> news = new ArrayList<>();
            for (JSONObject item : req.store.table(TELEVISIONS).values()) {
                if (item.getIntValue("id") > after) {
                    news.add(item);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("televisions", news);
            return answer;
        });
        backend.handle("/api/fetchLoveStories", req -> {
            req.userId();
            JSONObject answer = new JSONObject();
            answer.put("title", "恋爱故事");
            answer.put("love_stories", new ArrayList<>(req.store.table(LOVE_STORIES).values()));
            return answer;
        });
        // The signed-in user's running exposure; none is a refusal with nothing to tell
        backend.handle("/api/fetchSuperExposure", req -> {
            int me = req.userId();
            List<JSONObject> mine = records(req, EXPOSURES, "user_id", String.valueOf(me));
            if (mine.isEmpty()) {
                throw new ApiException("");
            }
            return mine.get(mine.size() - 1);
        });
        // The square's feed tabs: every post one may see, and those of the users one follows
        backend.handle("/api/feeds", req -> PostHandlers.feed(req, post -> true));
        backend.handle("/api/feeds/follow", req -> {
            int me = req.userId();
            return PostHandlers.feed(req, post -> req.store.related("following", me).contains(post.getIntValue("user_id"))
                    || post.getIntValue("user_id") == me);
        });
        backend.handle("/api/fetchDynamicComments", req -> {
            JSONObject post = PostHandlers.post(req);
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject comment : req.store.table("comments").values()) {
                if (comment.getIntValue("dynamic_id") == post.getIntValue("id")) {
                    comments.add(PostHandlers.commentView(req, comment));
                }
            }
            return req.page(comments, "comments");
        });
        backend.handle("/api/fetchDynamicLikes", req -> {
            JSONObject post = PostHandlers.post(req);
            List<JSONObject> likes = new ArrayList<>();
            for (int id : req.store.related("post_likes", post.getIntValue("id"))) {
                likes.add(like(req, id, post));
            }
            Collections.reverse(likes);
            return req.page(likes, "comments");
        });
        backend.handle("/api/fetchDynamicNotifies", req -> {
            int me = req.userId();
            List<JSONObject> notifies = new ArrayList<>();
            for (JSONObject comment : req.store.table("comments").values()) {
                JSONObject post = req.store.table("posts").get(comment.getIntValue("dynamic_id"));
                boolean onMine = post != null && post.getIntValue("user_id") == me;
                if (post != null && comment.getIntValue("user_id") != me && (onMine || comment.getIntValue("reply_user_id") == me)) {
                    JSONObject notify = PostHandlers.commentView(req, comment);
                    notify.put("type", "comment");
                    notify.put("dynamic_id", String.valueOf(post.getIntValue("id")));
                    notify.put("dynamic_content", post.getString("content"));
                    notifies.add(notify);
                }
            }
            Collections.reverse(notifies);
            for (JSONObject post : req.store.table("posts").values()) {
                if (post.getIntValue("user_id") == me) {
                    for (int id : req.store.related("post_likes", post.getIntValue("id"))) {
                        if (id != me) {
                            notifies.add(like(req, id, post));
                        }
                    }
                }
            }
            return req.page(notifies, "comments");
        });
    }

    /** The records of a table whose field has that value (a record without the field fits any). */
    private static List<JSONObject> records(Req req, String table, String field, String value) {
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject record : req.store.table(table).values()) {
            if (record.getString(field) == null || record.getString(field).equals(value)) {
                records.add(record);
            }
        }
        return records;
    }

    /** A like of a post as the comment-shaped entry the lists show: who and which post. */
    private static JSONObject like(Req req, int userId, JSONObject post) {
        JSONObject user = req.store.users.get(userId);
        JSONObject like = new JSONObject();
        like.put("type", "like");
        like.put("user_id", userId);
        like.put("nickname", user == null ? "" : user.getString("nickname"));
        like.put("avatar_url", user == null ? "" : user.getString("avatar_url"));
        like.put("dynamic_id", String.valueOf(post.getIntValue("id")));
        like.put("dynamic_content", post.getString("content"));
        return like;
    }
}
