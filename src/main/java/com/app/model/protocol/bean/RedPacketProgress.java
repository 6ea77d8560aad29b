package com.app.model.protocol.bean;

/** Progress of a red packet task shown in a system chat. */
public class RedPacketProgress {
}
