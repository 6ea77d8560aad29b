package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of the chat calls. */
public class Chat extends BaseProtocol {
}
