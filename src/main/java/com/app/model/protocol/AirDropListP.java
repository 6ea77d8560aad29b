package com.app.model.protocol;

/**
 * Answer with the air drops of a room.
 */
public class AirDropListP extends BaseProtocol {
}
