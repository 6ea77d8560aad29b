package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of a ring (greeting). */
public class Ring extends BaseProtocol {
}
