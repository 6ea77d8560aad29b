/*
 * Wraps a list of QuickReply beans on a BaseProtocol answer; the setter stores the given list
 * itself, not a copy.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.QuickReply;

import java.util.List;

/**
 * Answer with the quick replies.
 */
public class QuickReplyListP extends BaseProtocol {

    private List<QuickReply> quick_replies;

    public List<QuickReply> getQuick_replies() {
        return quick_replies;
    }

    public void setQuick_replies(List<QuickReply> quick_replies) {
        this.quick_replies = quick_replies;
    }
}
