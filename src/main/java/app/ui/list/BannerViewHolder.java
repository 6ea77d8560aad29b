/*
 * Holder for banner pages that looks up the image view and the root view once, at creation, so
 * each bind reuses them.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public View bannerRoot;

    public BannerViewHolder(@NonNull View view) {
        super(view);
        // Either field is null if the inflated layout has no view with that id.
        this.imageView = view.findViewById(R.id.iv_image);
        bannerRoot = view.findViewById(R.id.banner_root);
    }
}
