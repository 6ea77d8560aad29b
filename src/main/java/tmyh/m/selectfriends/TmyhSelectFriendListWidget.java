/*
 * Shows a pageable list of users from a FollowPresenter created with its flag set to true, and
 * returns the tapped one to the calling activity. Pull-to-refresh and load-more forward to the
 * presenter's refresh and loadMore. When the presenter reports a change through onUsersChanged,
 * the list is redrawn, the empty label is toggled and further loading is disabled on the last
 * page. A tap turns the row's adapter position into a user, puts its id, nickname and avatar url
 * into an intent, sets RESULT_OK and closes the screen.
 */
package tmyh.m.selectfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;
import com.app.views.FrameAvatarView;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import follow.FollowPresenter;
import follow.FollowView;
import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * Picks one of the signed-in user's friends: the chosen one goes back to the caller as the
 * result (RESULT_OK with user_id, nickname, avatar_url).
 */
public class TmyhSelectFriendListWidget extends BaseWidget implements FollowView {

    private FollowPresenter presenter;
    private FriendAdapter adapter;

    public TmyhSelectFriendListWidget(Context context) {
        super(context);
    }

    public TmyhSelectFriendListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhSelectFriendListWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this, true);
        }
        // onCreateContent and every callback read the field directly, so this must have run before
        // them.
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_select_friend_list_tmyh);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The widget itself receives refresh and load-more events, through onRefresh and
        // onLoadMore.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        adapter = new FriendAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        // The first page loads as soon as the widget is created.
        presenter.refresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onUsersChanged(boolean isEmpty) {
        // Set before redrawing, so the footer stops offering more once the presenter's page is the
        // last one. A later refresh that is not on the last page passes false and enables loading
        // again.
        smartRefreshLayout.setNoMoreData(presenter.getPage().isLastPaged());
        adapter.notifyDataSetChanged();
        setVisibility(R.id.tv_empty, isEmpty);
    }

    /**
     * Returns without a result when getUser gives null for the position or when no activity is
     * attached.
     */
    private void pick(int position) {
        User user = presenter.getUser(position);
        if (user == null || getActivity() == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("user_id", user.getId());
        data.putExtra("nickname", user.getNickname());
        data.putExtra("avatar_url", user.getAvatar_url());
        // The result is set before finish so that it reaches the caller along with the closing
        // screen.
        getActivity().setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Reads the count and each row straight from the presenter's user list, keeping no copy.
     */
    private class FriendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_relationship_user_tmyh;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            User user = presenter.getUser(position);
            ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), "");
            holder.setText(R.id.tv_nickname, user.getShowName());
            // The age label's selected state carries the gender: true for men.
            holder.setSelectedState(R.id.tv_age, user.isMan());
            holder.setText(R.id.tv_age, user.getAge());
            // The intimacy and follow controls of the shared row layout are hidden, because this
            // screen only picks a user.
            holder.setVisibility(R.id.tv_intimacy, View.GONE);
            holder.setVisibility(R.id.tv_follow, View.GONE);
        }

        @Override
        public int getItemCount() {
            return presenter.getUsers().size();
        }

        @Override
        public void onHolderCreated(final BaseViewHolder holder) {
            super.onHolderCreated(holder);
            // Attached once per holder, and reads the position at tap time, so it stays right
            // after the holder is rebound to another row.
            holder.itemView.setOnClickListener(new NormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    pick(holder.getAdapterPosition());
                }
            });
        }
    }
}
