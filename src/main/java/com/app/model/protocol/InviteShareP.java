package com.app.model.protocol;

/**
 * Answer with the invite share.
 */
public class InviteShareP extends BaseProtocol {
}
