/*
 * Lists the users the presenter loaded, each with an avatar, a nickname and a follow toggle, plus
 * a button that opens the main screen and closes this one. onCreateContent builds the list with an
 * adapter that reads the presenter's user list directly. onAfterCreate asks the presenter to load,
 * and the presenter calls showUsers to redraw after a load or a follow change. The presenter is
 * created on first getPresenter call and is shared by the adapter and the click handlers.
 */
package com.user.transition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;
import mvp.BasePresenter2;

/**
 * Between signing in and the main screen (AppRouter.openUserTransition): users recommended to
 * follow; a user opens his profile, enter goes on to the main screen.
 */
public class TmyhUserTransitionWidget extends BaseWidget implements UserTransitionView {

    private UserTransitionPresenter presenter;
    private RecyclerView.Adapter<?> adapter;

    public TmyhUserTransitionWidget(Context context) {
        super(context);
    }

    public TmyhUserTransitionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhUserTransitionWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Created on the first call and then reused, so every caller gets the same presenter and the
     * same user list.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new UserTransitionPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_user_transition_tmyh);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            public int getDefaultLayoutId() {
                return R.layout.item_user_transition_tmyh;
            }

            @Override
            public int getItemCount() {
                // The count comes straight from the presenter's list, which the presenter replaces
                // only on a successful load.
                return presenter.getUsers().size();
            }

            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                User user = presenter.getUsers().get(position);
                // The default avatar for the user's sex is the placeholder for the avatar image.
                holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
                holder.setText(R.id.tv_nickname, user.getNickname());
                // The label and selected state follow isFollowing. A tap asks the presenter to
                // flip it, and the row changes only after the server answers and showUsers runs.
                holder.setText(R.id.tv_follow, getString(user.isFollowing() ? R.string.me_followed : R.string.me_follow_him));
                holder.setSelectedState(R.id.tv_follow, user.isFollowing());
                holder.setClickListener(R.id.tv_follow, v -> presenter.toggleFollow(user));
                // A tap elsewhere on the row opens that user's profile by id.
                holder.itemView.setOnClickListener(v -> presenter.getRouter().openUserDetailById(user.getId()));
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_enter, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // openMain gets an empty string. The widget then finishes so that going back does
                // not return here.
                presenter.getRouter().openMain("");
                finish();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        presenter.loadUsers();
    }

    @Override
    public void showUsers() {
        // Redraws all rows, which covers both a fresh list and a single follow change.
        adapter.notifyDataSetChanged();
    }
}
