package com.app.model.protocol;

/**
 * Answer with the love list.
 */
public class LoveListP extends BaseProtocol {
}
