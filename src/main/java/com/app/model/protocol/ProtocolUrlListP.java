package com.app.model.protocol;

/**
 * Answer with the protocol urls.
 */
public class ProtocolUrlListP extends BaseProtocol {
}
