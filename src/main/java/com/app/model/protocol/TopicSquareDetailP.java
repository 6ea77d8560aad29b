package com.app.model.protocol;

/**
 * Answer with a topic square.
 */
public class TopicSquareDetailP extends BaseProtocol {
}
