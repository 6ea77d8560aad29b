/*
 * Shows a user's album preview images in a nested list of at most three cells and forwards a tap
 * on an image to an OnAlbumClickListener as the tapped adapter position. The click listener is
 * attached once per view holder in onHolderCreated, so it reads the holder's position at tap time
 * rather than at bind time. setListener must be called before any tap, because onNormalClick calls
 * the listener field directly.
 */
package app.night;

import android.view.View;

import com.app.model.protocol.bean.Album;

import java.util.List;

import listener.NormalClickListener;
import k.i.w.i.m.night.R;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private List<Album> albums;
    private OnAlbumClickListener listener;

    public AlbumAdapter(List<Album> items) {
        this.albums = items;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_cmyhalbum;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Album item = albums.get(position);
        // Each cell loads only the preview URL; the preview that NightAdapter opens receives the
        // full Album objects.
        holder.loadImageDefault(R.id.iv_image, item.getPreview_url());
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumClickListener(holder));
    }

    @Override
    public int getItemCount() {
        // at most three album images are shown
        if (albums.size() > 3) {
            // For example, a user with five albums gets three cells, and one with two albums gets
            // two.
            return 3;
        }
        return albums.size();
    }


    public class AlbumClickListener extends NormalClickListener {
        BaseViewHolder holder;

        public AlbumClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            listener.onItemClick(holder.getAdapterPosition());
        }
    }


    public void setListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    public interface OnAlbumClickListener {
        void onItemClick(int position);
    }
}
