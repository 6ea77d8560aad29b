/*
 * Draws each item straight from the presenter's medal list, which it reads on every bind and count
 * instead of copying, so once the list is refilled only a data-changed notice is needed.
 */
package tmyh.m.medal;

import com.app.model.protocol.bean.Medals;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import tmyh.m.assemble.R;

/**
 * The medal grid: icon, name and how it is earned; a medal not earned is dimmed.
 */
public class MedalListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final MedalPresenter presenter;

    public MedalListAdapter(MedalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_medal_tmyh;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Medals medal = presenter.getMedals().get(position);
        holder.loadImageWithPlaceholder(R.id.iv_image, medal.getIcon_url(), R.mipmap.icon_medal_default);
        holder.setText(R.id.tv_name, medal.getName());
        holder.setText(R.id.tv_description, medal.getDescription());
        // A lit medal is drawn selected at full opacity, an unlit one unselected at 40 percent.
        holder.setSelectedState(R.id.iv_image, medal.isIs_light());
        holder.itemView.setAlpha(medal.isIs_light() ? 1f : 0.4f);
    }

    @Override
    public int getItemCount() {
        return presenter.getMedals().size();
    }
}
