package com.app.model.protocol;

/**
 * Answer with guards.
 */
public class GuardListP extends BaseProtocol {
}
