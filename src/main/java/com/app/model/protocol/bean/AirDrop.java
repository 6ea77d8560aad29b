package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Result of opening an air drop. */
public class AirDrop extends BaseProtocol {
}
