package com.app.model.protocol.bean;

import com.app.model.protocol.BaseListProtocol;

import java.util.List;

/** Paging state of a topic's post list: the posts (feeds) of the page it holds. */
public class FeedsListP extends BaseListProtocol {

    private List<Dynamic> feeds;

    public List<Dynamic> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Dynamic> feeds) {
        this.feeds = feeds;
    }
}
