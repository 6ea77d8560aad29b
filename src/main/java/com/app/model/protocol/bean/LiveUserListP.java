package com.app.model.protocol.bean;

import com.app.model.protocol.BaseListProtocol;

/** A page of a live room's users. */
public class LiveUserListP extends BaseListProtocol {
}
