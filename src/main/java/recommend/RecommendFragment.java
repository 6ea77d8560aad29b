/*
 * Shows a video chat user list in a two-column grid and pages through it by loading more at the
 * bottom; pull-to-refresh is off, so only refresh() reloads the first page. getPresenter creates
 * the VideoUserPresenter lazily, asking isNearby() which list it fetches. The adapter is given the
 * presenter field as it stands, so getPresenter must have run before onCreateContent. Each
 * onUsersLoaded redraws the whole list, shows or hides the empty text, ends the load state and,
 * when anyone is listed, asks for the guide.
 */
package recommend;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.Presenter;
import com.app.views.WGridLayoutManager;
import com.dalvebex.p2p.p2pvideo.P2pVideoWidget;
import com.module.p2pvideo.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * The recommended users of the video chat screen, two cards a row, each with a call button; the
 * page's first-use guide is asked for once there are users to point at.
 */
public class RecommendFragment extends BaseFragment implements VideoUserView {

    protected VideoUserPresenter presenter;
    private VideoUserAdapter adapter;
    private P2pVideoWidget.GuideListener guideListener;

    /**
     * The no-argument constructor lets the platform recreate the fragment; the other one sets the
     * tab's params.
     */
    public RecommendFragment() {
    }

    public RecommendFragment(TabMenu tabMenu) {
        setParams(tabMenu);
    }

    public void setGuideListener(P2pVideoWidget.GuideListener guideListener) {
        this.guideListener = guideListener;
    }

    /** Whose users the list shows: the nearby ones in NearPersonFragment. */
    protected boolean isNearby() {
        return false;
    }

    @Override
    public Presenter getPresenter() {
        // Created once, on first use, with the list kind taken from isNearby(). A subclass's
        // override is read at that moment, so it must not depend on state set later.
        if (presenter == null) {
            presenter = new VideoUserPresenter(this, isNearby());
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_p2p_video_users);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; reaching the bottom still goes to onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WGridLayoutManager(getContext(), 2));
        adapter = new VideoUserAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The first page is requested as soon as the fragment is created.
        refresh();
    }

    /** Loads the first page again. */
    public void refresh() {
        // A call before getPresenter has run does nothing.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onUsersLoaded(boolean empty, boolean lastPage) {
        // The whole list is redrawn, because an answer may replace it (refresh) or extend it (a
        // further page).
        adapter.notifyDataSetChanged();
        setVisibility(R.id.tv_empty, empty);
        requestDataFinish(lastPage);
        // The guide is asked for on every load that leaves users on screen, including each further
        // page.
        if (!empty && guideListener != null) {
            guideListener.onGuideNeeded();
        }
    }
}
