/*
 * Shows TikTokBaseWidget's hot-user list with each row's nickname replaced by a rank line built
 * from R.string.other_rank, the 1-based position and the nickname.
 */
package com.base.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.model.protocol.bean.User;
import com.base.tiktok.TikTokBaseWidget;
import com.base.userlist.UserListAdapter;

/**
 * The ranking: the users the backend rates hot (most followed first), numbered from 1.
 */
public class RankingBaseWidget extends TikTokBaseWidget {

    public RankingBaseWidget(Context context) {
        super(context);
    }

    public RankingBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAdapter() {
        // Built on dataList directly, so the adapter has no presenter and taps keep
        // UserListAdapter's defaults: profile for row and avatar, chat for the action.
        adapter = new UserListAdapter(dataList) {
            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                // The base bind writes the plain nickname into tv_nickname; the rank text below
                // overwrites it, so this call must stay first.
                super.onBindViewHolder(holder, position);
                // Position 0 becomes rank 1, position 4 rank 5.
                User user = dataList.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(
                        getContext().getString(R.string.other_rank, position + 1, user.getNickname()));
            }
        };
        // TikTokBaseWidget does not attach the adapter itself, so without this line the list shows
        // nothing.
        recyclerView.setAdapter(adapter);
    }
}
