/*
 * Shows tag cards with a description, a background image and a tag image. The tag image plays as
 * an SVGA animation when its URL names an .svga file and loads as a plain image otherwise. Tapping
 * a card that has a click URL hands that URL to the user session to open.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import api.AppFacade;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.bravatro.kiwi.R;

import java.util.List;

public class TagCardAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public List<TagInfo> tags;

    public TagCardAdapter(List<TagInfo> tags, OnTagClickListener listener) {
        this.tags = tags;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_user_label_cards_infos;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        TagInfo tag = tags.get(position);
        if(tag == null) return;

        holder.setText(R.id.tv_desc,tag.getDescription());
        holder.loadImageDefault(R.id.iv_bg, tag.getBg_url());

        AutoSvgaImageView svgaImageView = (AutoSvgaImageView) holder.findView(R.id.iv_tags);
        // Any URL that contains ".svga" anywhere, not only as a suffix, takes the SVGA path.
        // getImage_url must not be null here, or the contains call throws.
        if (tag.getImage_url().contains(".svga")) {
            svgaImageView.loadUrl(tag.getImage_url());
        } else {
            holder.loadImageDefault(R.id.iv_tags, tag.getImage_url());
        }
        // A new listener is set on every bind and captures this row's tag, so a recycled row opens
        // the URL of its current binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(tag.getClick_url())) {
                    AppFacade.getUserSession().openUrl(tag.getClick_url());
                }
			}
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return tags == null ? 0 : tags.size();
    }

    public interface OnTagClickListener {}
}
