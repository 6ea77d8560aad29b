/*
 * Shows up to three album preview images of one user in a nested list and reports the position of
 * a tapped image to a listener set from outside. Each created holder gets its own click listener
 * on the image view. That listener forwards the tap to whichever adapter listener is current at
 * tap time, so setListener can run any time after construction.
 */
package app.home;

import android.view.View;

import com.app.model.protocol.bean.Album;
import com.vallatec.recommend.R;

import java.util.List;

import listener.NormalClickListener;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

/**
 * 相册图片adapter
 */
public class AlbumPreviewAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Held by reference as passed in; the item count and every bind read this list directly.
     */
    private List<Album> albums;
    private AlbumClickListener listener;

    public AlbumPreviewAdapter(List<Album> albums) {
        this.albums = albums;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_tmyhalbum;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        if(albums == null || albums.isEmpty()) return;

        Album album = albums.get(position);
        holder.loadImageDefault(R.id.iv_image,album.getPreview_url());
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // Attached once per holder rather than per bind, so the tapped row is looked up when the
        // tap happens, not fixed here.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumItemClickListener(holder));
    }

    @Override
    public int getItemCount() {
        if(albums == null) return 0;
        //只显示前三张图片
        if(albums.size() > 3) return 3;
        return albums.size();
    }

    public class AlbumItemClickListener extends NormalClickListener {

        private BaseViewHolder holder;

        public AlbumItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // getAdapterPosition gives the row the holder shows now, which can differ from the row
            // it was created for.
            AlbumPreviewAdapter.this.listener.onAlbumClick(holder.getAdapterPosition());
        }
    }

    public interface AlbumClickListener {
        void onAlbumClick(int position);
    }

    public void setListener(AlbumClickListener listener) {
        this.listener = listener;
    }
}
