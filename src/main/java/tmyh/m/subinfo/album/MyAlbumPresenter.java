/*
 * Keeps the signed-in user's album pictures in memory and syncs them with the room service.
 * Loading replaces the local list with the server's and calls showAlbum. Adding uploads the chosen
 * files strictly one after another and reloads once when all are done. Deleting reloads after the
 * server answers, whatever the answer. Every change therefore ends in a fresh load, and the view
 * learns the outcome through showAlbum and requestDataFinish.
 */
package tmyh.m.subinfo.album;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Album;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import api.FacadeBase;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The signed-in user's album: loads it, adds pictures (uploaded one by one) and deletes them.
 */
public class MyAlbumPresenter extends BasePresenter {

    private final MyAlbumView view;
    private final List<Album> albums = new ArrayList<>();

    public MyAlbumPresenter(MyAlbumView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void loadAlbum() {
        // requestDataFinish runs first, so progress ends even when the response is rejected. A
        // rejected or failed response leaves the list and the view unchanged.
        AppFacade.getRoomService().fetchAlbum(String.valueOf(getCurrentUser().getId()), new RequestDataCallback<AlbumListP>(false, false, this) {
            @Override
            public void dataCallback(AlbumListP p) {
                view.requestDataFinish();
                if (checkCallbackData(p, true) && p.isSuccess()) {
                    albums.clear();
                    if (p.getAlbums() != null) {
                        albums.addAll(p.getAlbums());
                    }
                    view.showAlbum();
                }
            }
        });
    }

    /** Uploads the pictures one after the other, then loads the album again. */
    public void addPictures(final List<String> paths) {
        // The recursion ends here: the empty tail triggers the single reload. An empty selection
        // just reloads.
        if (paths.isEmpty()) {
            loadAlbum();
            return;
        }
        view.showProgress();
        // Only the head of the list is sent per call, and the callback recurses on the rest. Three
        // paths therefore make three uploads in order, followed by one reload.
        FacadeBase.getAppController().requestUpload("/api/uploadAlbumPhoto", paths.get(0), "image", 0, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                // A failed upload only shows its reason and the remaining files are still sent. A
                // null response moves on without a message.
                if (p != null && !p.isSuccess()) {
                    view.showToast(p.getError_reason());
                }
                addPictures(paths.subList(1, paths.size()));
            }
        });
    }

    public void deletePicture(Album album) {
        view.showProgress();
        AppFacade.getRoomService().deleteAlbumPhoto(album.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (checkCallbackData(p, true) && !p.isSuccess()) {
                    view.showToast(p.getError_reason());
                }
                // The album reloads on success and on failure alike, so the grid always ends on
                // the server's state.
                loadAlbum();
            }
        });
    }
}
