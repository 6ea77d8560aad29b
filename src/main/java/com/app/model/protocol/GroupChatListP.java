package com.app.model.protocol;

/**
 * Answer with group chats.
 */
public class GroupChatListP extends BaseProtocol {
}
