package com.app.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list page: subclasses add onScrollListener to their RecyclerView and hear its scroll state
 * in onListScrollStateChanged.
 */
public class ScrollListenerFragment extends BaseFragment {

    protected RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onListScrollStateChanged(newState);
        }
    };

    /**
     * newState is one of RecyclerView's SCROLL_STATE_ values.
     */
    protected void onListScrollStateChanged(int newState) {
    }
}
