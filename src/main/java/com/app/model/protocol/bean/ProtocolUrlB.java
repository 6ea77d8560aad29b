package com.app.model.protocol.bean;

/** A url of the server protocol. */
public class ProtocolUrlB {
}
