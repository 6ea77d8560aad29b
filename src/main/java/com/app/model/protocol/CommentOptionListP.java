package com.app.model.protocol;

/**
 * Answer with the comment options.
 */
public class CommentOptionListP extends BaseProtocol {
}
