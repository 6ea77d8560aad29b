package com.app.model.protocol;

/**
 * Answer of the fish game.
 */
public class FishesP extends BaseProtocol {
}
