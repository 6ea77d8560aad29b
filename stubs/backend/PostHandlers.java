// Part of the stand-in for the app's backend (see Backend): posts (dynamics), their likes and
// comments, and topics.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Posts live in the table "posts" (author, text, files, topic, visibility 0 everyone / 1 followers
 * / 2 only the author), comments in "comments", topics in "topics"; likes are the relations
 * "post_likes" and "comment_likes" (post or comment id to user ids). Lists are newest first.
 */
public class PostHandlers {

    public static void register(Backend backend) {
        backend.handle("/api/publishDynamic", req -> save(req, new JSONObject()));
        backend.handle("/api/editDynamic", req -> save(req, ownPost(req)));
        backend.handle("/api/deleteDynamic", req -> {
            JSONObject post = ownPost(req);
            req.store.table("posts").remove(post.getIntValue("id"));
            req.store.table("comments").values().removeIf(c -> c.getIntValue("dynamic_id") == post.getIntValue("id"));
            return null;
        });
        backend.handle("/api/forwardDynamic", req -> {
            JSONObject source = post(req);
            JSONObject copy = new JSONObject();
            copy.put("file_urls", source.get("file_urls"));
            copy.put("video_url", source.get("video_url"));
            copy.put("forward_id", source.getIntValue("id"));
            String text = req.str("content", "");
            req.params.put("content", text.isEmpty() ? source.getString("content") : text);
            return save(req, copy);
        });
        backend.handle("/api/fetchDynamicList", req -> feed(req, post -> true));
        backend.handle("/api/fetchFollowDynamics", req -> {
            int me = req.userId();
            return feed(req, post -> req.store.related("following", me).contains(post.getIntValue("user_id"))
                    || post.getIntValue("user_id") == me);
        });
        backend.handle("/api/fetchUserDynamics", req -> {
            int user = req.integer("user_id", req.userId());
            return feed(req, post -> post.getIntValue("user_id") == user);
        });
        backend.handle("/api/fetchTopicDynamics", req -> {
            JSONObject topic = topic(req.store, req.require("topic_id"), false);
            return feed(req, post -> topic != null && post.getIntValue("topic_id") == topic.getIntValue("id"));
        });
        backend.handle("/api/searchDynamics", req -> {
            String keyword = req.require("keyword");
            return feed(req, post -> String.valueOf(post.get("content")).contains(keyword));
        });
        // The square's tabs, then its posts with the most liked first
        backend.handle("/api/fetchRecommendDynamics", req -> {
            JSONObject answer = feed(req, post -> true);
            @SuppressWarnings("unchecked")
            List<JSONObject> feeds = new ArrayList<>((List<JSONObject>) answer.get("feeds"));
            feeds.sort((a, b) -> Integer.parseInt(b.getString("like_num")) - Integer.parseInt(a.getString("like_num")));
            answer.put("feeds", feeds);
            answer.put("tabs", Arrays.asList(tab("推荐", "recommend", "/api/feeds"),
                    tab("关注", "follow", "/api/feeds/follow")));
            return answer;
        });
        backend.handle("/api/fetchDynamicDetail", PostHandlers::detail);
        backend.handle("/api/fetchDynamicById", PostHandlers::detail);
        backend.handle("/api/likeDynamic", req -> like(req, true));
        backend.handle("/api/cancelLikeDynamic", req -> like(req, false));
        backend.handle("/api/addDynamicComment", PostHandlers::addComment);
        backend.handle("/api/fetchDynamicComment", req -> commentView(req, comment(req)));
        backend.handle("/api/likeDynamicComment", req -> likeComment(req, true));
        backend.handle("/api/cancelLikeDynamicComment", req -> likeComment(req, false));
        backend.handle("/api/deleteDynamicComment", req -> {
            JSONObject comment = comment(req);
            JSONObject post = req.store.table("posts").get(comment.getIntValue("dynamic_id"));
            int me = req.userId();
            if (comment.getIntValue("user_id") != me && (post == null || post.getIntValue("user_id") != me)) {
                throw new ApiException("这不是你的评论");
            }
            req.store.table("comments").remove(comment.getIntValue("id"));
            return null;
        });
        // Topics, the most used first
        backend.handle("/api/fetchTopicSquare", req -> req.page(topics(req.store), "talks"));
        backend.handle("/api/loadTopics", req -> {
            List<JSONObject> topics = topics(req.store);
            if ("new".equals(req.str("type"))) {
                topics.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
            }
            JSONObject answer = req.page(topics, "topics");
            answer.put("tabs", Arrays.asList(topicTab("热门", "hot", !"new".equals(req.str("type"))),
                    topicTab("最新", "new", "new".equals(req.str("type")))));
            return answer;
        });
        backend.handle("/api/fetchTopicSquareDetail", req -> {
            JSONObject topic = topic(req.store, req.require("topic_id"), false);
            if (topic == null) {
                throw new ApiException("话题不存在");
            }
            JSONObject answer = feed(req, post -> post.getIntValue("topic_id") == topic.getIntValue("id"));
            JSONObject talk = topicView(req.store, topic);
            // a signed-in user may post in the topic from its page
            talk.put("is_show_join_talk", req.signedIn());
            answer.put("talk", talk);
            return answer;
        });
        // What may be attached to a post (a setting of the service)
        backend.handle("/api/fetchDynamicConfig", req -> {
            JSONObject answer = new JSONObject();
            answer.put("min_audio_duration", 3);
            answer.put("max_audio_duration", 60);
            answer.put("min_video_duration", 3);
            answer.put("max_video_duration", 60);
            answer.put("max_image_count", 9);
            answer.put("min_image_count", 1);
            return answer;
        });
    }

