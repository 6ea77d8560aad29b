/*
 * Shows the recommend list as a two-column grid by overriding the base widget's initRecyclerView
 * hook, which installs a layout manager, an adapter and item spacing on the recyclerView that the
 * base widget holds.
 */
package com.module.recommend;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.base.recommend.RecommendBaseWidget;

/**
 * 推荐页面
 */
public class RecommendWidget extends RecommendBaseWidget {

    public RecommendWidget(Context context) {
        super(context);
    }

    public RecommendWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initRecyclerView() {
        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the base widget's dataList field itself, not a separate list.
        adapter = new RecommendAdapter(getContext(),dataList);
        recyclerView.setAdapter(adapter);
        // Spacing is set in dp and converted to pixels (10dp here) before the decoration receives
        // it.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(10.0F),0,1));
    }
}
