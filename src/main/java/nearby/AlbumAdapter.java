/*
 * Feeds a user's album previews into a small grid, showing at most the first three images; each
 * holder gets one click listener when it is created, and that listener reports the tapped image's
 * current adapter position to the OnAlbumClickListener set through setListener.
 */
package nearby;

import android.view.View;

import com.app.model.protocol.bean.Album;
import com.module.nearby.R;

import java.util.List;

import listener.NormalClickListener;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

  public List<Album> albums;
  public OnAlbumClickListener listener;

  public AlbumAdapter(List<com.app.model.protocol.bean.Album> albums) {
    this.albums = albums;
  }


  public void setListener(OnAlbumClickListener listener) {
    this.listener = listener;
  }

  @Override public int getDefaultLayoutId() {
    return R.layout.item_cmyhalbum;
  }

  @Override
  public void onHolderCreated(final BaseViewHolder holder) {
    super.onHolderCreated(holder);
    AlbumClickHolder albumClickHolder = new AlbumClickHolder(holder);
    // The listener is attached once per holder and reused across rebinds, so the position is
    // looked up at click time rather than captured here.
    holder.findView(R.id.iv_image).setOnClickListener(albumClickHolder);

  }

  @Override public void bindItem(BaseViewHolder baseViewHolder, int i) {
    Album album = albums.get(i);

    baseViewHolder.loadImageDefault(R.id.iv_image, album.getPreview_url());
  }

  @Override public int getItemCount() {
    // Caps the count at three: five albums give three cells, while two albums give two.
    if (albums.size() > 3) {
      return 3;
    } else {
      return albums.size();
    }
  }

  public interface OnAlbumClickListener {
    void onAlbumClick(int position);
  }

  public class AlbumClickHolder extends NormalClickListener {
    public BaseViewHolder holder;

    public AlbumClickHolder(final BaseViewHolder holder) {
      this.holder = holder;
    }

    @Override public void onNormalClick(View v) {
      listener.onAlbumClick(holder.getAdapterPosition());
    }
  }
}
