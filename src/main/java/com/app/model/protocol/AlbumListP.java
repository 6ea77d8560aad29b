/*
 * Carries only the album list beside BaseProtocol's status; albums stays null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Album;

import java.util.List;

/**
 * Answer with a user's album.
 */
public class AlbumListP extends BaseProtocol {

    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }
}
