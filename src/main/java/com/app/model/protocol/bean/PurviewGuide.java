package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of the permission guide. */
public class PurviewGuide extends BaseProtocol {
}
