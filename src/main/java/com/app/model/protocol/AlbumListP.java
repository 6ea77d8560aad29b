package com.app.model.protocol;

/**
 * Answer with a user's album.
 */
public class AlbumListP extends BaseProtocol {
}
