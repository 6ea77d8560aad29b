package com.base.dynamic;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.torvedor.meetassemble.R;

import app.dynamic.DynamicActionCallback;
import app.dynamic.UserDynamicAdapter;
import app.dynamic.UserDynamicPresenter;

/**
 * Base of the signed-in user's post list: the list (R.id.recyclerview, the widget's child in the
 * screen's layout) over the program's user-posts presenter; the subclass makes the adapter.
 */
public abstract class DynamicBaseWidget extends BaseWidget implements DynamicActionCallback {

    protected RecyclerView recyclerView;
    protected UserDynamicAdapter adapter;
    protected UserDynamicPresenter presenter;

    public DynamicBaseWidget(Context context) {
        super(context);
    }

    public DynamicBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void initAdapter();

    @Override
    public UserDynamicPresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserDynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        recyclerView = findViewById(R.id.recyclerview);
        initAdapter();
    }

    @Override
    protected void onAfterCreate() {
        presenter.setUserId(presenter.getCurrentUser().getId());
        presenter.refreshFirstPage();
    }

    /** Back from publishing: the list loads again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.refreshFirstPage();
    }

    /** The list changed; position -1 for all of it. */
    @Override
    public void onFollowChanged(boolean empty, int position) {
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    /** A greeting went out: the row redraws. */
    @Override
    public void onWatchChanged(boolean result, int position) {
        adapter.notifyItemChanged(position);
    }

    /** A like went out: the row redraws. */
    @Override
    public void onVisibilityChanged(boolean result, int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.stopAudio();
    }
}
