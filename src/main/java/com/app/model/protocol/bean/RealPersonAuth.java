package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of a real person check. */
public class RealPersonAuth extends BaseProtocol {
}
