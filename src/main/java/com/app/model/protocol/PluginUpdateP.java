package com.app.model.protocol;

/**
 * Answer of the plugin update check.
 */
public class PluginUpdateP extends BaseProtocol {
}
