/*
 * Shows the visitor list. The presenter is created lazily by getPresenter and the list is built in
 * onCreateContent. A reload from the first page happens on first load, every time the fragment
 * becomes visible, and on pull-to-refresh, while load-more asks for the next page.
 * NortaNexPresenter reports back through onDataUpdated, which ends the refresh indicator, redraws
 * the list and toggles the empty label. Audio is stopped when the fragment is hidden, paused or
 * destroyed.
 */
package app.nortanex;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.draviria.wholookme.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import mvp.BasePresenter2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Visitor list screen with refresh and paging, backed by NortaNexPresenter.
 */
public class NortaNexFragment extends BaseFragment implements NortaNexListener {
    private RecyclerView recyclerView;
    private NortaNexAdapter adapter;
    private NortaNexPresenter presenter;

    private void setupRecyclerView() {
        // With no item animator, notifyItemChanged and notifyDataSetChanged redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NortaNexAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set first so that the findViewById calls below can find their views.
        setContentView(R.layout.fragment_seen_who_tmyh);
        super.onCreateContent(savedInstanceState);
        recyclerView = findViewById(R.id.recyclerview);
        // This assigns the refresh layout field inherited from BaseFragment.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        setupRecyclerView();
    }


    @Override
    public void onDataUpdated(boolean isEmpty, int pos) {
        // Updates that arrive before the list has been built are ignored.
        if (adapter == null) return;
        // Loading ends with the presenter's last-page flag passed along.
        requestDataFinish(presenter.getUserList().isLastPaged());

        // -1 asks for a full redraw, and the presenter's callback always sends -1.
        if (pos == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(pos);
        }
        if (isEmpty) {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_empty, View.GONE);
        }
    }


    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new NortaNexPresenter(this);
        }
        return presenter;
    }


    private void loadData() {
        // Makes sure a presenter exists before refresh is called on it.
        if (presenter == null) getPresenter();
        presenter.refresh();
    }


    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Each time the fragment becomes visible, the list reloads from the first page. The
            // presenter clears its list on any first-page answer, so repeated reloads do not
            // duplicate rows.
            loadData();
        }
        // Audio is stopped only when the fragment is hidden and the player is actually playing.
        if (adapter != null && !isVisible && adapter.isPlaying()) {
            adapter.stopAudio();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The presenter itself checks for the last page and then only ends the indicator.
        presenter.loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }
}
