/*
 * Shows the guards a GuardListPresenter holds, one row each, reading the presenter's list at count
 * and bind time so rows match it, and sends a row tap back to the presenter to open that user.
 */
package guard;

import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;
import com.app.views.FrameAvatarView;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * Rows of a guard list: rank, avatar, name and the guard level with its title.
 */
public class GuardListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final GuardListPresenter presenter;

    public GuardListAdapter(GuardListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_guard_list_tmyh;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // getGuard gives null for a position outside the list; the row is then left as it was last
        // bound.
        User user = presenter.getGuard(position);
        if (user == null) {
            return;
        }
        holder.setText(R.id.tv_rank, String.valueOf(position + 1));
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), "");
        holder.setText(R.id.tv_nickname, user.getShowName());
        GuardInfo info = user.getGuard_info();
        // Level and title are joined as "LV", the level, a space and the title, e.g. level "3"
        // gives "LV3 " and then the title; with no guard info or an empty level the view is
        // hidden.
        holder.setTextOrGone(R.id.tv_guard_level, info == null || TextUtils.isEmpty(info.getLevel()) ? null
                : "LV" + info.getLevel() + " " + info.getDescribes());
    }

    @Override
    public int getItemCount() {
        return presenter.getGuards().size();
    }

    @Override
    public void onHolderCreated(final BaseViewHolder holder) {
        super.onHolderCreated(holder);
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The position is read when tapped, not when bound; RecyclerView.NO_POSITION (-1)
                // makes getGuard return null, so the tap does nothing.
                presenter.openUser(holder.getAdapterPosition());
            }
        });
    }
}
