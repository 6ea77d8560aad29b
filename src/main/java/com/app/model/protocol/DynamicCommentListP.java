package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicComment;

import java.util.List;

/** A page of a post's comments or of its likes (each like as the liker's comment-shaped entry). */
public class DynamicCommentListP extends BaseListProtocol {

    private List<DynamicComment> comments;

    public List<DynamicComment> getComments() {
        return comments;
    }

    public void setComments(List<DynamicComment> comments) {
        this.comments = comments;
    }

    /** How many there are in all. */
    public int getNum() {
        return getTotal_entries();
    }
}
