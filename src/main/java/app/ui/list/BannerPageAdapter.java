/*
 * Feeds Banner items to the banner carousel. onCreateHolder picks an item layout from the style
 * field and wraps it in a BannerViewHolder. onBindView then loads each banner's image URL into
 * that holder's image view, using the one ImageLoader the adapter shares across all pages.
 */
package app.ui.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.R;
import com.app.model.protocol.bean.Banner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import image.ImageLoader;

public class BannerPageAdapter extends BannerAdapter<Banner, BannerViewHolder> {

    public ImageLoader imageLoader = new ImageLoader(-1);
    /**
     * Read only when a holder is created, so set it before the carousel builds its pages; holders
     * that already exist keep the layout they were given.
     */
    public String style;


    public BannerPageAdapter(List<Banner> mDatas) {
        super(mDatas);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Banner data, int position, int size) {
        imageLoader.load(data.getImage_url(), holder.imageView);


    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View v;
        // Only "person" selects the person layout; "normal", null and any other value all inflate
        // item_banner.
        if (TextUtils.equals(style, "normal")) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        } else if (TextUtils.equals(style, "person")) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_banner, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        }
        return new BannerViewHolder(v);
    }


}
