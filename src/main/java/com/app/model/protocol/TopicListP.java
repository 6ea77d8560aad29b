package com.app.model.protocol;

import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;

import java.util.List;

/**
 * Answer with topics: a page of the topics of a category, and the categories (tabs).
 */
public class TopicListP extends BaseListProtocol {

    private List<Topic> topics;
    private List<TopicTab> tabs;

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<TopicTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<TopicTab> tabs) {
        this.tabs = tabs;
    }
}
