package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Base of the voice room answers. */
public class VoiceRoomBaseP extends BaseProtocol {
}
