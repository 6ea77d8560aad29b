package com.app.model.protocol;

import java.util.List;

/**
 * Answer with the comment options.
 */
public class CommentOptionListP extends BaseProtocol {

    /** The tags one may give with a rating. */
    private List<String> options;

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
