package app.adapter;

import android.widget.ImageView;

import com.app.model.protocol.bean.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

import image.ImageLoader;

/**
 * Banner pages of the app's banners: each page shows its image (the click goes to the banner's
 * listener).
 */
public class BannerAdapter2 extends BannerImageAdapter<Banner> {

    private final ImageLoader imageLoader = new ImageLoader(-1);

    public BannerAdapter2(List<Banner> banners) {
        super(banners);
    }

    @Override
    public void onBindView(BannerImageHolder holder, Banner data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.load(data.getImage_url(), holder.imageView);
    }
}
