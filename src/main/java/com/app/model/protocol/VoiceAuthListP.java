package com.app.model.protocol;

/**
 * Answer with voice authentications.
 */
public class VoiceAuthListP extends BaseProtocol {
}
