/*
 * Shows at most the first three album previews of one user in a small nested list and reports
 * which preview was tapped. The adapter keeps the list it is given. Each created holder gets one
 * click listener on its image. That listener reads the holder's adapter position when tapped and
 * passes it to the listener set through setListener.
 */
package app.nearby;

import android.view.View;

import com.app.model.protocol.bean.Album;
import com.au.dalvebex.R;

import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;

public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder>
{
    public List<Album> albums;
    public AlbumClickListener listener;

    public AlbumAdapter(List<Album> list)
    {
        albums = list;
    }

    @Override
    public int getItemCount() {
        if (albums == null)
        {
            return 0;
        }
        // Caps the count at three. A list of five albums yields 3, a list of two yields 2, and a
        // null list already returned 0 above.
        if (albums.size() > 3)
        {
            return 3;
        } else {
            return albums.size();
        }
    }

    @Override
    public int getDefaultLayoutId()
    {
        return R.layout.item_cmyhalbum_au;
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder)
    {
        super.onHolderCreated(holder);
        // Set once per holder rather than in bindItem, so the position is read at tap time instead
        // of being fixed at bind.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumItemClickListener(holder));
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position)
    {
        Album album = albums.get(position);
        holder.loadImageDefault(R.id.iv_image, album.getPreview_url());
    }



    public void setListener(AlbumClickListener listener)
    {
        this.listener = listener;
    }

    public interface AlbumClickListener
    {
        void onAlbumClick(int position);
    }

    public class AlbumItemClickListener extends NormalClickListener
    {
        public BaseViewHolder holder;

        public AlbumItemClickListener(BaseViewHolder baseViewHolder)
        {
            holder = baseViewHolder;
        }

        @Override
        public void onNormalClick(View v)
        {
            // Requires setListener to have been called before any tap.
            listener.onAlbumClick(holder.getAdapterPosition());
        }
    }
}
