package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of the voice room modes. */
public class VoiceRoomModeP extends BaseProtocol {
}
