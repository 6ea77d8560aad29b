/*
 * Binds a list of Album items into recycler cells and loads each image asynchronously, resizing
 * the cell once its bitmap arrives. Each cell is tagged with the album it shows, so a callback
 * that arrives after the holder was rebound is dropped. A lone album gets a size chosen by the
 * bitmap's orientation, while two or more share a quarter-width square. Image taps go through
 * AlbumClickListener to the OnAlbumClickListener given to setClickListener.
 */
package app.dating;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.util.DisplayHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norvinix.au.dynamic.R;

import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;
import image.ImageLoader;

public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<Album> albums;
    public OnAlbumClickListener clickListener;
    public ImageLoader imageLoader;

    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void bindItem(final BaseViewHolder holder, int position) {
        final Album album = albums.get(position);
        // The tag is set before the load starts so the callback can tell whether this holder still
        // shows this album.
        holder.itemView.setTag(R.id.iv_image, album);
        ((RoundedImageView) holder.findView(R.id.iv_image)).setImageDrawable(null);
        imageLoader.loadBitmap(album.getImage_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                super.dataCallback(bitmap);
                // Identity comparison: if the holder was rebound to another album before this
                // bitmap arrived, the late result is discarded.
                if (holder.itemView.getTag(R.id.iv_image) != album) {
                    return;
                }
                // A null bitmap leaves the cell at its previous size, without an image.
                if (bitmap != null) {
                    RoundedImageView imageView = (RoundedImageView)holder.findView(R.id.iv_image);
                    imageView.setImageBitmap(bitmap);

                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    if (albums.size() == 1) {
                        // With one album, a 300x400 bitmap is taller than wide and gets the
                        // 152x204 dp cell, and a 400x300 one gets 200x150 dp.
                        if (bitmap.getWidth() <  bitmap.getHeight()) {
                            // 竖屏
                            layoutParams.width = DisplayHelper.dp2px(152);
                            layoutParams.height = DisplayHelper.dp2px(204);
                        } else if (bitmap.getWidth() >  bitmap.getHeight()){
                            // 横屏
                            layoutParams.width = DisplayHelper.dp2px(200);
                            layoutParams.height = DisplayHelper.dp2px(150);
                        } else {
                            layoutParams.width = DisplayHelper.getWidthPixels() / 2;
                            layoutParams.height = DisplayHelper.getWidthPixels() / 2;
                        }
                    } else {
                        // With a screen 1080 px wide and 5 dp equal to 15 px, each side is (1080 -
                        // 15) / 4 = 266 px.
                        layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                        layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                    }
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_ty_dynamic_album_au;
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // The listener is attached once per holder and reads the position at click time, so it
        // stays correct after the holder is rebound.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumClickListener(holder));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class AlbumClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public AlbumClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // setClickListener must have been called before any tap, since clickListener is used
            // without a check. The position can be -1 when the holder is no longer bound.
            clickListener.onItemClick(holder.getAdapterPosition());
        }
    }

    public void setClickListener(OnAlbumClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnAlbumClickListener {
        void onItemClick(int position);
    }
}
