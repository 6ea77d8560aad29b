package com.app.model.protocol;

/**
 * Answer with the client themes.
 */
public class ClientThemesP extends BaseProtocol {
}
