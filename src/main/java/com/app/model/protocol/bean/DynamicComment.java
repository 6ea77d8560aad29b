/*
 * Holds one comment on a post, used both under the post and as an entry of the notification list.
 * Author fields are flat strings and ints rather than a nested User. type, dynamic_id and
 * dynamic_content matter only in the notification case.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A comment on a post. */
public class DynamicComment extends BaseProtocol {
    private int id;
    private int user_id;
    private String nickname;
    private String avatar_url;
    private String content;
    /**
     * Separate from nickname, which is the comment's own author.
     */
    private String reply_nickname;
    private String show_at_text;
    private String type;
    /**
     * The post id is a string, matching Dynamic.getId, while the comment id and user_id are ints.
     */
    private String dynamic_id;
    private String dynamic_content;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUser_id() { return user_id; }
    public void setUser_id(int user_id) { this.user_id = user_id; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getReply_nickname() { return reply_nickname; }
    public void setReply_nickname(String reply_nickname) { this.reply_nickname = reply_nickname; }
    public String getShow_at_text() { return show_at_text; }
    public void setShow_at_text(String show_at_text) { this.show_at_text = show_at_text; }
    /** In a notification: "comment" (or reply) or "like". */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /** In a notification: the post it is about. */
    public String getDynamic_id() { return dynamic_id; }
    public void setDynamic_id(String dynamic_id) { this.dynamic_id = dynamic_id; }
    /**
     * Content of the post that dynamic_id names.
     */
    public String getDynamic_content() { return dynamic_content; }
    public void setDynamic_content(String dynamic_content) { this.dynamic_content = dynamic_content; }
}
