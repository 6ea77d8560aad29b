/*
 * Shows a dynamic's preview images as a grid of rounded thumbnails and reports taps by index. Each
 * bind clears the cell, tags it with its Album and starts an asynchronous bitmap load. When the
 * bitmap arrives, the callback sizes the cell from the bitmap's shape if the list holds one image,
 * or to a fixed quarter-screen square otherwise. A click listener is attached once per holder when
 * the holder is created. It forwards the holder's current adapter position to the
 * OnImageClickListener given through setListener.
 */
package app.dynamic;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.module.userdetail.R;

import java.util.List;

import listener.NormalClickListener;
import image.ImageLoader;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

/**
 * 用户专辑列表
 */
public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Backing list, read directly by bindItem, getItemCount and the load callback. Its size at
     * callback time chooses between single-image and grid sizing.
     */
    public List<Album> albums;
    public ImageLoader imageLoader;
    public OnImageClickListener listener;


    @Override
    public void bindItem(final BaseViewHolder holder, int position) {

        final Album album = albums.get(position);
        // Tags the recycled item view with this album, so the load callback can tell whether the
        // holder has since been rebound to a different album.
        holder.itemView.setTag(R.id.iv_image, album);
        ((RoundedImageView) holder.findView(R.id.iv_image)).setImageDrawable(null);
        // The bitmap loads asynchronously, and the cell is sized only when it arrives, from the
        // bitmap's own dimensions. A null bitmap leaves the image empty and the size unchanged.
        imageLoader.loadBitmap(album.getImage_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                super.dataCallback(bitmap);
                // Reference check against the tag: if the holder was rebound before this load
                // finished, the bitmap belongs to another cell and is dropped.
                if (holder.itemView.getTag(R.id.iv_image) != album) {
                    return;
                }
                if (bitmap != null) {
                    ((RoundedImageView) holder.findView(R.id.iv_image)).setImageBitmap(bitmap);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    if (albums.size() == 1) {
                        // Only a lone image is sized by orientation. For example, a 300x400 bitmap
                        // is taller than wide and gets a 152x204 dp cell.
                        if (width < height) {
                            // 竖形图
                            layoutParams.width = DisplayHelper.dp2px(152);
                            layoutParams.height = DisplayHelper.dp2px(204);
                        } else if (width > height) {
                            // 横形图
                            layoutParams.width = DisplayHelper.dp2px(200);
                            layoutParams.height = DisplayHelper.dp2px(150);
                        } else {
                            // 方形图
                            layoutParams.width = DisplayHelper.getWidthPixels() / 2;
                            layoutParams.height = DisplayHelper.getWidthPixels() / 2;
                        }

                    } else {
                        // With two or more images every cell is the same square, (screen width
                        // minus 5 dp) / 4, whatever the bitmap's shape. For example, on a 1080 px
                        // screen where 5 dp is 15 px, each side is 266 px.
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
        return R.layout.item_tmm_user_detail_dynamic_album;
    }

    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // Attached once per holder rather than on each bind, so the position is read when the
        // click happens instead of being captured at bind time.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumClickListener(holder));
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public class AlbumClickListener extends NormalClickListener {

        public BaseViewHolder holder;

        public AlbumClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            MLog.i("dbg", holder.getAdapterPosition() + ":" + holder.getLayoutPosition());
            // listener is used without a null check, so setListener must be called before the
            // first click.
            listener.onImageClick(holder.getAdapterPosition());
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int index);
    }

}
