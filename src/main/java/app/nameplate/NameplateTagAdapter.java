/*
 * Shows a row of nameplate tag images from a list of URLs. An empty URL keeps its row but hides
 * the image. For other URLs the view is sized from a size read out of the URL, with a 13dp-high
 * fallback, and loaded as SVGA animation or a plain image. Tapping a row notifies the click
 * listener if one exists.
 */
package app.nameplate;

import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;

import java.util.List;

import k.i.w.i.m.user_tag_m.R;

public class NameplateTagAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private List<String> urls;//标签图片链接

    private TagClickListener listener;

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_user_nameplate_tags;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setUrls.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final String url = urls.get(position);
        // Empty entries keep their row but show nothing.
        if (TextUtils.isEmpty(url)) {
            // The tag and click listener are cleared because a recycled row may still hold the
            // previous URL's values.
            holder.itemView.setTag(R.id.tv_tags, null);
            holder.itemView.setOnClickListener(null);
            holder.findView(R.id.tv_tags).setVisibility(View.GONE);
            return;
        }
        holder.itemView.setTag(R.id.tv_tags,url);
        AutoSvgaImageView svgaImageView = (AutoSvgaImageView) holder.findView(R.id.tv_tags);
        svgaImageView.setVisibility(View.VISIBLE);

        // When the URL gives a size, it is treated as dp for both sides; without one, the width
        // wraps and the height is fixed at 13dp.
        Size size = BaseUtil.getImageSizeByUrl(url);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svgaImageView.getLayoutParams();
        if (size!=null){
            layoutParams.width = DisplayHelper.dp2px(size.getWidth());
            layoutParams.height = DisplayHelper.dp2px(size.getHeight());
        }else{
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = DisplayHelper.dp2px(13);
        }
        // Re-adding the centering rule on every bind keeps each image centered within its row.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        svgaImageView.setLayoutParams(layoutParams);
        // Any URL containing ".svga" anywhere goes to the SVGA loader; all others load as images.
        if (url.contains(".svga")) {
            svgaImageView.loadSvga(url);
        } else {
            holder.loadImageDefault(R.id.tv_tags, url);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is set, and the callback does not say which
                // tag was tapped.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * The list reference is stored as given and every row is rebound.
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    public interface TagClickListener {
        void onClick();
    }
}
