/*
 * Connects BlackListPresenter to a RecyclerView. getPresenter creates the presenter lazily,
 * onCreateContent loads the layout and sets the subclass's adapter, onAfterCreate starts the load,
 * and dataChanged refreshes the adapter and the empty note. It relies on CoreWidget.start calling
 * getPresenter first and onCreateContent before any data arrives.
 */
package com.base.blacklist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.Presenter;

/**
 * The black list: the blocked users, each with a button that unblocks him, or a note when there
 * are none. Subclasses give the list's adapter.
 */
public abstract class BlackListWidget extends BaseWidget implements BlackListView {

    protected BlackListPresenter presenter;
    private RecyclerView.Adapter<?> adapter;

    public BlackListWidget(Context context) {
        super(context);
    }

    public BlackListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract RecyclerView.Adapter<?> getAdapter();

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new BlackListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_black_list);
        RecyclerView recyclerView = findViewById(R.id.rv_black_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getAdapter is called once; this same adapter is the one dataChanged notifies.
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        // The presenter field was set by start's first call to getPresenter, so it is not null
        // here.
        presenter.loadData();
    }

    @Override
    public void dataChanged(boolean empty) {
        // Redraws the whole list, since the presenter reports only that something changed, not
        // which rows.
        adapter.notifyDataSetChanged();
        setVisibility(R.id.tv_black_list_empty, empty);
    }
}
