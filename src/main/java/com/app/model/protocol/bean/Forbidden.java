package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of the mute (forbidden) calls. */
public class Forbidden extends BaseProtocol {
}
