package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of removing a guard. */
public class GuardRemove extends BaseProtocol {
}
