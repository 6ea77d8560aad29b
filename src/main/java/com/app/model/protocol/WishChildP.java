package com.app.model.protocol;

/**
 * Answer with a wish.
 */
public class WishChildP extends BaseProtocol {
}
