/*
 * Shows the hot users in a vertical list. getPresenter makes a UserListPresenter whose every
 * request asks the backend for the hot list and whose every answer calls showUsers.
 * onCreateContent shares the presenter's list as dataList, has the subclass's initAdapter build
 * the adapter, then starts one load. The presenter field is set only in getPresenter, which must
 * have run before onCreateContent.
 */
package com.base.tiktok;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;
import com.base.recommend.RecommendView;
import com.base.userlist.UserListPresenter;

import java.util.List;

import api.AppFacade;

/**
 * Base of the hot-user list ("抖他"): the users the backend rates hot, one a row; the subclass
 * makes the adapter over dataList.
 */
public abstract class TikTokBaseWidget extends BaseWidget implements RecommendView {

    /**
     * The presenter's own list, so the adapter sees each load once notified.
     */
    protected List<User> dataList;
    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter<?> adapter;
    private UserListPresenter presenter;

    public TikTokBaseWidget(Context context) {
        super(context);
    }

    public TikTokBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must assign adapter and attach it to recyclerView; showUsers notifies it when the answer
     * comes.
     */
    protected abstract void initAdapter();

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this) {
                @Override
                protected void fetch(UserListP after, RequestDataCallback<UserListP> callback) {
                    // The page to continue after is ignored; the same request is sent whatever
                    // page is asked for.
                    AppFacade.getProfileService().fetchHotUsers(callback);
                }

                @Override
                protected void onUsersChanged(boolean failed) {
                    // Redraws even when no answer came; the list is then left as it was.
                    showUsers();
                }
            };
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.online_widget);
        recyclerView = findViewById(R.id.recyclerview);
        // A linear manager lays the rows out one under another.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dataList = presenter.getUsers();
        initAdapter();
        // Comes after initAdapter so the adapter exists before the answer.
        presenter.refresh();
    }

    @Override
    public void showUsers() {
        adapter.notifyDataSetChanged();
    }
}
