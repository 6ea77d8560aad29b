/*
 * Follow page that changes only the list setup of the base follow page.
 */
package com.module.follow;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.base.follow.FollowBaseWidget;

/**
 * 关注
 */

public  class FollowWidget extends FollowBaseWidget {

    public FollowWidget(Context context) {
        super(context);
    }

    public FollowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();
    }



    /**
     * Animations off, fixed size and a vertical list; the adapter goes into the inherited field,
     * and the first load starts right after the list is wired so results have an adapter to land
     * in.
     */
    @Override
    protected void initRecyclerView() {
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter=new NearbyUserAdapter(presenter));
        presenter.loadFollows("");
    }
}
