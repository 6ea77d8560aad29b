package com.app.model.protocol;

/**
 * Answer with room chat messages.
 */
public class RoomChatListP extends BaseProtocol {
}
