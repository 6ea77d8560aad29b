package com.app.model.protocol;

/**
 * Answer with the emoticons.
 */
public class EmoticonListP extends BaseProtocol {
}
