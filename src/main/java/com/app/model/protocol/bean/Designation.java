/*
 * Holds a title offered for a gift on top of the shared protocol fields, together with the user it
 * is bought for.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A title (designation) offered for a gift, bought for userid. */
public class Designation extends BaseProtocol {
    /**
     * userid and id are strings here, unlike the int user ids of ContributeRank or DynamicComment,
     * so compare them as text.
     */
    private String userid;
    private String id;
    private String title;
    private String content;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
