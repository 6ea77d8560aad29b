/*
 * Binds a list of albums to rounded image cells by loading each image URL asynchronously and
 * sizing the cell once the bitmap arrives. A per-bind token stored in the item view's tag lets a
 * late callback tell whether the holder was rebound meanwhile. A lone album is sized by its
 * bitmap's orientation, while several albums get square cells a quarter of the screen wide. Clicks
 * are wired once per holder in onHolderCreated and report the holder's current adapter position to
 * the listener given to setClickListener.
 */
package dynamic;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.util.DisplayHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norvinix.dynamic.R;

import java.util.List;

import image.ImageLoader;
import listener.NormalClickListener;

public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public List<Album> albums;
    public AlbumClickListener clickListener;
    public ImageLoader imageLoader;

    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position) {
        Album album = albums.get(position);
        // Each bind makes a fresh token, so when a recycled holder is rebound, the earlier load's
        // callback finds a different tag and leaves the view alone.
        final Object token = new Object();
        holder.itemView.setTag(R.id.iv_image, token);
        imageLoader.load(album.getImage_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                super.dataCallback(bitmap);
                if (bitmap != null && holder.itemView.getTag(R.id.iv_image) == token) {
                    RoundedImageView view = (RoundedImageView) holder.findView(R.id.iv_image);
                    view.setImageBitmap(bitmap);
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    // With one album the cell follows the bitmap's shape: portrait 152×204 dp,
                    // landscape 200×150 dp, and square half the screen width on each side.
                    if (albums.size() == 1) {
                        if (bitmap.getWidth() < bitmap.getHeight()) {
                            layoutParams.width = DisplayHelper.dp2px(152);
                            layoutParams.height = DisplayHelper.dp2px(204);
                        } else if (bitmap.getWidth() > bitmap.getHeight()) {
                            layoutParams.width = DisplayHelper.dp2px(200);
                            layoutParams.height = DisplayHelper.dp2px(150);
                        } else {
                            layoutParams.width = DisplayHelper.getWidthPixels() / 2;
                            layoutParams.height = DisplayHelper.getWidthPixels() / 2;
                        }
                    } else {
                        // Grid cells are square. At 1080 px width and density 3, dp2px(5) is 15,
                        // so each side is (1080 − 15) / 4 = 266 px.
                        layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                        layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                    }
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // The listener keeps the holder, not a position, so a click reads the position at click
        // time and stays right after items move or the holder is recycled.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumItemClick(holder));

    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_ty_dynamic_album;
    }

    public class AlbumItemClick extends NormalClickListener {

        public BaseViewHolder holder;

        public AlbumItemClick(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            // setClickListener must have been called before any click, since the listener is used
            // here without a null check.
            clickListener.onItemClick(holder.getAdapterPosition());
        }
    }

    public void setClickListener(AlbumClickListener listener) {
        this.clickListener = listener;
    }

    public interface AlbumClickListener {
        void onItemClick(int postion);
    }

}
