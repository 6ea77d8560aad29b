package com.app.model.protocol;

/**
 * Answer with topics.
 */
public class TopicListP extends BaseProtocol {
}
