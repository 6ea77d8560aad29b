package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of an agreement. */
public class UserAgreement extends BaseProtocol {
}
