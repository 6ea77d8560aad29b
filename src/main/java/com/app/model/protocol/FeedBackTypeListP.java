/*
 * Holds a list of feedback type strings on a BaseProtocol answer, read and written through one
 * getter and setter pair.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * Answer with the feedback types.
 */
public class FeedBackTypeListP extends BaseProtocol {

    private List<String> feedback_types;

    public List<String> getFeedback_types() {
        return feedback_types;
    }

    public void setFeedback_types(List<String> feedback_types) {
        this.feedback_types = feedback_types;
    }
}
