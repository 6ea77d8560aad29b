package com.app.model.protocol;

/**
 * Answer of calls that report only their status.
 */
public class GeneralResultP extends BaseProtocol {
}
