package tmyh.m.subinfo.album;

import mvp.BaseView;

/** The album screen as MyAlbumPresenter sees it. */
public interface MyAlbumView extends BaseView {

    /** The album (re)loaded. */
    void showAlbum();
}
