package com.app.model.protocol;

import com.app.model.protocol.bean.FeedsListP;
import com.app.model.protocol.bean.TopicSquare;

/**
 * Answer with a topic square: the topic (talk) and a page of its posts.
 */
public class TopicSquareDetailP extends FeedsListP {

    private TopicSquare talk;

    public TopicSquare getTalk() {
        return talk;
    }

    public void setTalk(TopicSquare talk) {
        this.talk = talk;
    }
}
