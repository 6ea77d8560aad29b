package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of the id card state. */
public class UploadIdCard extends BaseProtocol {
}
