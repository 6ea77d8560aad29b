package com.app.model.protocol;

/**
 * Answer with medals.
 */
public class MedalsListP extends BaseProtocol {
}
