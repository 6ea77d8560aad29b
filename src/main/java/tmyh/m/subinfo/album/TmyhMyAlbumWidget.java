/*
 * Shows the album as a three-column grid whose last cell is an add button. The add cell opens the
 * picture picker for up to MAX_PICK images. The picker's result arrives in onActivityResult, and
 * its local paths go to the presenter for upload. Tapping a picture asks for confirmation and then
 * deletes it through the presenter. The presenter reports each reload through showAlbum, which
 * redraws the grid and shows the empty label when there are no pictures.
 */
package tmyh.m.subinfo.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.Album;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import mvp.BasePresenter2;

/**
 * The user's album (AppRouter.openMyAlbum): his pictures and a cell to add more; tapping a
 * picture offers to delete it. The screen closes with RESULT_OK, so the editor counts again.
 */
public class TmyhMyAlbumWidget extends BaseWidget implements MyAlbumView {

    /**
     * The largest number of images one picker session may return.
     */
    public static final int MAX_PICK = 9;
    private MyAlbumPresenter presenter;
    private RecyclerView.Adapter<?> adapter;

    public TmyhMyAlbumWidget(Context context) {
        super(context);
    }

    public TmyhMyAlbumWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhMyAlbumWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new MyAlbumPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_album_tmyh);
        RecyclerView grid = findViewById(R.id.recyclerview);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            public int getDefaultLayoutId() {
                return R.layout.item_my_album_tmyh;
            }

            @Override
            public int getItemCount() {
                // One extra cell for the add button, so the count is never below one: an empty
                // album still shows a single add cell.
                return presenter.getAlbums().size() + 1;
            }

            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                // The add cell sits at index size, after every picture; with 4 pictures it is
                // position 4.
                if (position == presenter.getAlbums().size()) {
                    holder.loadImageResource(R.id.iv_picture, R.mipmap.icon_me_album_add);
                    holder.itemView.setOnClickListener(v -> PictureSelectUtil.selectImage(MAX_PICK, true, false));
                    return;
                }
                Album album = presenter.getAlbums().get(position);
                holder.loadImageWithPlaceholder(R.id.iv_picture, album.getImage_url(), R.mipmap.icon_home_default);
                // Set on every bind, which replaces the add listener when a recycled holder last
                // showed the add cell. The album is captured at bind time.
                holder.itemView.setOnClickListener(v -> confirmDelete(album));
            }
        };
        grid.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        presenter.loadAlbum();
    }

    private void confirmDelete(final Album album) {
        // The tag "delete" is passed through to onConfirm, which does not read it.
        new ConfirmDialog(getContext(), getString(R.string.me_album_delete), "delete", new ConfirmDialog.DialogCallback() {
            @Override
            public void onConfirm(String tag) {
                presenter.deletePicture(album);
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results that come back with RESULT_OK are used; other requests and a cancel
        // do nothing.
        if (resultCode != Activity.RESULT_OK || requestCode != PictureSelectUtil.REQUEST_PICK) {
            return;
        }
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
            paths.add(media.getPath());
        }
        presenter.addPictures(paths);
    }

    @Override
    public void showAlbum() {
        adapter.notifyDataSetChanged();
        // The empty label follows the picture count alone, not the add cell.
        setVisibility(R.id.tv_empty, presenter.getAlbums().isEmpty());
    }
}
