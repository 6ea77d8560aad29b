/*
 * Turns a list of Album entries into ViewPager pages, each a center-cropped ImageView that fills
 * the page and shows the entry's file URL. The ImageView is both the page and its key, so
 * isViewFromObject compares by identity and destroyItem removes it directly. Because
 * getItemPosition answers POSITION_NONE, setData makes the pager drop every page and build it
 * again from the new list.
 */
package cm.user.detail.userdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.Album;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * The album banner at the top of a profile: one picture a page; a tap on a page tells the
 * listener its position.
 */
public class AlbumPagerAdapter extends PagerAdapter {

    public interface AlbumPageListener {
        void onAlbumClick(int position);
    }

    private final Context context;
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private List<Album> albums;
    private AlbumPageListener listener;

    public AlbumPagerAdapter(Context context, List<Album> albums) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount and instantiateItem need no null
        // checks; the caller's list itself is kept, not copied.
        this.albums = albums == null ? new ArrayList<Album>() : albums;
    }

    public void setOnAlbumClickListener(AlbumPageListener listener) {
        this.listener = listener;
    }

    public void setData(List<Album> albums) {
        this.albums = albums == null ? new ArrayList<Album>() : albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(albums.get(position).getFile_url(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the pages exist still works,
                // and a tap without one does nothing.
                if (listener != null) {
                    listener.onAlbumClick(position);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
