package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of reporting typing. */
public class InputReport extends BaseProtocol {
}
