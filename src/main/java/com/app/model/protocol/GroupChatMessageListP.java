package com.app.model.protocol;

/**
 * Answer with group chat messages.
 */
public class GroupChatMessageListP extends BaseProtocol {
}
