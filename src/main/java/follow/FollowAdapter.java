/*
 * Binds each row from the presenter's user at that position and turns row taps into presenter
 * calls. The follow button unfollows, and a tap anywhere else on the row opens the user's profile.
 * The adapter keeps no list of its own: both the count and the rows come from the presenter.
 */
package follow;

import android.view.View;

import com.app.model.protocol.bean.User;
import com.app.views.FrameAvatarView;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * Rows of a relationship tab: avatar, name, age, intimacy and the unfollow button.
 */
public class FollowAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final FollowPresenter presenter;

    public FollowAdapter(FollowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_relationship_user_tmyh;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        // A position beyond the presenter's list leaves the row as it was.
        if (user == null) {
            return;
        }
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), "");
        holder.setText(R.id.tv_nickname, user.getShowName());
        // The age label's selected state follows gender, so its look differs for men.
        holder.setSelectedState(R.id.tv_age, user.isMan());
        holder.setText(R.id.tv_age, user.getAge());
        holder.setTextOrGone(R.id.tv_intimacy,
                user.getIntimacy_info() == null ? null : user.getIntimacy_info().getIntimacy_text());
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void onHolderCreated(final BaseViewHolder holder) {
        super.onHolderCreated(holder);
        NormalClickListener listener = new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (v.getId() == R.id.tv_follow) {
                    // The position is read at click time, not bind time, so it stays correct after
                    // rows above were removed. A row that is being removed gives NO_POSITION (-1),
                    // which getUser turns into null and the presenter then ignores.
                    presenter.unfollow(holder.getAdapterPosition());
                } else {
                    presenter.openUser(holder.getAdapterPosition());
                }
            }
        };
        holder.setClickListener(R.id.tv_follow, listener);
        holder.itemView.setOnClickListener(listener);
    }
}
