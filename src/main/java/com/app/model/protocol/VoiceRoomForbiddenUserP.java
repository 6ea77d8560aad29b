package com.app.model.protocol;

/**
 * Answer with the users muted in a voice room.
 */
public class VoiceRoomForbiddenUserP extends BaseProtocol {
}
