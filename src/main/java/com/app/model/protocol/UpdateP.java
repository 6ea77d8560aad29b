package com.app.model.protocol;

/**
 * Answer of the update check.
 */
public class UpdateP extends BaseProtocol {
}
