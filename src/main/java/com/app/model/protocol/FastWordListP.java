package com.app.model.protocol;

/**
 * Answer with the quick words.
 */
public class FastWordListP extends BaseProtocol {
}
