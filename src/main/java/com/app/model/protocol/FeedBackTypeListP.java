package com.app.model.protocol;

/**
 * Answer with the feedback types.
 */
public class FeedBackTypeListP extends BaseProtocol {
}
