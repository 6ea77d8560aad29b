/*
 * Lays out the inherited RecyclerView as a two-column grid, binds an OnlineUserAdapter built from
 * the context and shared presenter, and adds 10dp spacing between items.
 */
package com.module.online;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.base.online.OnlineBaseWidget;

public class OnlineWidget extends OnlineBaseWidget {
    public OnlineWidget(Context context) {
        super(context);
    }

    public OnlineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter is kept in the inherited adapter field too, so base-class code uses the same
     * instance.
     */
    @Override
    protected void loadData() {
        //设置RecyclerView列表类型
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), 2);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        //绑定Adapter
        this.recyclerView.setAdapter(adapter = new OnlineUserAdapter(this.getContext(), presenter));

        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(10.0F), 0, GridLayoutManager.VERTICAL));
    }
}
