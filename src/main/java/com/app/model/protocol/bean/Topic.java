package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A topic: a chat topic (content) or the talk of a post (name). */
public class Topic extends BaseProtocol {

    private String content;
    private String name;
    private boolean can_click;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCan_click() {
        return can_click;
    }

    public void setCan_click(boolean can_click) {
        this.can_click = can_click;
    }
}
