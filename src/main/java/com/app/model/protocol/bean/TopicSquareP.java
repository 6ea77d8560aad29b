/*
 * Wraps one page of square topics in the talks list, on top of what BaseListProtocol carries.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseListProtocol;
import java.util.List;

/** A page of square topics. */
public class TopicSquareP extends BaseListProtocol {

    private List<TopicSquare> talks;

    public List<TopicSquare> getTalks() {
        return talks;
    }

    public void setTalks(List<TopicSquare> talks) {
        this.talks = talks;
    }
}