    /** Sets the sent fields on post (a new one when it has no id yet) and answers it. */
    private static Object save(Req req, JSONObject post) throws ApiException {
        int me = req.userId();
        String content = req.str("content", "");
        List<String> files = new ArrayList<>();
        for (String url : req.str("image_urls", "").split(",")) {
            if (!url.trim().isEmpty()) {
                files.add(url.trim());
            }
        }
        if (!files.isEmpty() || !post.containsKey("file_urls")) {
            post.put("file_urls", files);
        }
        if (req.str("video_url") != null) {
            post.put("video_url", req.str("video_url"));
        }
        if (content.trim().isEmpty() && files.isEmpty() && post.getString("video_url") == null) {
            throw new ApiException("动态内容不能为空");
        }
        post.put("content", content);
        post.put("city_name", req.str("location", ""));
        post.put("audio_url", req.str("audio_url"));
        post.put("duration", req.str("duration"));
        post.put("visibility", req.integer("visibility", 0));
        String topicName = req.str("topic", "");
        JSONObject topic = topicName.isEmpty() ? null : topic(req.store, topicName, true);
        post.put("topic_id", topic == null ? 0 : topic.getIntValue("id"));
        if (!post.containsKey("id")) {
            int id = req.store.nextId();
            post.put("id", id);
            post.put("user_id", me);
            post.put("created_at", System.currentTimeMillis());
            req.store.table("posts").put(id, post);
        }
        return view(req.store, post, me);
    }

    static JSONObject post(Req req) throws ApiException {
        JSONObject post = req.store.table("posts").get(req.integer("dynamic_id", 0));
        if (post == null || !visible(req.store, post, req.signedIn() ? req.userId() : null)) {
            throw new ApiException("动态不存在");
        }
        return post;
    }

    private static JSONObject ownPost(Req req) throws ApiException {
        JSONObject post = post(req);
        if (post.getIntValue("user_id") != req.userId()) {
            throw new ApiException("这不是你的动态");
        }
        return post;
    }

