package com.app.model.protocol;

/**
 * Answer with the quick replies.
 */
public class QuickReplyListP extends BaseProtocol {
}
