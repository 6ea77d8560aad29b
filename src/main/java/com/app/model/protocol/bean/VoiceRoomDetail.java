package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of a voice room's details. */
public class VoiceRoomDetail extends BaseProtocol {
}
