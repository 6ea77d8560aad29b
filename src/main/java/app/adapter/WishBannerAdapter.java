/*
 * Feeds wish entries to a banner carousel. Each page shows the gift image and, when one is
 * present, a progress line parsed from HTML. The banner library creates holders from item_banner
 * and binds them page by page.
 */
package app.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import app.ui.list.BannerViewHolder;
import com.app.model.protocol.bean.WishBanner;
import com.app.util.MLog;
import com.bravatro.kiwi.R;
import com.youth.banner.adapter.BannerAdapter;
import image.ImageLoader;

import java.util.List;

public class WishBannerAdapter extends BannerAdapter<WishBanner, BannerViewHolder> {

	public ImageLoader imageLoader;
	public WishBannerAdapter(List<WishBanner> mDatas) {
		super(mDatas);
		this.imageLoader = new ImageLoader(-1);
	}

	//创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
	@Override
	public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching, so the parent's layout params apply and
		// the library adds the view itself.
		return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false));
	}

	@Override
	public void onBindView(BannerViewHolder holder, WishBanner data, int position, int size) {
		this.imageLoader.load(data.getGift_image_url(), holder.imageView);
		MLog.d("asmith", "getWishBannerSuccess data.getProgress_text() = " + data.getProgress_text());
		// Progress text is parsed as HTML, so tags in it can style the count. An empty or null
		// text removes the label entirely with GONE, rather than leaving blank space, and a
		// recycled page hides any label it showed before.
		if (!TextUtils.isEmpty(data.getProgress_text())) {
			((TextView) holder.itemView.findViewById(R.id.tv_wish_contribution_num)).setText(Html.fromHtml(data.getProgress_text()));
			holder.itemView.findViewById(R.id.tv_wish_contribution_num).setVisibility(View.VISIBLE);
		} else {
			holder.itemView.findViewById(R.id.tv_wish_contribution_num).setVisibility(View.GONE);
		}

	}
}
