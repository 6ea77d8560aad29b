/*
 * Binds the presenter's list of blocked users to rows. Both the count and the items are read from
 * presenter.getUsers() each time, so the rows follow the presenter's list. Each row's remove
 * button carries its user as a tag, and one shared listener passes that user to presenter.unblock.
 */
package com.module.blacklist;

import android.content.Context;
import android.view.View;

import com.app.model.protocol.bean.User;
import com.base.blacklist.BlackListPresenter;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;

/**
 * A blocked user: avatar, nickname and the button that unblocks him.
 */
public class BlackListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final BlackListPresenter presenter;

    public BlackListAdapter(Context context, BlackListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUsers().get(position);
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_nickname, user.getNickname());
        // The user is stored under the button's own id, and that is the key the click listener
        // reads back.
        holder.setClickListenerWithTag(R.id.tv_remove, clickListener, user);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_black_list;
    }

    /**
     * One instance serves all rows; the row is told apart by the tagged user, not by position.
     */
    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            presenter.unblock((User) v.getTag(v.getId()));
        }
    };
}