    private static boolean visible(Store store, JSONObject post, Integer viewer) {
        int author = post.getIntValue("user_id");
        if (viewer != null && (viewer == author)) {
            return true;
        }
        if (viewer != null && (store.related("blocked", viewer).contains(author) || store.related("blocked", author).contains(viewer))) {
            return false;
        }
        switch (post.getIntValue("visibility")) {
            case 0:
                return true;
            case 1:
                return viewer != null && store.related("following", viewer).contains(author);
            default:
                return false;
        }
    }

    /** A page ("feeds") of the posts the viewer may see that pass the filter, newest first. */
    static JSONObject feed(Req req, Predicate<JSONObject> filter) throws ApiException {
        Integer viewer = req.signedIn() ? req.userId() : null;
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : req.store.table("posts").values()) {
            if (visible(req.store, post, viewer) && filter.test(post)) {
                posts.add(view(req.store, post, viewer));
            }
        }
        Collections.reverse(posts);
        return req.page(posts, "feeds");
    }

    /** The post as the Dynamic bean: author, counts, whether the viewer liked it, its topic. */
    static JSONObject view(Store store, JSONObject post, Integer viewer) {
        int id = post.getIntValue("id");
        JSONObject view = new JSONObject();
        view.put("id", String.valueOf(id));
        view.put("user", store.userView(post.getIntValue("user_id"), viewer));
        view.put("content", post.getString("content"));
        view.put("city_name", post.getString("city_name"));
        view.put("file_urls", post.get("file_urls"));
        view.put("preview_urls", post.get("file_urls"));
        view.put("video_url", post.getString("video_url"));
        view.put("audio_url", post.getString("audio_url"));
        view.put("duration", post.getString("duration"));
        view.put("visibility", post.getIntValue("visibility"));
        view.put("show_at_text", timeText(post.getLongValue("created_at")));
        view.put("created_at", post.getLongValue("created_at"));
        view.put("like_num", String.valueOf(store.related("post_likes", id).size()));
        view.put("is_like", viewer != null && store.related("post_likes", id).contains(viewer));
        int comments = 0;
        for (JSONObject comment : store.table("comments").values()) {
            if (comment.getIntValue("dynamic_id") == id) {
                comments++;
            }
        }
        view.put("comment_num", String.valueOf(comments));
        JSONObject topic = store.table("topics").get(post.getIntValue("topic_id"));
        if (topic != null) {
            view.put("talk", topicView(store, topic));
        }
        return view;
    }

    /** The post with its comments, oldest first. */
    private static Object detail(Req req) throws ApiException {
        JSONObject post = post(req);
        Integer viewer = req.signedIn() ? req.userId() : null;
        JSONObject view = view(req.store, post, viewer);
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject comment : req.store.table("comments").values()) {
            if (comment.getIntValue("dynamic_id") == post.getIntValue("id")) {
                comments.add(commentView(req, comment));
            }
        }
        view.put("comments", comments);
        return view;
    }

    private static Object like(Req req, boolean like) throws ApiException {
        JSONObject post = post(req);
        int me = req.userId();
        if (like) {
            req.store.related("post_likes", post.getIntValue("id")).add(me);
        } else {
            req.store.related("post_likes", post.getIntValue("id")).remove(me);
        }
        JSONObject answer = new JSONObject();
        answer.put("like_num", String.valueOf(req.store.related("post_likes", post.getIntValue("id")).size()));
        answer.put("is_like", like);
        return answer;
    }

    private static Object addComment(Req req) throws ApiException {
        JSONObject post = post(req);
        int me = req.userId();
        String content = req.str("content", "");
        String image = req.str("image_url", "");
        if (content.trim().isEmpty() && image.isEmpty()) {
            throw new ApiException("评论内容不能为空");
        }
        int id = req.store.nextId();
        JSONObject comment = new JSONObject();
        comment.put("id", id);
        comment.put("dynamic_id", post.getIntValue("id"));
        comment.put("user_id", me);
        comment.put("content", content);
        comment.put("image_url", image);
        comment.put("reply_comment_id", req.integer("reply_comment_id", 0));
        comment.put("reply_user_id", req.integer("reply_user_id", 0));
        comment.put("created_at", System.currentTimeMillis());
        req.store.table("comments").put(id, comment);
        return commentView(req, comment);
    }

    private static JSONObject comment(Req req) throws ApiException {
        JSONObject comment = req.store.table("comments").get(req.integer("comment_id", 0));
        if (comment == null) {
            throw new ApiException("评论不存在");
        }
        return comment;
    }

    static JSONObject commentView(Req req, JSONObject comment) throws ApiException {
        JSONObject view = new JSONObject(new LinkedHashMap<>(comment));
        JSONObject author = req.store.users.get(comment.getIntValue("user_id"));
        view.put("nickname", author == null ? "" : author.getString("nickname"));
        view.put("avatar_url", author == null ? "" : author.getString("avatar_url"));
        JSONObject replied = req.store.users.get(comment.getIntValue("reply_user_id"));
        view.put("reply_nickname", replied == null ? "" : replied.getString("nickname"));
        int id = comment.getIntValue("id");
        view.put("like_num", req.store.related("comment_likes", id).size());
        view.put("is_like", req.signedIn() && req.store.related("comment_likes", id).contains(req.userId()));
        view.put("show_at_text", timeText(comment.getLongValue("created_at")));
        return view;
    }

    private static Object likeComment(Req req, boolean like) throws ApiException {
        JSONObject comment = comment(req);
        if (like) {
            req.store.related("comment_likes", comment.getIntValue("id")).add(req.userId());
        } else {
            req.store.related("comment_likes", comment.getIntValue("id")).remove(req.userId());
        }
        return commentView(req, comment);
    }

    /** The topic with that id or name; with create, a name not seen before makes a new topic. */
    private static JSONObject topic(Store store, String idOrName, boolean create) {
        for (JSONObject topic : store.table("topics").values()) {
            if (idOrName.equals(topic.getString("id")) || idOrName.equals(topic.getString("name"))) {
                return topic;
            }
        }
        if (!create) {
            return null;
        }
        JSONObject topic = new JSONObject();
        int id = store.nextId();
        topic.put("id", id);
        topic.put("name", idOrName);
        store.table("topics").put(id, topic);
        return topic;
    }

    private static List<JSONObject> topics(Store store) {
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject topic : store.table("topics").values()) {
            topics.add(topicView(store, topic));
        }
        topics.sort((a, b) -> b.getIntValue("feed_amount") - a.getIntValue("feed_amount"));
        return topics;
    }

    /** A topic with its counts of posts, authors and comments. */
    private static JSONObject topicView(Store store, JSONObject topic) {
        int posts = 0;
        int comments = 0;
        Set<Integer> users = new HashSet<>();
        for (JSONObject post : store.table("posts").values()) {
            if (post.getIntValue("topic_id") == topic.getIntValue("id")) {
                posts++;
                users.add(post.getIntValue("user_id"));
                for (JSONObject comment : store.table("comments").values()) {
                    if (comment.getIntValue("dynamic_id") == post.getIntValue("id")) {
                        comments++;
                    }
                }
            }
        }
        JSONObject view = new JSONObject();
        view.put("id", topic.getString("id"));
        view.put("name", topic.getString("name"));
        view.put("content", topic.getString("name"));
        view.put("can_click", true);
        view.put("feed_amount", posts);
        view.put("user_amount", users.size());
        view.put("comment_amount", comments);
        return view;
    }

    /** A category of topics (TopicTab). */
    static JSONObject topicTab(String name, String category, boolean selected) {
        JSONObject tab = new JSONObject();
        tab.put("name", name);
        tab.put("category_id", category);
        tab.put("is_select", selected ? 1 : 0);
        return tab;
    }

    static JSONObject tab(String title, String code, String url) {
        JSONObject tab = new JSONObject();
        tab.put("title", title);
        tab.put("code", code);
        tab.put("style", code);
        tab.put("url", url);
        return tab;
    }

    /** How long ago a time (ms) was, as the lists show it. */
    static String timeText(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }
}
